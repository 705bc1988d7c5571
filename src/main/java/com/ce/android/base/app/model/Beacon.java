package com.ce.android.base.app.model;

/** A beacon region that the brand lists for detection. */
public class Beacon {
}
