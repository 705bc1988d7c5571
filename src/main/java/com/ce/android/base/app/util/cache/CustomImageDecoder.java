package com.ce.android.base.app.util.cache;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** The image loader's decoder, with or without logging of each decoded image. */
public class CustomImageDecoder extends BaseImageDecoder {

    public CustomImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
