/*
 * Requests the message in onCreate and fills the title and text views when the callback delivers
 * the result. The long description is preferred, and the short one is the fallback.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

/** One message of the inbox: its title and text, fetched by the MessageID it is opened with. */
public class MessageDetailActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setTitle(R.string.fragment_messages_title_text);
        TextView title = findViewById(R.id.message_detail_title);
        TextView text = findViewById(R.id.message_detail_text);
        // The id goes to the request exactly as the intent carries it, or as null when the extra
        // is absent.
        DraviviaAplication.getApplicationNetworkService().getMessage(getIntent().getStringExtra("MessageID"))
                .enqueue(new EitherCallback<>(result -> {
                    if (result instanceof Either.Left) {
                        MessageDetailBrief message = ((Either.Left<MessageDetailBrief, DraviviaException>) result).getValue();
                        title.setText(message.getTitle());
                        // Only a null long description falls back; an empty one is still shown.
                        text.setText(message.getLongDescription() != null ? message.getLongDescription() : message.getShortDescription());
                    } else if (!isFinishing()) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }));
    }
}
