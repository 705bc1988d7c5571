package com.ce.android.base.app.adapters;

/** The kinds of app content a list of messages and offers holds. */
public class MessageArrayAdaptor {

    public enum AppContentItemType {
        MESSAGE,
        SURVEY,
        OFFER
    }
}
