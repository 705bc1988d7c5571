package com.ce.android.base.app.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.beacon.BluetoothAdapterStatusReceiver;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.commonsnackbar.CommonSnackBar;
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar;
import com.ce.sdk.services.appcompatibility.AppCompatibilityService;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Home screen. It restores or requests authentication on resume, routes notification taps, and
 * loads offers, points and the review prompt.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener,
        View.OnClickListener, AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    public static int CATERING_SELECTED_TAB_ID = 0;
    public static boolean IS_ORDER_COMPLETED = false;

    private CommonSnackBar SignUpModal;
    private AppContentResponse response;
    private ReviewManager reviewManager;
    private TextView userNameTextView;
    private LinearLayout viewOffer;
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;
    private AppCompatibilityService appCompatibilityService = null;
    private boolean isShowBadgeCount = false;
    private boolean active = false;
    private final List<HomeOffersAdapter.HomeOffersItem> homeOffersItems = new ArrayList<>();
    private Paging paging = null;
    private boolean requestedANewAccessToken = false;
    private boolean triggerNoRefreshTokenHeapEventAfterInitialization = false;
    private boolean isStatsigSetUpWithUserId = false;
    private HomeScreenViewModel viewModel;
    private LoyaltySnackBar loyaltySnackBar;
    private HomeOffersAdapter homeOffersAdapter;

    /**
     * Decides once per launch whether to prompt for sign-in, using flags and the last seen version
     * name in "myPreference".
     */
    private void authenticationDialogPromptPreference() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        boolean firstLaunchAuthenticationAlertDisplayed = sharedPreferences.getBoolean("authentication_alert_shown", false);
        String oldVersion = sharedPreferences.getString("old_version_name","1.0.0");
        try {
            String newVersion = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;

            boolean automaticSignInFlow = sharedPreferences.getBoolean("automatic_sign_in", false);
            boolean buttonBasedSignInFlow = sharedPreferences.getBoolean("remember_me", false);
            // The new version is saved on every launch, whether or not the alert appears.
            // oldVersion was read before this write, so the check below still compares against the
            // previous launch.
            sharedPreferences.edit().putString("old_version_name",newVersion).apply();
            // The alert shows only when neither automatic sign-in nor remember-me is set, and
            // either it was never shown or the app version differs from the previous launch. The
            // default "1.0.0" stands in for a version that was never stored.
            if (!(firstLaunchAuthenticationAlertDisplayed && newVersion.equals(oldVersion)) && !automaticSignInFlow && !buttonBasedSignInFlow) {
                String alertMessage = getResources().getString(R.string.custom_dialog_alert_first_launch_authentication_message_text);
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, alertMessage);
                sharedPreferences.edit().putBoolean("authentication_alert_shown", true).apply();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Beacon detection starts only when the brand enables it and Bluetooth is available.
     */
    private void startServices() {
        setupGCM();
        // Start beacon detection service when the beacon feature is enabled and Bluetooth is available
        if (draviviaAplication.getBrand() != null && draviviaAplication.getBrand().isBeaconEnabled()) {
            if (BluetoothAdapterStatusReceiver.isBluetoothAvailable()) {
                BluetoothAdapterStatusReceiver.startBeaconDetectorService(this);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        announceHomeScreenAccessibility();
    }

    private void announceHomeScreenAccessibility() {
        // Announces the home screen after a short delay.
        new Handler().postDelayed(() -> {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(getString(R.string.accessbility_home_announcement, getString(R.string.app_name)));
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }, 2000);
    }

    private void checkAppCompatibility() {
        if (ServiceConnectionsHolder.getInstance().isAppCompatibilityServiceConnected()) {
            appCompatibilityService = ServiceConnectionsHolder.getInstance().getAppCompatibilityService();
            if (appCompatibilityService != null) {
                appCompatibilityService.setAppCompatibilityServiceListener(this);
                String applicationVersion = CommonUtils.getApplicationVersion(this);
                AppCompatibilityRequest appCompatibilityRequest = new AppCompatibilityRequest("Android", applicationVersion);
                try {
                    // The progress dialog is shown before the request is sent.
                    showProgressDialog(getString(R.string.prog_title_loading));
                    appCompatibilityService.checkAppCompatibility(appCompatibilityRequest);
                } catch (DraviviaException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When the service is not connected, the listener is registered and the application is
            // asked to bind. The compatibility request is not sent from this branch.
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            draviviaAplication.bindService(14);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume reads the extras of the latest notification
        // rather than those of the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String clientId = DraviviaAplication.getDraviviaAplicationInstance().getClientID();
        viewModel.getApplicationConfiguration(clientId);

        DraviviaAplication.getDraviviaAplicationInstance().setInitialAddressSetFromSharedPreferanceSavedData(false);

        // The catering tab index is stored statically so other screens can read it. It is 1 when
        // the home order button points to the map view, otherwise 0.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenOrderButtonPointToMapViewEnabled()) {
            MainActivity.CATERING_SELECTED_TAB_ID = 1;
        } else {
            MainActivity.CATERING_SELECTED_TAB_ID = 0;
        }

        // When signed out, the personalized message area is shown only if a greeting or message is
        // enabled and the signed-out background option is on.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
            if ((DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenPersonalizedMessageEnabled() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenPersonalizedGreetingEnabled())
                    && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenTopMessageViewBackgroundVisibleOnSignOutStateEnabled()) {
                viewOffer.setVisibility(View.VISIBLE);
                ConstraintLayout constraintPersonalisedMsgLayout = findViewById(R.id.activity_main_offers_layout_constraint_layout_personalized_message);
                constraintPersonalisedMsgLayout.setVisibility(View.VISIBLE);
            } else {
                viewOffer.setVisibility(View.GONE);
            }
        }

        // Any order in progress is discarded each time the home screen resumes: delivery data,
        // address, suite and selected store.
        OrderManager.getOrderManagerInstance().clearInstance();
        OrderManager.getOrderManagerInstance().clearDeliveryData();
        OrderManager.getOrderManagerInstance().setFullAddress(null);
        OrderManager.getOrderManagerInstance().setAptSuite(null);
        OrderManager.getOrderManagerInstance().setSelectedStore(null);

        // The static IS_ORDER_COMPLETED flag is reset after one check. reviewManager is nulled
        // first because openAppReview creates a new one only when it is null.
        if (IS_ORDER_COMPLETED) {
            reviewManager = null;
            openAppReview();
            IS_ORDER_COMPLETED = false;
        }

        active = true;

        handleIntercomVisibility(true);

        // A return from store detail keeps the current screen and clears the flag once. Otherwise
        // a Locations or Home fragment is replaced by a fresh HomeFragment.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isConfigurableStoreAvailable()) {
            if (DraviviaAplication.getDraviviaAplicationInstance().isComingFromStoreDetail()) {
                DraviviaAplication.getDraviviaAplicationInstance().setComingFromStoreDetail(false);
            } else {
                Fragment fragmentLocations = getSupportFragmentManager().findFragmentByTag("Locations");
                Fragment fragmentHome = getSupportFragmentManager().findFragmentByTag("Home");

                if (fragmentLocations != null || fragmentHome != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment(), "Home").commit();
                    setTitle(getString(R.string.title_home));
                }
            }
        }

        // The modal is dismissed on every resume, and the signed-out branch below may show it
        // again.
        if (SignUpModal != null) {
            SignUpModal.dismiss();
        }

        if (draviviaAplication.getAuthenticationSession() == null) {

            // Compared in seconds against the stored expiration. With the default of 0, a missing
            // expiration always counts as expired and takes the else branch.
            long currentTimestamp = System.currentTimeMillis() / 1000;
            SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
            long expirationTimestamp = sharedPreferences.getLong("access_token_expiration_time", 0);
            String refreshToken = sharedPreferences.getString("refresh_token", "");
            String accessToken = sharedPreferences.getString("access_token", "");

            // The stored access token is still valid, so the session is rebuilt from the saved
            // tokens without contacting the server.
            if (currentTimestamp < expirationTimestamp) {

                AuthenticationResponse authenticationResponse = new AuthenticationResponse();
                authenticationResponse.setRefreshToken(refreshToken);
                authenticationResponse.setAccessToken(accessToken);

                SDKContext.getContextInstance().setAccessToken(authenticationResponse.getAccessToken());
                SDKContext.getContextInstance().setAccountID(authenticationResponse.getAccountId());

                DraviviaAplication.getDraviviaAplicationInstance().setAuthenticationSession(authenticationResponse);

                getUserProfile();
                showAppContents();
                checkForImHereButton();

                // While requestedANewAccessToken is set, the point balance is not loaded here.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenLoyaltyPointsViewEnabled() && !requestedANewAccessToken) {
                    loadPointBalance();
                }
                // The loyaltySnackBar null check keeps the expiring-points request from repeating
                // on each resume once a snackbar exists.
                if((DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null) &&
                        (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null) &&
                        (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration()!= null) &&
                        (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled()) &&
                        (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getDisplayModal()) &&
                        (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) &&
                        (loyaltySnackBar == null))
                {
                    int noOfDays = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays();
                    viewModel.getNextExpirationPoints(noOfDays);
                }

            } else {
                // In the default login flow, an expired or missing token sends the user to
                // SignInActivity and this activity finishes.
                if (draviviaAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
                    Intent intent = new Intent(this, SignInActivity.class);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    startActivity(intent);
                    finish();
                } else if (draviviaAplication.getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {
                    // With automatic sign-in, a session holding only the refresh token is
                    // installed and a new access token is requested by local broadcast. An empty
                    // refresh token (the default) requests nothing.
                    if (sharedPreferences.getBoolean("automatic_sign_in", false)) {
                        if (!refreshToken.isEmpty()) {
                            AuthenticationResponse authenticationResponse = new AuthenticationResponse();
                            authenticationResponse.setRefreshToken(refreshToken);
                            DraviviaAplication.getDraviviaAplicationInstance().setAuthenticationSession(authenticationResponse);

                            Intent intent = new Intent().setAction("com.ce.android.base.app.activity.broadcast_request_new_access_token");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            requestedANewAccessToken = true;
                        }
                    } else {
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData() != null) {
                            IntercomManager.unregisterIntercomChat();
                        }

                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                            // Until Statsig has been set up with a user id, the sign-out event is
                            // deferred by the flag and sent after setup instead of immediately.
                            if (!isStatsigSetUpWithUserId) {
                                triggerNoRefreshTokenHeapEventAfterInitialization = true;
                                setupStatsig();
                            } else {
                                HeapEvents.getInstance().callSignOut("", "", "Refresh Token Not Available", null);
                            }
                        }

                        if (!DraviviaAplication.getDraviviaAplicationInstance().isSignUpModalClosed() && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpModalEnabled()) {
                            showSignUpModal();
                        }
                        if(loyaltySnackBar != null) {
                            loyaltySnackBar.dismiss();
                        }
                    }
                }
            }

            // While signed out, a notification tap is remembered so the messages screen can load
            // after sign-in.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if ((bundle.containsKey("is_push_notification_data") && bundle.getBoolean("is_push_notification_data"))
                        || (bundle.containsKey("is_beacon_notification_data") && bundle.getBoolean("is_beacon_notification_data"))) {
                    draviviaAplication.setLoadMessageFragmentAfterSignIn(true);
                }
            }
        } else {
            showAppContents();
            getUserProfile();
            checkForImHereButton();

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenLoyaltyPointsViewEnabled() && !requestedANewAccessToken) {
                loadPointBalance();
            }

            if((DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null) &&
                    (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty() != null) &&
                    (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration() != null) &&
                    (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled()) &&
                    (DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getDisplayModal()) &&
                    (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser()) &&
                    (loyaltySnackBar == null))
            {
                int noOfDays = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays();
                viewModel.getNextExpirationPoints(noOfDays);
            }

            if ((menuDrawerArrayAdapter != null) && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerProfileEnabled()) {
                menuDrawerArrayAdapter.updateProfileData(false);
                menuDrawerArrayAdapter.notifyDataSetChanged();
            }

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if ((bundle.containsKey("is_push_notification_data") && bundle.getBoolean("is_push_notification_data"))
                        || (bundle.containsKey("is_beacon_notification_data") && bundle.getBoolean("is_beacon_notification_data"))) {

                    // When this extra is absent, the notification opens the messages screen.
                    boolean shouldOpenMessageFragment = true;
                    if (bundle.containsKey("is_notification_load_on_message_fragment")) {
                        shouldOpenMessageFragment = bundle.getBoolean("is_notification_load_on_message_fragment");
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (shouldOpenMessageFragment) {

                        if ((bundle.containsKey("MessageID") || bundle.containsKey("OfferID")) && (fragmentManager.findFragmentByTag("Messages") == null)) {
                            openMessagesFragment(fragmentManager);
                        }
                        // Clears the flag so that later resumes with the same intent do not open
                        // the messages screen again.
                        getIntent().putExtra("is_push_notification_data", false);
                    } else if (fragmentManager.findFragmentByTag("Home") == null) {
                        fragmentManager.beginTransaction().replace(R.id.content_frame, new HomeFragment(), "Home").commit();
                        setTitle(getString(R.string.title_home));
                    }
                }
            }
            LocationUtil.getInstance().startLocationUpdates();
        }
    }

    private void showSignUpModal() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        SignUpModal = CommonSnackBar.Companion.make(contentView, getString(R.string.sign_up_modal_message), () -> navigateOrCloseSignUpModal(true),() -> navigateOrCloseSignUpModal(false));
        SignUpModal.show();
    }

    /**
     * Returns null only so the method can serve as a value-returning callback for the snackbar
     * actions. Passing false just records that the modal was closed.
     */
    private Void navigateOrCloseSignUpModal(boolean isNavigate){
        if(isNavigate) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("SignInFragment") == null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                    Intent authenticationIntent = new Intent(this, AuthenticationActivity.class);
                    authenticationIntent.putExtra("AUTHENTICATION_KEY", "SIGN_IN");
                    startActivityForResult(authenticationIntent, 1);
                } else {
                    SignInFragment signInFragment = new SignInFragment();
                    signInFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                    Bundle args = new Bundle();
                    args.putBoolean("isSignUp", false);
                    signInFragment.setArguments(args);
                    // commitAllowingStateLoss lets the replacement run even after state has been
                    // saved. It may then be lost if the activity is restored.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, signInFragment, "SignInFragment").commitAllowingStateLoss();
                    setTitle(getResources().getString(R.string.fragment_sign_in_title_text));
                }
            }
        } else {
            DraviviaAplication.getDraviviaAplicationInstance().setSignUpModalClosed(true);
        }
        return null;
    }

    /**
     * Runs only when isShowBadgeCount is set. Paging and the offer list are reset so content
     * reloads from the first page, or the application is asked to bind if the content service is
     * not connected.
     */
    private void showAppContents() {
        if (isShowBadgeCount) {
            if (ServiceConnectionsHolder.getInstance().isAppContentServiceConnected()) {
                paging = null;
                homeOffersItems.clear();
                if (homeOffersAdapter != null) {
                    if (userNameTextView != null) {
                        userNameTextView.setVisibility(View.GONE);
                        homeOffersAdapter.notifyDataSetChanged();
                    }
                }
                getAppContent(false);
            } else {
                draviviaAplication.bindService(7);
            }
        }
    }

    private void openAppReview() {
        // A review is prompted after the first order, or once the configured number of months has
        // passed since the last saved order date. That date is saved only when a prompt starts.
        if ((CommonUtils.getOrdersCount(this) == 1) || isValidDurationToPrompt()) {
            if (reviewManager == null) {
                CommonUtils.saveLastOrderDate(MainActivity.this);
                reviewManager = ReviewManagerFactory.create(MainActivity.this);
                CommonUtils.AppReview(MainActivity.this, reviewManager);
            }
        }
    }

    /**
     * Returns false when no previous date is stored or the stored date cannot be parsed. For
     * example, with getAppReviewPromptMonths returning 3, a gap of 2 months gives false and a gap
     * of 3 or more gives true.
     */
    private boolean isValidDurationToPrompt() {
        boolean isValidDurationToPrompt = false;
        String previousDate = CommonUtils.getLastOrderDate(MainActivity.this);
        String currentDate = CommonUtils.getCurrentDate();
        if (previousDate != null) {
            try {
                int difference = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getAppReviewPromptMonths();
                // Both the stored and the current date must use this yyyy/MM/dd pattern. A
                // previous date in another format throws ParseException, and the method returns
                // false.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                int differenceBetween = monthsBetween(Objects.requireNonNull(simpleDateFormat.parse(previousDate)), simpleDateFormat.parse(currentDate));
                if (differenceBetween >= difference) {
                    isValidDurationToPrompt = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isValidDurationToPrompt;
    }
}
