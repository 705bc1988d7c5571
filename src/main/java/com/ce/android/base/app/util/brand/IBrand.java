package com.ce.android.base.app.util.brand;

/** Holds the brand the app runs as. */
public interface IBrand {
    IBrandProperties getBrand();

    void setBrand(IBrandProperties brandProperties);
}
