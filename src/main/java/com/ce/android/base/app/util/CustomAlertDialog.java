/*
 * Builds an AlertDialog around an inflated custom layout whose message and buttons depend on the
 * CustomAlertDialogType that newInstance stores in the fragment arguments. onCreateDialog reads
 * the type and optional message back, uses defaultMessage when no message was given, and adds
 * buttons through addButton in the order the switch lists them. Both button taps and onCancel end
 * in report, which forwards the event together with the type to the listener set by
 * setCustomAlertDialogListener. The listener is held only in a field, so after the fragment is
 * recreated nothing is reported until it is set again.
 */
package com.ce.android.base.app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * The app's alert: a message and one button for each action its type offers. A tap closes the
 * dialog and reports the button's event with the type; closing it any other way reports DISMISS.
 */
public class CustomAlertDialog extends DialogFragment {

    /** The tag the dialog is shown under, so it can be found again and removed. */
    public static final String TAG = "custom_alert_dialog";
    /**
     * Argument keys; the type is stored as a Serializable and the message as a String, so both
     * survive recreation of the fragment, unlike the listener field.
     */
    private static final String ARG_TYPE = "custom_alert_dialog_type";
    private static final String ARG_MESSAGE = "custom_alert_dialog_message";

    /**
     * Chooses both the default text and the button set; CUSTOM_ERROR and
     * SUPPORT_ERROR_WITHOUT_RETRY have no button case of their own and get the single OK button.
     */
    public enum CustomAlertDialogType {
        REQUEST_AUTHENTICATION,
        PROFILE_IMAGE_UPLOAD,
        SMS_NOTIFICATION,
        CUSTOM_ERROR,
        SUPPORT_ERROR_WITHOUT_RETRY,
        CALL_STORE,
        NO_INTERNET,
        GENERIC_ERROR,
        CHANGE_STORE,
        GIFT_CARD_PAY
    }

    /**
     * An event's meaning depends on the type it comes with: for GIFT_CARD_PAY, OK means pay with
     * the gift card. DISMISS comes both from Not now or Dismiss buttons and from cancelling the
     * dialog, so a listener cannot tell these apart.
     */
    public enum ButtonEvent {
        OK,
        CANCEL,
        DISMISS,
        RETRY,
        SIGN_IN,
        SIGN_UP,
        CAMERA,
        GALLERY,
        SMS_NOTIFICATION_ALLOW,
        SMS_NOTIFICATION_DONT_ALLOW,
        VIEW_LOCATIONS,
        OTHER_PAYMENT_OPTIONS,
        TOP_UP_GIFT_CARD,
        GIFT_CARD_WALLET_OPTION
    }

    public interface CustomAlertDialogListener {
        void onCustomAlertDialogClicked(ButtonEvent event, CustomAlertDialogType type);
    }

    /**
     * While this is null, taps still close the dialog but nothing is reported.
     */
    private CustomAlertDialogListener customAlertDialogListener;

