package com.ce.android.base.app.model;

/** The brand's custom action-bar resources. */
public class CustomActionBarResource {
}
