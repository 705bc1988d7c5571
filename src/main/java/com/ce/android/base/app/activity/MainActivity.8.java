package com.ce.android.base.app.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BottomTabAdapter;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.HomeScreenButtonAdapter;
import com.ce.android.base.app.fragment.CheckInFragment;
import com.ce.android.base.app.fragment.EasyOrderingOptionFragment;
import com.ce.android.base.app.fragment.LoyaltyCardBottomSheetFragment;
import com.ce.android.base.app.fragment.LoyaltyCardFragment;
import com.ce.android.base.app.fragment.LoyaltyCardPointsFragment;
import com.ce.android.base.app.fragment.PointsFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SpanningLinearLayoutManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties.HomeScreenButtonType;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.statsig.androidsdk.IStatsigCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. It routes home and bottom-tab buttons to ordering, loyalty, check-in, catering and
 * web screens, and keeps the last app content response so read status can be updated locally.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener,
        View.OnClickListener, AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter
        .HomeOffersItemClickListener, IStatsigCallback {

    private static final String TAG;
    private BottomTabAdapter bottomTabAdapter = null;
    private AppContentResponse response;
    /**
     * Final and shared by reference. navigateToLoyaltyScreen hands this same list to the loyalty
     * screen.
     */
    private final List<HomeOffersAdapter.HomeOffersItem> loyaltyOffersItems = new ArrayList<>();
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    private String copyFileFromAssets(String assetFilePath) {

        AssetManager assetManager = getAssets();
        String[] splitLocalFilePath = assetFilePath.split("file:///android_asset/");
        String fileName = splitLocalFilePath[1].split("/")[splitLocalFilePath[1].split("/").length - 1];
        InputStream in = null;
        OutputStream out = null;

        try {
            //open file from apk
            in = assetManager.open(assetFilePath.split("file:///android_asset/")[1]);

            // Only the last path segment names the copy, so two assets with the same file name in
            // different folders overwrite each other in the external files directory.
            File outFile = new File(this.getExternalFilesDir(null), fileName);

            out = new FileOutputStream(outFile);

            //copy file to the app's external files directory
            copyFile(in, out);

            return outFile.getAbsolutePath();

        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + fileName, e);
            // Null means the copy failed. Callers must check for it before using the path.
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written,
     * so a 2500-byte stream goes out as 1024 + 1024 + 452. Neither stream is closed here; the
     * caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Without a session only the sign-in dialog is shown. Always returns null.
     */
    private Void navigateToLoyaltyScreen(boolean isFromExpiringNotification) {
        if (draviviaAplication.getAuthenticationSession() == null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
        } else {
            Intent loyaltyIntent = new Intent(this, FragmentHostActivity.class);
            loyaltyIntent.putExtra("is_from_expiring_notification", isFromExpiringNotification);
            if (draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.YOUR_IMPACT) {
                loyaltyIntent.putExtra("bottom_tab_navigation_fragment", "LoyaltyYourImpactFragment");
                startActivity(loyaltyIntent);
            } else if (draviviaAplication.getBrand().getLoyaltyMode() == IBrandProperties.LoyaltyMode.RAIN_FOREST) {
                // The rain forest mode starts its own activity, and isFromExpiringNotification is
                // not passed on to it.
                startActivity(new Intent(this, RainForestTrustActivity.class));
            } else {
                loyaltyIntent.putExtra("bottom_tab_navigation_fragment", "LoyaltyFragment");
                loyaltyIntent.putExtra("messages_fragment_loyalty_offer_key", true);
                // Passes the list as it is at call time. It may be empty if no loyalty offers have
                // been loaded yet.
                loyaltyIntent.putExtra("loyalty_offer_data_list", (Serializable)loyaltyOffersItems);
                startActivity(loyaltyIntent);
            }
        }
        return null;
    }

    private void callCateringStore() {
        // The "isCustom...Enabled" getter returns the phone number string, which is dialled when
        // non-empty. Otherwise the no-number alert is shown. A null value would throw here.
        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isCustomPhoneNumberForCateringEnabled().equalsIgnoreCase("")) {
            openCallIntent(DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isCustomPhoneNumberForCateringEnabled());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string
                            .custom_dialog_alert_no_phone_number_available_message_text));
        }
    }

    private void callContactUSStore() {
        // Same rule as callCateringStore, using the contact-us number.
        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isCustomPhoneNumberForContactUsEnabled().equalsIgnoreCase("")) {
            openCallIntent(DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isCustomPhoneNumberForContactUsEnabled());

        } else {

            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string
                            .custom_dialog_alert_no_phone_number_available_message_text));
        }

    }

    private void startOrderingFlow(){
        CommonUtilsKt.INSTANCE.initLocationServices(this);
        loadStores();
    }

    private void showLocationList(){
        Intent ordersIntent = new Intent(this, FragmentHostActivity.class);
        ordersIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
        startActivity(ordersIntent);
    }

    /**
     * Order of checks matters. Easy ordering wins over the location list or map setting, and only
     * when neither applies is a fresh ordering flow started.
     */
    private void checkOrderingFeatures(){
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isEasyOrderingEnabledFromTabMenu()){
            FragmentManager fm = this.getSupportFragmentManager();
            EasyOrderingOptionFragment easyOrderingOptionFragment = new EasyOrderingOptionFragment();
            easyOrderingOptionFragment.setEasyOrderingOptionListener(easyOrderingOptionListener);
            easyOrderingOptionFragment.show(fm, "fragment_easy_order");
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenOrderButtonPointToLocationListEnabled()
                || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenOrderButtonPointToMapViewEnabled()) {
            Intent ordersIntent = new Intent(this, FragmentHostActivity.class);
            ordersIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
            startActivity(ordersIntent);
        } else {
            // The order manager is cleared before a new flow starts, so the flow begins without
            // the previous order's state.
            OrderManager.getOrderManagerInstance().clearInstance();
            startOrderingFlow();
        }
    }

    private void setupHomeScreenButtons() {
        RecyclerView rvHomeButtons = findViewById(R.id.rv_home_screen_buttons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvHomeButtons.setLayoutManager(layoutManager);

        HomeScreenButtonAdapter adapter = new HomeScreenButtonAdapter(
                this,
                this::handleHomeButtonClick
        );

        rvHomeButtons.setAdapter(adapter);
        rvHomeButtons.setVisibility(View.VISIBLE);
    }

    private void handleHomeButtonClick(HomeScreenButtonType buttonType) {
        if (buttonType == HomeScreenButtonType.ORDER) {
            // Same routing as checkOrderingFeatures, except the easy-ordering dialog is never
            // offered from a home screen button.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenOrderButtonPointToLocationListEnabled()
                    || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenOrderButtonPointToMapViewEnabled()) {
                Intent ordersIntent = new Intent(this, FragmentHostActivity.class);
                ordersIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                startActivity(ordersIntent);
            } else {
                OrderManager.getOrderManagerInstance().clearInstance();
                startOrderingFlow();
            }
        } else if (buttonType == HomeScreenButtonType.PAST_ORDERS) {
            if (draviviaAplication.getAuthenticationSession() != null) {
                Intent ordersIntent = new Intent(this, FragmentHostActivity.class);
                ordersIntent.putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment");
                startActivity(ordersIntent);
            } else if (!draviviaAplication.isServerAuthSessionCleared()) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
            }
        }  else if (buttonType == HomeScreenButtonType.BROWSE_MENU) {
            Intent browseMenuIntent = new Intent(this, FragmentHostActivity.class);
            browseMenuIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
            browseMenuIntent.putExtra("is_menu_browse", true);
            startActivity(browseMenuIntent);
        } else if (buttonType == HomeScreenButtonType.GIFT_CARD) {
            getGiftCard();
        } else if (buttonType == HomeScreenButtonType.LOYALTY) {
                navigateToLoyaltyScreen(false);
        } else if (buttonType == HomeScreenButtonType.LOYALTY_CARD) {
            if (draviviaAplication.getAuthenticationSession() != null) {
                // A second tap while a fragment tagged "Loyalty" is present does nothing. The
                // points fragment below is added under "LoyaltyPoints", so this check does not see
                // it.
                if (getSupportFragmentManager().findFragmentByTag("Loyalty") == null) {
                    IBrandProperties.MemberCardMode memberCardMode = draviviaAplication.getBrand().getMemberCardMode();

                    if (memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID || memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                            // Custom Card in bottom sheet dialog fragment flow
                            LoyaltyCardBottomSheetFragment cardBottomSheetFragment = new LoyaltyCardBottomSheetFragment();
                            cardBottomSheetFragment.show(getSupportFragmentManager(), "cardBottomSheetFragment");
                        } else {
                            LoyaltyCardFragment loyaltyCardFragment = new LoyaltyCardFragment();
                            loyaltyCardFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, loyaltyCardFragment, "Loyalty").commit();
                        }
                    } else if (memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                            Intent loyaltyPointsCardIntent = new Intent(this, FragmentHostActivity.class);
                            loyaltyPointsCardIntent.putExtra("bottom_tab_navigation_fragment", "LoyaltyCardFragment");
                            startActivity(loyaltyPointsCardIntent);

                        } else {
                            LoyaltyCardPointsFragment loyaltyCardPointsFragment = new LoyaltyCardPointsFragment();
                            loyaltyCardPointsFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);

                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, loyaltyCardPointsFragment,
                                    "LoyaltyPoints").commit();
                        }
                    } else {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                            Intent loyaltyCardIntent = new Intent(this, PointsFragment.class);
                            startActivity(loyaltyCardIntent);
                        } else {
                            Fragment fragment = new PointsFragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment,
                                    "Loyalty").commit();
                        }
                    }

                }
            } else if (!draviviaAplication.isServerAuthSessionCleared()) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
            }
        } else if (buttonType == HomeScreenButtonType.ENTER_CODE) {
            if (draviviaAplication.getAuthenticationSession() != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.navigation_drawer_item_check_in_text));

                if (fragment == null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent enterCodeTabIntent = new Intent(this, FragmentHostActivity.class);
                        enterCodeTabIntent.putExtra("bottom_tab_navigation_fragment", "CheckInFragment");
                        startActivity(enterCodeTabIntent);
                    } else {
                        fragment = new CheckInFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                        setTitle(getString(R.string.check_in_page_header));
                    }
                }
            } else if (!draviviaAplication.isServerAuthSessionCleared()) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
            }
        } else if (buttonType == HomeScreenButtonType.CATERING) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomUrlForCateringOnHomeEnabled()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(draviviaAplication.getBrand().getCateringUrl())));
            } else {
                Intent locationsTabIntent = new Intent(this, FragmentHostActivity.class);
                locationsTabIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                locationsTabIntent.putExtra("is_catering", true);
                locationsTabIntent.putExtra("coming_from_menu_drawer", true);
                startActivity(locationsTabIntent);
            }
        } else if (buttonType == HomeScreenButtonType.CUSTOM_URL_1) {
            // A null URL makes the button do nothing. Buttons 1 and 2 open either externally or in
            // the in-app web view, depending on the brand flag.
            if (draviviaAplication.getBrand().getCustomUrlForHomeScreenButton1() != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isExternalOpenForCustomUrlOnHomeButton1()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(draviviaAplication.getBrand().getCustomUrlForHomeScreenButton1())));
                } else {
                    Intent commonWebViewActivity = new Intent(this, CommonWebViewActivity.class);
                    commonWebViewActivity.putExtra("common_web_view_action_bar_title", getString(R.string.home_screen_internal_display_url_button_1_text));
                    commonWebViewActivity.putExtra("common_web_view_url", draviviaAplication.getBrand().getCustomUrlForHomeScreenButton1());
                    startActivity(commonWebViewActivity);
                }
            }
        } else if (buttonType == HomeScreenButtonType.CUSTOM_URL_2) {
            if (draviviaAplication.getBrand().getCustomUrlForHomeScreenButton2() != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isExternalOpenForCustomUrlOnHomeButton2()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(draviviaAplication.getBrand().getCustomUrlForHomeScreenButton2())));
                } else {
                    Intent commonWebViewActivity = new Intent(this, CommonWebViewActivity.class);
                    commonWebViewActivity.putExtra("common_web_view_action_bar_title", getString(R.string.home_screen_internal_display_url_button_2_text));
                    commonWebViewActivity.putExtra("common_web_view_url", draviviaAplication.getBrand().getCustomUrlForHomeScreenButton2());
                    startActivity(commonWebViewActivity);
                }
            }
        } else if (buttonType == HomeScreenButtonType.CUSTOM_URL_3) {
            // Buttons 3 and 4 always open the URL externally, with no in-app web view option.
            if (draviviaAplication.getBrand().getCustomUrlForHomeScreenButton3() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(draviviaAplication.getBrand().getCustomUrlForHomeScreenButton3())));
            }
        } else if (buttonType == HomeScreenButtonType.CUSTOM_URL_4) {
            if (draviviaAplication.getBrand().getCustomUrlForHomeScreenButton4() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(draviviaAplication.getBrand().getCustomUrlForHomeScreenButton4())));
            }
        } else if (buttonType == HomeScreenButtonType.SCAN_TO_PAY) {
            // Unlike the other signed-in buttons, this one shows the sign-in dialog even when
            // isServerAuthSessionCleared() is true.
            if (draviviaAplication.getAuthenticationSession() != null) {
                startActivity(new Intent(this, ScanToPayActivity.class));
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
            }
        }  else if (buttonType == HomeScreenButtonType.LOCATION) {
            Intent locationsTabIntent = new Intent(this, FragmentHostActivity.class);
            locationsTabIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
            locationsTabIntent.putExtra("coming_from_menu_drawer", true);
            startActivity(locationsTabIntent);
        }

    }

    public void setupBottomTabItems() {
        RecyclerView rvBottomTabItems = findViewById(R.id.rv_bottom_tab_menu);
        SpanningLinearLayoutManager layoutManager = new SpanningLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvBottomTabItems.setLayoutManager(layoutManager);

        // A new adapter is built on every call. The old one is dropped, not reused.
        if (this.bottomTabAdapter != null) {
            this.bottomTabAdapter = null;
        }

        this.bottomTabAdapter = new BottomTabAdapter(this, bottomTabItemClickListener);
        rvBottomTabItems.setAdapter(this.bottomTabAdapter);
        rvBottomTabItems.setVisibility(View.VISIBLE);

        // Badge count is refreshed after the new adapter is attached, since the adapter was just
        // replaced.
        refreshBadgeCount();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(MainActivity.this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(MainActivity.this);
    }

    /**
     * Marks matching offers "READ" in the cached response, in place. Offers with a null id are
     * skipped, every offer with a matching id is updated, and nothing happens while the response
     * or its lists are null.
     */
    private void updateOffersList(String distributedOfferId) {
        if (this.response != null && this.response.getOfferList() != null &&
                this.response.getOfferList().getOffers() != null) {
            for (OfferDetailBrief offerDetailBrief : this.response.getOfferList().getOffers()) {
                if (offerDetailBrief.getDistributedOfferId() != null && offerDetailBrief
                        .getDistributedOfferId().equals(distributedOfferId)) {
                    offerDetailBrief.setStatus("READ");
                }
            }
        }
    }

    /**
     * Same rule as updateOffersList, applied to the cached messages.
     */
    private void updateMessagesList(String distributedMessageId) {
        if (this.response != null && this.response.getMessageList() != null &&
                this.response.getMessageList().getMessages() != null) {
            for (MessageDetailBrief messageDetailBrief : this.response.getMessageList().getMessages
                    ()) {
                if (messageDetailBrief.getDistributedMessageId() != null && messageDetailBrief
                        .getDistributedMessageId().equals(distributedMessageId)) {
                    messageDetailBrief.setStatus("READ");
                }
            }
        }
    }
}
