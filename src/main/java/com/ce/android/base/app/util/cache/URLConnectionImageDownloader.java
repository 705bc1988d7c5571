package com.ce.android.base.app.util.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/** The image loader's downloader: plain URL connections, with the loader's default timeouts. */
public class URLConnectionImageDownloader extends BaseImageDownloader {

    public URLConnectionImageDownloader(Context context) {
        super(context);
    }
}
