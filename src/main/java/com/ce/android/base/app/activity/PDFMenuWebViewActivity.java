package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The brand's menu as a document. */
public class PDFMenuWebViewActivity extends AppCompatActivity {
}
