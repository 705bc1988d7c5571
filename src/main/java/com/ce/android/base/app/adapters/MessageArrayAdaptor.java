package com.ce.android.base.app.adapters;

import java.io.Serializable;

/** The kinds of app content a list of messages and offers holds. */
public class MessageArrayAdaptor {

    public enum AppContentItemType {
        MESSAGE,
        SURVEY,
        OFFER
    }

    // wallet: the milestone offers list
    /** A message, survey or offer in a list; newest first when sorted. */
    public static class AppContentArrayItem implements Serializable, Comparable<AppContentArrayItem> {
        public AppContentItemType itemType;
        public String distributedItemID;
        public String itemID;
        public String itemStatus;
        public boolean eligible;
        public String title;
        public String shortDescription;
        public String distributedDate;

        @Override
        public int compareTo(AppContentArrayItem other) {
            if (distributedDate == null || other.distributedDate == null) {
                return distributedDate == null ? (other.distributedDate == null ? 0 : 1) : -1;
            }
            return other.distributedDate.compareTo(distributedDate);
        }
    }
}
