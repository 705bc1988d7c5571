/*
 * Flattens day headers and their times into one list of rows, where a String row is a day's title
 * and a TimePickerItem row is a time. getItemViewType splits the two kinds so each gets its own
 * holders. The selection is a single field, selectedItem, compared by display title on every bind,
 * so setSelectedItem only has to store the item and redraw. A tap on a valid time first selects
 * it, which redraws the list, and then hands the item to the listener.
 */
package com.ce.android.base.app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The time picker's list: each day's title followed by its times. A tap on a valid time selects
 * it and reports it; days and invalid times do nothing.
 */
public class TimePickerAdaptor extends RecyclerView.Adapter<TimePickerAdaptor.ViewHolder> {

    /** A time to order for; an ASAP entry has no date. */
    public static class TimePickerItem {
        private Calendar itemDate;
        private String itemTitle;
        /**
         * This is the key the selection is matched by: a row is checked when this equals the
         * selected item's displayTitle, while itemTitle is the text the row shows.
         */
        private String displayTitle;
        /**
         * An invalid time is shown disabled and its tap does nothing.
         */
        private boolean valid;

        public Calendar getItemDate() {
            return itemDate;
        }

        public void setItemDate(Calendar itemDate) {
            this.itemDate = itemDate;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public void setDisplayTitle(String displayTitle) {
            this.displayTitle = displayTitle;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }
    }

    /** A day of the list with its times. */
    public static class TimePickerHeaderItem {
        private final String title;
        private final List<TimePickerItem> items;

        public TimePickerHeaderItem(String title, List<TimePickerItem> items) {
            this.title = title;
            this.items = items;
        }
    }

    public interface TimePickerItemClickListener {
        void onTimePickerItemClicked(TimePickerItem item);
    }

    /** Titles of days (String) and times (TimePickerItem), in list order. */
    private final List<Object> rows = new ArrayList<>();
    private final TimePickerItemClickListener listener;
    private TimePickerItem selectedItem;

    /**
     * Headers are kept in order, each title directly followed by its times: a day with three times
     * adds four rows, and a day with no times adds only its title.
     */
    public TimePickerAdaptor(List<TimePickerHeaderItem> headerItems, TimePickerItem selectedItem, TimePickerItemClickListener listener) {
        for (TimePickerHeaderItem headerItem : headerItems) {
            rows.add(headerItem.title);
            rows.addAll(headerItem.items);
        }
        // This may be null, which leaves no row checked.
        this.selectedItem = selectedItem;
        this.listener = listener;
    }

    /** Marks the time with the same title as the given item, or none. */
    public void setSelectedItem(TimePickerItem selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep time holders, which carry a click listener and a check mark,
        // from being reused for titles.
        return rows.get(position) instanceof TimePickerItem ? 1 : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView textView = (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_choice, parent, false);
        if (viewType == 0) {
            // A day's title: no check mark, not tappable.
            textView.setCheckMarkDrawable(null);
        }
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof TimePickerItem) {
            TimePickerItem item = (TimePickerItem) row;
            holder.textView.setText(item.getItemTitle());
            holder.textView.setEnabled(item.isValid());
            // A time with no display title is never checked, and no time is checked while nothing
            // is selected.
            holder.textView.setChecked(selectedItem != null && item.getDisplayTitle() != null
                    && item.getDisplayTitle().equals(selectedItem.getDisplayTitle()));
            holder.textView.setOnClickListener(view -> {
                if (item.isValid()) {
                    // Selecting before calling the listener means the list already shows the new
                    // check mark when the listener runs.
                    setSelectedItem(item);
                    listener.onTimePickerItemClicked(item);
                }
            });
        } else {
            // Title rows get no listener and no check state.
            holder.textView.setText((String) row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView textView;

        ViewHolder(CheckedTextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
