package com.ce.android.base.app.activity;

/** Base of the ordering and payment screens: BaseActivity's progress dialog. */
public class RootActivity extends BaseActivity {
}
