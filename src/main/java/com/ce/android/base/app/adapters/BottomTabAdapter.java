/*
 * Reads the brand's tab list once, at construction. Each tab's title comes from a string array
 * indexed by the tab type's ordinal, and the listener receives the tab type, never its position.
 * setInboxCount only stores the count, so the caller must notify the adapter before a new badge
 * shows.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.IBrandProperties;

import java.util.List;

/**
 * The bottom tab bar: one tab for each item the brand lists, in its order. The inbox tab carries
 * the count of new messages and offers while there are any. A tap reports the tab's item.
 */
public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.ViewHolder> {

    public interface BottomTabItemClickListener {
        void onItemClick(IBrandProperties.BottomTabItemType bottomTabItemType);
    }

    private final List<IBrandProperties.BottomTabItemType> bottomTabItemTypes;
    private final String[] titles;
    private final BottomTabItemClickListener bottomTabItemClickListener;
    private int inboxCount;

    public BottomTabAdapter(Context context, BottomTabItemClickListener bottomTabItemClickListener) {
        this.bottomTabItemTypes = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getBottomTabItemTypes();
        // The titles stand in the order of the item types' constants.
        this.titles = context.getResources().getStringArray(R.array.bottom_tab_item_titles);
        this.bottomTabItemClickListener = bottomTabItemClickListener;
    }

    public boolean hasItemInTabMenu(IBrandProperties.BottomTabItemType bottomTabItemType) {
        // True only when the brand's list holds this exact enum constant; tabs the brand leaves
        // out report false.
        return bottomTabItemTypes.contains(bottomTabItemType);
    }

    public void setInboxCount(int inboxCount) {
        // Nothing is redrawn here; the new count shows only after the adapter is notified, for
        // example with notifyDataSetChanged.
        this.inboxCount = inboxCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IBrandProperties.BottomTabItemType bottomTabItemType = bottomTabItemTypes.get(position);
        // The title is looked up by ordinal: a type declared third reads titles[2]. The array
        // needs an entry for every ordinal used, or this throws.
        holder.title.setText(titles[bottomTabItemType.ordinal()]);
        // With a count of 3 the inbox tab shows "3". With 0 its badge is gone. Every other tab
        // hides its badge whatever the count.
        boolean showBadge = bottomTabItemType == IBrandProperties.BottomTabItemType.INBOX && inboxCount > 0;
        holder.badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        // The text is set even while the badge is hidden, so a later change of visibility alone
        // shows the current number.
        holder.badge.setText(String.valueOf(inboxCount));
        // The lambda captures the type bound here, so a recycled holder reports its new tab after
        // rebind.
        holder.itemView.setOnClickListener(view -> bottomTabItemClickListener.onItemClick(bottomTabItemType));
    }

    @Override
    public int getItemCount() {
        return bottomTabItemTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bottom_tab_item_title);
            badge = itemView.findViewById(R.id.bottom_tab_item_badge);
        }
    }
}
