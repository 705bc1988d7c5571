package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.ClientConfig;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.ImHereResponse;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;

/**
 * Extends the functioning of {@link BaseActivity} and contains the Navigation Drawer and the Content view
 */

public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener, View.OnClickListener, AppContentListener,
        AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    private String appEnv;
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private AppContentResponse response;
    private UserDetailsResponse userDetailsRes;
    private HomeScreenViewModel viewModel;
    private LoyaltySnackBar loyaltySnackBar;
    private boolean isShowBadgeCount = false;
    private LinearLayout viewOffer;
    private LinearLayout dotViewIndicator;
    private HorizontalScrollView horizontalScrollViewDotIndicator;
    private int deviceHeight;
    private boolean active = false;
    private final BroadcastReceiver signOutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both logout flags are set before unregisterFromGCM runs, so they are already in
            // place when it does.
            logoutRequested = true;
            logoutByAccountDeletion = true;
            unregisterFromGCM();
        }
    };
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    private final BroadcastReceiver openSignInSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered only for the "open_sign_in_success" filter, so the
            // action checked here is the same one it was registered with.
            if (intent.getAction().equalsIgnoreCase("open_sign_in_success")) {
                loadMenuDrawerItems();
            }
        }
    };

    /**
     * While the drawer is open, the three branches reduce to
     * isIntercomVisible(!showLauncherOnlyInHome, !showMessageOnlyInHome). For example,
     * launcher-only-in-home false and message-only-in-home true gives (true, false). With no
     * Intercom chat data configured, nothing is changed.
     */
    private void handleIntercomVisibility(final boolean isDrawerClosed) {
        final IntercomManager.IntercomData intercomChatData = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData();
        if (intercomChatData != null) {
            if (isDrawerClosed) {
                // Closed drawer case: Always make it visible
                IntercomManager.isIntercomVisible(true, true);
            } else {
                // Opened drawer case
                if (intercomChatData.isShowLauncherOnlyInHome() && intercomChatData.isShowMessageOnlyInHome()) {
                    IntercomManager.isIntercomVisible(false, false);
                } else if (intercomChatData.isShowLauncherOnlyInHome() && !intercomChatData.isShowMessageOnlyInHome()) {
                    IntercomManager.isIntercomVisible(false, true);
                } else {
                    // !intercomChatData.isShowLauncherOnlyInHome()
                    IntercomManager.isIntercomVisible(true, intercomChatData.isShowLauncherOnlyInHome() || !intercomChatData.isShowMessageOnlyInHome());
                }
            }
        }
    }

    /**
     * Sets or clears only the given bits and leaves every other window flag as it was. For
     * example, flags 0b0110 with bits 0b0100 and on false gives 0b0010. The window applies the
     * change only through setAttributes.
     */
    public static void setWindowFlag(final Activity activity, final int bits, final boolean on) {
        final Window win = activity.getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.AppThemeMaterialTranslucentStatus);
        super.onCreate(savedInstanceState);
        // this will enable the transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Translucent status is cleared so the transparent status bar color set next takes effect.
        // The content is drawn behind the bar through the layout-fullscreen UI flags.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        viewModel = ViewModelUtils.activityViewModel(this, HomeScreenViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new HomeScreenViewModel(
                        DraviviaAplication.getApplicationNetworkService(),
                        DraviviaAplication.getDataBase()
                );
            }
        });

        mDrawerList = findViewById(R.id.left_drawer);
        // An empty response keeps this field non-null until real app content arrives.
        response = new AppContentResponse();

        isShowBadgeCount = draviviaAplication.getBrand().enableNewInboxCount();
        viewOffer = findViewById(R.id.custom_home_screen_offers_layout);

        dotViewIndicator = findViewById(R.id.activity_main_offers_dot_view_reward_cards);
        horizontalScrollViewDotIndicator = findViewById(R.id.activity_main_offers_dot_view_reward_cards_scrollview);

        deviceHeight = getResources().getDisplayMetrics().heightPixels;

        // Falls back to "Production" when no environment has been stored.
        appEnv = getSharedPreferences("myPreference", MODE_PRIVATE).getString("app_environment", "Production");
        if (appEnv == null) {
            appEnv = "Production";
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // With bottom tabs enabled, the drawer sits at the end edge and takes three quarters
            // of the screen width. For example, 1080 px wide gives an 810 px drawer.
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(3 * width / 4, DrawerLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            mDrawerList.setLayoutParams(params);
            setupBottomTabItems();
        }
        setUpDrawerMenu();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.transparent_back_button, GravityCompat.START);
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.menu_icon, R.string.drawer_open,
                R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(final View view) {
                // Intercom is restored on close only while active is true. Opening the drawer
                // always applies the open-state rules.
                if (active) {
                    handleIntercomVisibility(true);
                }
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(final View drawerView) {
                //Refreshing the drawer badge count if new message or offer has arrived
                refreshBadgeCount();

                handleIntercomVisibility(false);
                setTitle(getString(R.string.title_menu));
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // loads the fragment only a fresh onCreate
        loadHomeFragment(getSupportFragmentManager());

        // After a logout, the sign-in prompt is not shown again on a signed-out start.
        boolean isComingFromLogout = getSharedPreferences("myPreference", MODE_PRIVATE).getBoolean("is_coming_from_logout", false);

        //check whether user already logged in or not, if logged in the system will send the appContent request
        if (draviviaAplication.getAuthenticationSession() != null) {
            startServices();
            // App content is requested here only when the service is already connected. Otherwise,
            // only the service binding is started.
            if (isShowBadgeCount) {
                if (ServiceConnectionsHolder.getInstance().isAppContentServiceConnected()) {
                    getAppContent(true);
                } else {
                    draviviaAplication.bindService(7);
                }
            }
        } else {
            if (!isComingFromLogout) {
                authenticationDialogPromptPreference();
            }
        }
        /**
         * This method will setup the Home Screen Buttons
         */
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getHomeScreenButtons() != null && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().getHomeScreenButtons().isEmpty()) {
            setupHomeScreenButtons();
        }
        checkAllPermissions();

        //SETTING UP THE SURFACE IMAGE
        final FrameLayout mainLayout = findViewById(R.id.content_frame);
        CommonUtils.setupSurface(mainLayout, this);

        setupHomeScreenLoyaltyPointsView();
        //Signin Receiver's
        LocalBroadcastManager.getInstance(this).registerReceiver(openSignInReceiver, new IntentFilter("open_sign_in"));
        // One receiver is registered under two filters. A single unregisterReceiver call removes
        // both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(openSignInReceiver, new IntentFilter("open_sign_up"));
        LocalBroadcastManager.getInstance(this).registerReceiver(openSignInSuccessReceiver, new IntentFilter("open_sign_in_success"));

        // The badge receivers exist only when the new inbox count is enabled, so any unregistering
        // has to follow the same condition.
        if (isShowBadgeCount) {
            // Refresh message count when a new notification arrives in background
            LocalBroadcastManager.getInstance(this).registerReceiver(newOffersAndMessages, new IntentFilter("refresh_request"));
            LocalBroadcastManager.getInstance(this).registerReceiver(newOffersAndMessages, new IntentFilter("new_messages_offers"));
            LocalBroadcastManager.getInstance(this).registerReceiver(OffersAndMessagesUpdated, new IntentFilter("messages_offers_update"));
        }

        IntercomManager.enableIntercomPushMessages(this, getApplication());

        // Receiver when user's account is removed
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(signOutBroadcastReceiver, new IntentFilter("com.ce.android.base.app.fragment.DeleteAccountBottomSheet"));

        // Show home screen top image
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenTopImageEnable()) {
            findViewById(R.id.image_view_home_screen_top_image).setVisibility(View.VISIBLE);
        }

        // Receiver when we want to refresh main activity content
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshMainActivityContent, new IntentFilter("com.ce.android.base.app.activity.broadcast_refresh_main_activity_content"));

        // Setup View Model and his components
        observeAppConfigs();
        // Every observer is bound to this activity's lifecycle, so results are delivered only
        // while it is at least started.
        observeAppContent();
        observeNextExpirationPoints();
        observeUserDetails();
        observeUpdateUserDetails();
        observePointBalance();
        observeImHere();
        observeDefaultGiftCard();
        observeMarkImHere();
        observeLocations();
    }

    private void observeAppConfigs() {
        // Only a Left result is handled. On a failure, the drawer, buttons and tabs keep what
        // onCreate built from the earlier brand settings.
        viewModel.getWebAppConfigLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                AppConfigResponse response = (AppConfigResponse) ((Either.Left) either).component1();
                DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(response);
                // The drawer, home buttons and bottom tabs are rebuilt after the new configs are
                // stored, so they reflect the fresh configuration.
                setUpDrawerMenu();
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getHomeScreenButtons() != null && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().getHomeScreenButtons().isEmpty()) {
                    setupHomeScreenButtons();
                }
                if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                    setupBottomTabItems();
                }
            }
        });
    }

    private void observeAppContent() {
        viewModel.getAppContentLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                onAppContentServiceSuccess((AppContentResponse) ((Either.Left) either).component1());
            } else if (either instanceof Either.Right) {
                onAppContentServiceError((DraviviaException) ((Either.Right) either).component1());
            }
        });
    }

    private void observeNextExpirationPoints() {
        // getContentIfNotHandled hands out the content once. When LiveData redelivers the same
        // event, it yields null, neither branch runs, and the snack bar is not shown again.
        viewModel.getNextExpiringPointsLiveData().observe(this, event -> {
            if (event != null) {
                Either<NextExpiringPointsResponse, DraviviaException> either = event.getContentIfNotHandled();
                if (either instanceof Either.Left) {
                    final NextExpiringPointsResponse response = (NextExpiringPointsResponse) ((Either.Left) either).component1();
                    // Show next expiring points snack bar if its not closed by the user yet
                    if (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) {
                        final View view = getWindow().getDecorView().findViewById(android.R.id.content);
                        // The callback returns null to satisfy a Unit-returning function type.
                        loyaltySnackBar = LoyaltySnackBar.Companion.make(view, response.getNextExpiringPoints(), response.getExpiryDate(), () -> {
                            navigateToLoyaltyScreen(true);
                            return null;
                        });
                        loyaltySnackBar.show();
                    }
                } else if (either instanceof Either.Right) {
                    final DraviviaException exception = (DraviviaException) ((Either.Right) either).component1();
                    // 1008: authentication failed
                    if (exception.getStatusCode() == 1008) {
                        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                    }
                }
            }
        });
    }

    private void observeUserDetails() {
        viewModel.getUserDetailsLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                onGetUserDetailsSuccess((UserDetailsResponse) ((Either.Left) either).component1());
            } else if (either instanceof Either.Right) {
                final DraviviaException exception = (DraviviaException) ((Either.Right) either).component1();
                // Same handling as the other observers. On status 1008 the stored login is
                // cleared, and other errors are ignored.
                if (exception.getStatusCode() == 1008) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                }
            }
        });
    }

    private void observeUpdateUserDetails() {
        viewModel.getUpdateUserDetailsStatusLiveData().observe(this, event -> {
            // Unlike the expiring-points observer, the event is not null-checked here before it is
            // read.
            Either<Boolean, DraviviaException> eventResult = event.getContentIfNotHandled();
            if (eventResult instanceof Either.Left) {
                onUpdateUserDetailsSuccess();
            } else if (eventResult instanceof Either.Right) {
                onUpdateUserDetailsError((DraviviaException) ((Either.Right) eventResult).component1());
            }
        });
    }

    /**
     * The progress dialog is shown before the request, so it is already visible when the result
     * arrives.
     */
    private void getUserProfile() {
        showProgressDialog(getString(R.string.prog_title_update_user_details));
        viewModel.getUserDetails();
    }

    private void observePointBalance() {
        viewModel.getPointBalanceLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                onPointBalanceSuccess((PointBalanceResponse) ((Either.Left) either).component1());
            } else if (either instanceof Either.Right) {
                onPointBalanceError((DraviviaException) ((Either.Right) either).component1());
            }
        });
    }

    private void observeImHere() {
        viewModel.getImHereLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                onImHereSuccess((OrderHistoryResponse) ((Either.Left) either).component1());
            } else if (either instanceof Either.Right) {
                final DraviviaException exception = (DraviviaException) ((Either.Right) either).component1();
                if (exception.getStatusCode() == 1008) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                }
            }
        });
    }

    private void observeDefaultGiftCard() {
        viewModel.getDefaultGiftCardLiveData().observe(this, either -> {
            if (either instanceof Either.Left) {
                onGiftCardSuccess((GiftCardResponse) ((Either.Left) either).component1());
            } else if (either instanceof Either.Right) {
                onGiftCardError((DraviviaException) ((Either.Right) either).component1());
            }
        });
    }

    private void observeMarkImHere() {
        viewModel.getMarkImHereLiveData().observe(this, event -> {
            Either<ImHereResponse, DraviviaException> markImHereResponse = event.getContentIfNotHandled();
            if (markImHereResponse instanceof Either.Left) {
                final ImHereResponse response = (ImHereResponse) ((Either.Left) markImHereResponse).component1();
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.getMessage());
            } else if (markImHereResponse instanceof Either.Right) {
                // The generic error dialog is shown for every failure, whatever the status code.
                // Credentials are cleared only for 1008.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                final DraviviaException exception = (DraviviaException) ((Either.Right) markImHereResponse).component1();
                if (exception.getStatusCode() == 1008) {
                    CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                }
            }
            // The progress dialog is stopped after success, after failure, and also when the event
            // was already handled and carried no content.
            stopProgressDialog();
        });
    }

    private void observeLocations() {
        viewModel.getLocationsLiveData().observe(this, event -> {
            Either<StoresResponse, DraviviaException> result = event.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                onOrderLocationSuccess((StoresResponse) ((Either.Left) result).component1());
            } else if (result instanceof Either.Right) {
                onOrderLocationError();
            }
        });
    }

    private void promptSmsSettingsOption() {
        // The user details come from the cache, not a network call. With nothing cached, or no
        // extended attributes, no prompt is shown.
        userDetailsRes = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
        if (userDetailsRes != null && userDetailsRes.getExtendedAttributes() != null) {

            final AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
            if (appConfigs != null) {
                final ClientConfig clientConfig = appConfigs.getClientConfig();
                // The SMS prompt appears only when SMS is enabled in the client config and the
                // cached user has no transactional SMS attribute yet. A cached user who already
                // has that attribute is not asked again.
                if (clientConfig != null && clientConfig.getSms().isEnabled() && !userDetailsRes.getExtendedAttributes().containsKey(getString(R.string.attribute_key_transactional_sms))) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.SMS_NOTIFICATION, getString(R.string.sms_sett_prompt_question), false);
                }
            }
        }
    }
}
