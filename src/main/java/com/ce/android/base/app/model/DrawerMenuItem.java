package com.ce.android.base.app.model;

/** An entry of the brand's navigation drawer. */
public class DrawerMenuItem {
}