    /** A null message shows the type's own text. */
    public static CustomAlertDialog newInstance(CustomAlertDialogType type, String message) {
        // The message is stored even when null, and the null is resolved only when the dialog is
        // built.
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCustomAlertDialogListener(CustomAlertDialogListener customAlertDialogListener) {
        this.customAlertDialogListener = customAlertDialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments, and a missing type makes the switch below throw NullPointerException.
        CustomAlertDialogType type = getType();
        // Inflated without a parent because the AlertDialog supplies its own container through
        // setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        String message = requireArguments().getString(ARG_MESSAGE);
        ((TextView) view.findViewById(R.id.custom_alert_dialog_message))
                .setText(message != null ? message : getString(defaultMessage(type)));
        LinearLayout buttons = view.findViewById(R.id.custom_alert_dialog_buttons);
        switch (type) {
            case REQUEST_AUTHENTICATION:
                addButton(buttons, R.string.custom_alert_dialog_sign_in, ButtonEvent.SIGN_IN);
                addButton(buttons, R.string.custom_alert_dialog_sign_up, ButtonEvent.SIGN_UP);
                addButton(buttons, R.string.custom_alert_dialog_cancel, ButtonEvent.CANCEL);
                break;
            case PROFILE_IMAGE_UPLOAD:
                addButton(buttons, R.string.custom_alert_dialog_camera, ButtonEvent.CAMERA);
                addButton(buttons, R.string.custom_alert_dialog_gallery, ButtonEvent.GALLERY);
                addButton(buttons, R.string.custom_alert_dialog_cancel, ButtonEvent.CANCEL);
                break;
            case SMS_NOTIFICATION:
                addButton(buttons, R.string.custom_alert_dialog_allow, ButtonEvent.SMS_NOTIFICATION_ALLOW);
                addButton(buttons, R.string.custom_alert_dialog_dont_allow, ButtonEvent.SMS_NOTIFICATION_DONT_ALLOW);
                break;
            case CALL_STORE:
                // The call action is reported as CANCEL; its callers place the call on that event.
                addButton(buttons, R.string.custom_alert_dialog_call, ButtonEvent.CANCEL);
                addButton(buttons, R.string.custom_alert_dialog_not_now, ButtonEvent.DISMISS);
                break;
            // Fall-through: both types offer Retry and Dismiss, while GENERIC_ERROR's default text
            // comes from the default branch of defaultMessage.
            case NO_INTERNET:
            case GENERIC_ERROR:
                addButton(buttons, R.string.custom_alert_dialog_retry, ButtonEvent.RETRY);
                addButton(buttons, R.string.custom_alert_dialog_dismiss, ButtonEvent.DISMISS);
                break;
            case CHANGE_STORE:
                addButton(buttons, R.string.custom_alert_dialog_view_locations, ButtonEvent.VIEW_LOCATIONS);
                addButton(buttons, R.string.custom_alert_dialog_cancel, ButtonEvent.CANCEL);
                break;
            // The only type with four actions and no cancel button; backing out of it reaches the
            // listener as DISMISS through onCancel.
            case GIFT_CARD_PAY:
                addButton(buttons, R.string.custom_alert_dialog_pay_with_gift_card, ButtonEvent.OK);
                addButton(buttons, R.string.custom_alert_dialog_top_up_gift_card, ButtonEvent.TOP_UP_GIFT_CARD);
                addButton(buttons, R.string.custom_alert_dialog_other_gift_card, ButtonEvent.GIFT_CARD_WALLET_OPTION);
                addButton(buttons, R.string.custom_alert_dialog_other_payment_options, ButtonEvent.OTHER_PAYMENT_OPTIONS);
                break;
            default:
                addButton(buttons, R.string.custom_alert_dialog_ok, ButtonEvent.OK);
                break;
        }
        // No builder buttons or title are set, so every action comes from the views added above.
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    /**
     * Runs when the dialog is cancelled by back press or an outside touch, not when a button
     * dismisses it, so each close reports one event.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        report(ButtonEvent.DISMISS);
    }

    /**
     * Read from the arguments on each call rather than cached, so report can give the type at any
     * later tap.
     */
    private CustomAlertDialogType getType() {
        return (CustomAlertDialogType) requireArguments().getSerializable(ARG_TYPE);
    }

    /**
     * label is a string resource id; each button spans the container's width and wraps its text
     * height.
     */
    private void addButton(LinearLayout buttons, int label, ButtonEvent event) {
        Button button = new Button(buttons.getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            // Dismissed before reporting, with state loss allowed so a tap after the activity
            // saved its state does not throw.
            dismissAllowingStateLoss();
            report(event);
        });
        buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void report(ButtonEvent event) {
        if (customAlertDialogListener != null) {
            customAlertDialogListener.onCustomAlertDialogClicked(event, getType());
        }
    }

    /**
     * Returns a string resource id; CUSTOM_ERROR and GENERIC_ERROR have no case and fall to the
     * default error text.
     */
    private static int defaultMessage(CustomAlertDialogType type) {
        switch (type) {
            case REQUEST_AUTHENTICATION:
                return R.string.custom_alert_dialog_request_authentication_message;
            case PROFILE_IMAGE_UPLOAD:
                return R.string.custom_alert_dialog_profile_image_message;
            case SMS_NOTIFICATION:
                return R.string.custom_alert_dialog_sms_notification_message;
            case CALL_STORE:
                return R.string.custom_alert_dialog_call_store_message;
            case NO_INTERNET:
                return R.string.custom_alert_dialog_no_internet_message;
            case SUPPORT_ERROR_WITHOUT_RETRY:
                return R.string.custom_alert_dialog_support_error_message;
            case CHANGE_STORE:
                return R.string.custom_alert_dialog_change_store_message;
            case GIFT_CARD_PAY:
                return R.string.custom_alert_dialog_gift_card_pay_message;
            default:
                return R.string.custom_dialog_alert_default_error_message_text;
        }
    }
}
