/*
 * Filters the brand's button list once, at construction, into a private list of button types, so
 * the rows keep that snapshot. Each button's label comes from a string array indexed by the type's
 * ordinal. Every row is a plain Button inflated from one layout, and its listener is set again on
 * each bind. The listener receives the button's type, so the caller never has to map positions
 * back to buttons.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.IBrandProperties.HomeScreenButtonType;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's buttons: one for each button type the brand lists, in its order; entries of
 * any other type are left out. A tap reports the button's type.
 */
public class HomeScreenButtonAdapter extends RecyclerView.Adapter<HomeScreenButtonAdapter.ViewHolder> {

    public interface HomeScreenButtonClickListener {
        void onHomeScreenButtonClick(HomeScreenButtonType homeScreenButtonType);
    }

    private final List<HomeScreenButtonType> homeScreenButtonTypes = new ArrayList<>();
    private final String[] titles;
    private final HomeScreenButtonClickListener homeScreenButtonClickListener;

    public HomeScreenButtonAdapter(Context context, HomeScreenButtonClickListener homeScreenButtonClickListener) {
        // The brand's list is read as plain objects. The instanceof check keeps only button types
        // and drops everything else, nulls included, so positions here can differ from the brand's
        // list.
        for (Object button : DraviviaAplication.getDraviviaAplicationInstance().getBrand().getHomeScreenButtons()) {
            if (button instanceof HomeScreenButtonType) {
                homeScreenButtonTypes.add((HomeScreenButtonType) button);
            }
        }
        // The titles stand in the order of the button types' constants.
        this.titles = context.getResources().getStringArray(R.array.home_screen_button_titles);
        this.homeScreenButtonClickListener = homeScreenButtonClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a Button, or this cast throws.
        return new ViewHolder((Button) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_screen_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeScreenButtonType homeScreenButtonType = homeScreenButtonTypes.get(position);
        // A type whose ordinal is 2 shows titles[2]; an array shorter than the highest ordinal in
        // use throws.
        holder.button.setText(titles[homeScreenButtonType.ordinal()]);
        // The lambda captures the type bound here, so a recycled row reports its new button.
        holder.button.setOnClickListener(view -> homeScreenButtonClickListener.onHomeScreenButtonClick(homeScreenButtonType));
    }

    @Override
    public int getItemCount() {
        return homeScreenButtonTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        ViewHolder(Button button) {
            super(button);
            this.button = button;
        }
    }
}
