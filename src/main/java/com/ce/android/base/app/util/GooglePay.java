package com.ce.android.base.app.util;

/** The brand's Google Pay environment. */
public class GooglePay {
}
