package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The home screen's carousel of messages and offers, one card a page: its title and short
 * description. A tap is reported with the card's position in the list.
 */
public class HomeOffersAdapter extends RecyclerView.Adapter<HomeOffersAdapter.ViewHolder> {

    public enum ViewMode {
        VIEW_HOME
    }

    public interface HomeOffersItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A message, survey or offer as the home screen and the screens it opens show it. */
    public static class HomeOffersItem implements Serializable {
        public String distributedItemID;
        public String itemID;
        public String itemTitle;
        public String shortDescription;
        public String longDescription;
        public String itemMediumImage;
        public String itemSmallImage;
        public String itemStatus;
        public String surveyID;
        public String redemptionEndDateType;
        public Date itemRedemptionDate;
        public Date itemUpdatedDate;
        public MessageArrayAdaptor.AppContentItemType itemType;
        public boolean eligible;
        public List<String> purchaseTypes;
    }

    private final List<HomeOffersItem> homeOffersItems;
    private HomeOffersItemClickListener clickListener;

    /**
     * The list is shown as it is, so later changes to it show after notifyDataSetChanged. The home
     * carousel is the only view mode, and the cards take their context from the list.
     */
    public HomeOffersAdapter(Context context, List<HomeOffersItem> homeOffersItems, ViewMode viewMode) {
        this.homeOffersItems = homeOffersItems;
    }

    public void setClickListener(HomeOffersItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_offers_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeOffersItem item = homeOffersItems.get(position);
        holder.title.setText(item.itemTitle);
        holder.description.setText(item.shortDescription);
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeOffersItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_offers_item_title);
            description = itemView.findViewById(R.id.home_offers_item_description);
        }
    }
}
