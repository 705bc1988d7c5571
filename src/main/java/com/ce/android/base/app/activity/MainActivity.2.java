package com.ce.android.base.app.activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BottomTabAdapter;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.fragment.EasyOrderingOptionFragment;
import com.ce.android.base.app.fragment.LoyaltyCardBottomSheetFragment;
import com.ce.android.base.app.fragment.LoyaltyCardFragment;
import com.ce.android.base.app.fragment.LoyaltyCardPointsFragment;
import com.ce.android.base.app.fragment.PointsFragment;
import com.ce.android.base.app.fragment.ReferAFriendBottomSheet;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;
import java.util.Objects;

/**
 * Home screen activity. It routes bottom tab taps, starts ordering options and sends store, gift
 * card and profile requests through HomeScreenViewModel.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener,
        View.OnClickListener, AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    private static final String TAG = "MainActivity";
    public DrawerLayout mDrawerLayout;
    private Paging paging = null;
    private AppContentResponse response;
    private HomeScreenViewModel viewModel;
    private boolean isMenuBrowsing;
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * Dispatches a bottom tab tap by its type. A type not matched by any branch does nothing. Most
     * account features show the sign-in prompt when there is no authentication session.
     */
    private final BottomTabAdapter.BottomTabItemClickListener bottomTabItemClickListener = new BottomTabAdapter.BottomTabItemClickListener() {

        @Override
        public void onItemClick(IBrandProperties.BottomTabItemType bottomTabItemType) {
            if (bottomTabItemType == IBrandProperties.BottomTabItemType.LOYALTY) {
                navigateToLoyaltyScreen(false);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.ORDER) {
                // The order checks run in this order: ordering disabled, then login required, then
                // employee-only, and only then checkOrderingFeatures(). A brand that disables
                // ordering shows the error even to signed-in users.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOrderNotAllowed()) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.custom_dialog_alert_no_order_allowed_text));

                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLoginRequiredForOrdering()) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);

                    } else {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOrderingOnlyForEmployees()) {
                            // When the cache has no "user_details_cache" entry, or the entry is
                            // null, an employee-only brand does nothing on this tap: no dialog and
                            // no ordering.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().contains("user_details_cache")) {
                                UserDetailsResponse userDetailsResponse = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
                                if (userDetailsResponse != null) {

                                    // The EMPLOYEE extended attribute grants ordering only when
                                    // its text equals "TRUE", ignoring case. A key that is present
                                    // but maps to null makes Objects.requireNonNull throw a
                                    // NullPointerException rather than show the alert.
                                    if (userDetailsResponse.getExtendedAttributes() != null && userDetailsResponse.getExtendedAttributes().containsKey("EMPLOYEE") &&
                                            Objects.requireNonNull((String) userDetailsResponse.getExtendedAttributes().get("EMPLOYEE")).equalsIgnoreCase("TRUE")) {
                                        checkOrderingFeatures();

                                    } else {
                                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                                "You have to be a Sample Company employee to order using this app. Please contact Sample Company to request access. Thank you.");
                                    }
                                }
                            }
                        } else {
                            checkOrderingFeatures();
                        }
                    }
                } else {
                    checkOrderingFeatures();
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.INBOX) {
                if (draviviaAplication.getAuthenticationSession() == null) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);

                } else {
                    Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                    // The hosted fragment is named by a plain string under
                    // "bottom_tab_navigation_fragment". Renaming a fragment class does not update
                    // these extras.
                    intent.putExtra("bottom_tab_navigation_fragment", "MessagesFragment");
                    startActivity(intent);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.MORE) {
                // The drawer opens from the END edge: the right in left-to-right layouts, the left
                // in right-to-left ones.
                mDrawerLayout.openDrawer(Gravity.END);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.ABOUT_US) {
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.GIFT_CARD) {
                if (draviviaAplication.getAuthenticationSession() != null) {
                    getGiftCard();
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.PAST_ORDERS) {
                if (draviviaAplication.getAuthenticationSession() != null) {
                    Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                    intent.putExtra("bottom_tab_navigation_fragment", "OrdersHistoryFragment");
                    startActivity(intent);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.FEEDBACK) {
                // ACTION_VIEW hands the URI to another app. Android throws
                // ActivityNotFoundException when no installed app can view it.
                Uri uri = Uri.parse(draviviaAplication.getBrand().getFeedbackUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.BROWSE_MENU) {
                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                // Opens the store list for browsing the menu rather than for placing an order.
                intent.putExtra("is_menu_browse", true);
                startActivity(intent);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.LOYALTY_CARD) {
                if (draviviaAplication.getAuthenticationSession() != null) {
                    // This lookup uses getFragmentManager() and the tag "Loyalty" only. The points
                    // fragment below is added under "LoyaltyPoints", so this check never matches
                    // it, and the title is set only when the lookup finds nothing.
                    if (getFragmentManager().findFragmentByTag("Loyalty") == null) {
                        IBrandProperties.MemberCardMode memberCardMode = draviviaAplication.getBrand().getMemberCardMode();
                        if (memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                // With the bottom tab menu enabled, the card opens as a bottom
                                // sheet over the current screen. Otherwise it replaces
                                // content_frame under the tag "Loyalty", which the check above
                                // looks up.
                                new LoyaltyCardBottomSheetFragment().show(getSupportFragmentManager(), "cardBottomSheetFragment");
                            } else {
                                LoyaltyCardFragment fragment = new LoyaltyCardFragment();
                                fragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Loyalty").commit();
                            }
                        } else if (memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                new LoyaltyCardBottomSheetFragment().show(getSupportFragmentManager(), "cardBottomSheetFragment");
                            } else {
                                LoyaltyCardFragment fragment = new LoyaltyCardFragment();
                                fragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Loyalty").commit();
                            }
                        } else if (memberCardMode == IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS) {
                            // In points mode, the bottom tab menu path opens the card in
                            // FragmentHostActivity instead of a bottom sheet.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                                intent.putExtra("bottom_tab_navigation_fragment", "LoyaltyCardFragment");
                                startActivity(intent);
                            } else {
                                LoyaltyCardPointsFragment fragment = new LoyaltyCardPointsFragment();
                                fragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "LoyaltyPoints").commit();
                            }
                        } else {
                            // Any member card mode not matched above lands here.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                                Intent intent = new Intent(MainActivity.this, PointsFragment.class);
                                startActivity(intent);
                            } else {
                                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PointsFragment(), "Loyalty").commit();
                            }
                        }
                        setTitle(getString(R.string.title_loyalty_card));
                    }
                } else {
                    // With no session, the sign-in prompt is skipped when the server auth session
                    // was already cleared, so the tap then has no visible effect.
                    if (!draviviaAplication.isServerAuthSessionCleared()) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                    }
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.CATERING) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomUrlForCateringOnBottomTabEnabled()) {
                    Uri uri = Uri.parse(draviviaAplication.getBrand().getCateringUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomPhoneNumberForCateringEnabled() != null) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), (customDialogEventType, customAlertDialogType) -> {
                        if (customAlertDialogType.equals(CustomAlertDialog.CustomAlertDialogType.CALL_STORE)) {
                            // The call store dialog reports the call action as CANCEL
                            switch (customDialogEventType) {
                                case CANCEL:
                                    callCateringStore();
                                    break;

                                // Any event other than CANCEL closes the call dialog without
                                // calling.
                                default:
                                    break;
                            }
                        }
                    }, CustomAlertDialog.CustomAlertDialogType.CALL_STORE, null, false);
                } else {
                    Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                    intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                    // Opens the store list in catering mode, marked as reached from the menu
                    // drawer.
                    intent.putExtra("is_catering", true);
                    intent.putExtra("coming_from_menu_drawer", true);
                    startActivity(intent);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.ENTER_CODE) {
                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                if (draviviaAplication.getAuthenticationSession() == null) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                } else {
                    intent.putExtra("bottom_tab_navigation_fragment", "CheckInFragment");
                    startActivity(intent);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.LOCATIONS) {
                Intent intent = new Intent(MainActivity.this, FragmentHostActivity.class);
                intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
                intent.putExtra("coming_from_menu_drawer", true);
                startActivity(intent);
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.CUSTOM_URL) {
                // The brand setting decides whether the custom URL opens in an external app or in
                // the in-app web view titled with the PDF menu text.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isExternalOpenForCustomUrlOnBottomTab()) {
                    Uri uri = Uri.parse(draviviaAplication.getBrand().getBottomTabCustomUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("common_web_view_action_bar_title", getString(R.string.navigation_drawer_item_pdf_menu_text));
                    intent.putExtra("common_web_view_url", draviviaAplication.getBrand().getBottomTabCustomUrl());
                    startActivity(intent);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.SCAN_TO_PAY) {
                if (draviviaAplication.getAuthenticationSession() != null) {
                    Intent intent = new Intent(MainActivity.this, ScanToPayActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                }
            } else if (bottomTabItemType == IBrandProperties.BottomTabItemType.REFER_A_FRIEND) {
                if (draviviaAplication.getAuthenticationSession() != null) {
                    new ReferAFriendBottomSheet().show(getSupportFragmentManager(), "refer_a_friend_fragment");
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null);
                }
            }
        }
    };
    /**
     * Handles the three easy-ordering choices: regular ordering, catering through
     * OfficeOrderingActivity, and the office program through EasyCodeActivity.
     */
    EasyOrderingOptionFragment.EasyOrderingOptionListener easyOrderingOptionListener = new EasyOrderingOptionFragment.EasyOrderingOptionListener() {
        @Override
        public void onRegularOrderClick() {
            // Each easy-ordering choice first calls clearInstance() on the OrderManager singleton.
            // The flow it starts then begins from cleared order state rather than one left over
            // from an earlier order.
            OrderManager.getOrderManagerInstance().clearInstance();
            startOrderingFlow();
        }

        @Override
        public void onCateringOrderClick() {
            OrderManager.getOrderManagerInstance().clearInstance();
            Intent intent = new Intent(MainActivity.this, OfficeOrderingActivity.class);
            intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
            intent.putExtra("easy_order_catering", true);
            startActivity(intent);
        }

        @Override
        public void onOfficeProgramClick() {
            OrderManager.getOrderManagerInstance().clearInstance();
            Intent intent = new Intent(MainActivity.this, EasyCodeActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Offline, no request is sent and the no-internet dialog is shown with its last flag set to
     * false. The progress dialog is only opened when a request is made.
     */
    private void getGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_get_gif_card));
            viewModel.getDefaultGiftCard();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    /**
     * Requests the first page of stores near the current location. The result of the menu-browsing
     * check is kept in the field as well as sent with the request.
     */
    private void loadStores() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_load_stores));
            Location mLocation = LocationUtil.getInstance().getCurrentLocation();
            // Each call builds a fresh Paging that starts at page 0 with the brand's page size.
            // The paging field is not read or changed here.
            Paging paging = new Paging();
            paging.setCount(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLocationStoreCountPerPage());
            paging.setCurrentPage(0);
            // getAppConfigs() may return null, and so may its custom catalog. Either case turns
            // menu browsing off instead of failing.
            AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
            // Menu browsing applies only when the brand supports an active custom catalog
            isMenuBrowsing = DraviviaAplication.getDraviviaAplicationInstance().getBrand().supportCustomCatalogConfigs()
                    && appConfigResponse != null && appConfigResponse.getCustomCatalog() != null && appConfigResponse.getCustomCatalog().isIsActive();
            viewModel.getLocations(new StoresRequest(paging, mLocation, 200000, false, isMenuBrowsing, false));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    /**
     * Sends the SMS notification choice as part of a user details update built by
     * generateUserUpdateData. Offline, the no-internet dialog is shown without the trailing false
     * flag the other offline paths pass.
     */
    private void updateUserProfileWithSmsNotification(boolean enabled) {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_update_user_details));
            UpdateUserDetailsRequest updateUserDetailsRequest = generateUserUpdateData(enabled);
            viewModel.updateUserDetails(updateUserDetailsRequest);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
}
