/*
 * Shows a list of content items in rows inflated from the home offers card layout, reusing a
 * recycled row when one is given and filling only the title and short description. Each item keeps
 * its distributed date as a string, and compareTo sorts dated items newest first, with undated
 * items after them.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;

import java.io.Serializable;
import java.util.List;

/** The rows of a list of messages and offers: each item's title and short description. */
public class MessageArrayAdaptor extends ArrayAdapter<MessageArrayAdaptor.AppContentArrayItem> {

    public enum AppContentItemType {
        MESSAGE,
        SURVEY,
        OFFER
    }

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
                // Undated items sort after dated ones, and two undated items count as equal. For
                // example, a null date here against a set date on the other item returns 1, so
                // this item goes later.
                return distributedDate == null ? (other.distributedDate == null ? 0 : 1) : -1;
            }
            // Plain string comparison, reversed so that later dates come first. This follows real
            // date order when every date uses the same zero-padded, year-first format.
            return other.distributedDate.compareTo(distributedDate);
        }
    }

    public MessageArrayAdaptor(Context context, List<AppContentArrayItem> items) {
        super(context, R.layout.home_offers_item, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row already has this layout, so it is reused as it is and only its two texts
        // change.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.home_offers_item, parent, false);
        ((TextView) row.findViewById(R.id.home_offers_item_title)).setText(getItem(position).title);
        ((TextView) row.findViewById(R.id.home_offers_item_description)).setText(getItem(position).shortDescription);
        return row;
    }
}
