package com.ce.android.base.app.model;

/** A chapter of the brand's video. */
public class VideoChapter {
}
