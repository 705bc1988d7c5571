package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.model.DrawerMenuItem;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;

import java.util.List;

/**
 * The navigation drawer's rows, one for each title. The messages row carries the count of new
 * messages and offers while there are any. When the brand shows a profile in the drawer, the first
 * row shows the signed-in user's name with a sign-in or sign-out action, reported through the
 * click action by the action's title.
 */
public class MenuDrawerArrayAdapter extends ArrayAdapter<String> {

    private final List<DrawerMenuItem> drawerMenuItems;
    private final IClickAction clickAction;
    private int inboxNewCount;
    private String profileName;

    public MenuDrawerArrayAdapter(Activity activity, List<String> titles, IClickAction clickAction) {
        this(activity, titles, null, clickAction);
    }

    public MenuDrawerArrayAdapter(Activity activity, List<String> titles, List<DrawerMenuItem> drawerMenuItems, IClickAction clickAction) {
        super(activity, R.layout.drawer_list_item, R.id.drawer_list_item_title, titles);
        this.drawerMenuItems = drawerMenuItems;
        this.clickAction = clickAction;
        updateProfileData(false);
    }

    /** The brand's drawer item at the position, or null when the brand gives none there. */
    public DrawerMenuItem getMenuObject(int position) {
        if (drawerMenuItems != null && position < drawerMenuItems.size()) {
            return drawerMenuItems.get(position);
        }
        return null;
    }

    /** Whether the title is the catering entry: its own text or the label the app config gives. */
    public boolean isHavingCateringMenu(String title) {
        if (title.equalsIgnoreCase(getContext().getString(R.string.navigation_drawer_item_catering))) {
            return true;
        }
        DraviviaAplication application = DraviviaAplication.getDraviviaAplicationInstance();
        AppConfigResponse appConfigs = application.getAppConfigs();
        if (appConfigs != null && appConfigs.getOrderTypeLabels() != null && appConfigs.getOrderTypeLabels().getCatering() != null) {
            return title.equalsIgnoreCase(appConfigs.getOrderTypeLabels().getCatering().get(application.getLanguageCode()));
        }
        return false;
    }

    /**
     * Reads the profile row's name again from the cached user details. The drawer shows no profile
     * picture, so a changed picture needs nothing more.
     */
    public void updateProfileData(boolean isProfileImageUpdated) {
        UserDetailsResponse userDetails = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance()
                .getSimpleCacheManager().get("user_details_cache");
        profileName = userDetails == null ? null : userDetails.getFirstName() + " " + userDetails.getLastName();
    }

    public void setInboxNewCount(int inboxNewCount) {
        this.inboxNewCount = inboxNewCount;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String title = getItem(position);
        TextView badge = view.findViewById(R.id.drawer_list_item_badge);
        boolean showBadge = inboxNewCount > 0 && title.equalsIgnoreCase(getContext().getString(R.string.navigation_drawer_item_messages_text));
        badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(inboxNewCount));

        TextView action = view.findViewById(R.id.drawer_list_item_action);
        DraviviaAplication application = DraviviaAplication.getDraviviaAplicationInstance();
        if (position == 0 && application.getBrand().isDrawerProfileEnabled()) {
            boolean signedIn = application.getAuthenticationSession() != null;
            if (signedIn && profileName != null) {
                ((TextView) view.findViewById(R.id.drawer_list_item_title)).setText(profileName);
            }
            String actionTitle = getContext().getString(signedIn ? R.string.navigation_drawer_item_sign_out_text
                    : R.string.navigation_drawer_item_sign_in_text);
            action.setText(actionTitle);
            action.setOnClickListener(v -> clickAction.onClickAction(actionTitle));
            action.setVisibility(View.VISIBLE);
        } else {
            action.setVisibility(View.GONE);
        }
        return view;
    }
}
