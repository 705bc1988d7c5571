package com.ce.android.base.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;

/**
 * Shows the picture chosen for the profile, from the camera or the gallery; confirming it returns
 * RESULT_OK, going back returns RESULT_CANCELED.
 */
public class ImageCropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        Uri image = getIntent().getParcelableExtra("extra_selected_image_path");
        ((ImageView) findViewById(R.id.image_crop_image)).setImageURI(image);
        findViewById(R.id.image_crop_confirm).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
