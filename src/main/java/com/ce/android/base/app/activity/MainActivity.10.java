package com.ce.android.base.app.activity;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.statsig.androidsdk.IStatsigCallback;
import com.statsig.androidsdk.InitializationDetails;
import com.statsig.androidsdk.Statsig;
import com.statsig.androidsdk.StatsigUser;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home screen activity. It handles user-detail and point balance results, the Statsig user setup
 * and its callbacks, the offers carousel dot indicator, the app update sheet and runtime
 * permission requests.
 */
public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener, View.OnClickListener, AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {
    private static final String TAG;
    private String appEnv;
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;
    private int deviceHeight;
    private HomeScreenViewModel viewModel;
    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * Final list, so the adapter and the click handler always share the same instance.
     */
    private final List<HomeOffersAdapter.HomeOffersItem> homeOffersItems = new ArrayList<>();
    private LinearLayoutManager horizontalLayoutManager;
    private LinearLayout dotViewIndicator;
    private HorizontalScrollView horizontalScrollViewDotIndicator;
    private ConstraintLayout homeScreenLoyaltyPointsLayout;
    private boolean isHomeScreenLoyaltyPointViewVisible = false;
    private String phoneNumber = null;
    private TextView homeScreenLoyaltyText;
    private TextView homeScreenLoyaltyPointsNumber;
    private TextView homeScreenLoyaltyPointsText;
    /**
     * One-shot flag consumed by onStatsigUpdateUser.
     */
    private boolean triggerNoRefreshTokenHeapEventAfterInitialization = false;
    private boolean isStatsigSetUpWithUserId = false;
    /**
     * One-shot flag: it stays true only until the next successful user-detail load sends the
     * sign-in events.
     */
    private boolean isSignInSuccess = false;
    private String userEmail;
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes homeOffersItems directly, so that list must stay in the same order
        // as the adapter's items.
        CommonUtils.homeOffersItemOnItemClick(this, homeOffersItems.get(position));
    }

    public void onGetUserDetailsSuccess(final UserDetailsResponse userDetailsResponse) {
        stopProgressDialog();

        // A null response skips caching, analytics and Statsig, and also fails the customer check
        // below.
        if (userDetailsResponse != null) {
            // The response is cached under "user_details_cache", and the user ID is saved to
            // "myPreference" only when present.
            DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", userDetailsResponse);
            if(userDetailsResponse.getUserId()!=null) {
                DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit().putString("userId", userDetailsResponse.getUserId()).apply();
            }
            userEmail = userDetailsResponse.getEmail();

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData() != null) {
                IntercomManager.registerIntercomChat(appEnv, userDetailsResponse, DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData(), deviceHeight);
            }

            // The drawer profile is refreshed only when the adapter exists and the brand shows a
            // profile in the drawer.
            if (menuDrawerArrayAdapter != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerProfileEnabled()) {
                menuDrawerArrayAdapter.updateProfileData(false);
                menuDrawerArrayAdapter.notifyDataSetChanged();
            }

            // The Statsig user is keyed by user ID, so without an ID no Statsig update happens
            // here.
            if(userDetailsResponse.getUserId() != null){
                setupStatsig(userDetailsResponse.getUserId());
            }

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled() || DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().IdentifyHeapUser(userDetailsResponse);
                }
                // The sign-in events fire once per sign-in. The flag is cleared after sending, so
                // later user-detail loads don't repeat them. Heap identifies the user just above,
                // before its sign-in event is sent.
                if (isSignInSuccess) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                        SegmentEvents.getInstance().callSignIn(this, userDetailsResponse.getEmail());
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                        HeapEvents.getInstance().callSignIn(userDetailsResponse.getEmail());
                    }
                    isSignInSuccess = false;
                }
            }
        }

        // The order customer is set only when the details meet the brand's required fields.
        // Otherwise any previously set customer is left as it is.
        if (isUserDetailsAvailable(userDetailsResponse)) {
            Customer customer = new Customer();
            customer.setEmail(userDetailsResponse.getEmail());
            customer.setFirstName(userDetailsResponse.getFirstName());
            customer.setLastName(userDetailsResponse.getLastName());
            customer.setPhone(userDetailsResponse.getPhoneNumber());
            customer.setCustomerId(userDetailsResponse.getUserId());
            OrderManager.getOrderManagerInstance().setCustomer(customer);
        }
    }

    public void onUpdateUserDetailsSuccess() {
        stopProgressDialog();
        Toast.makeText(getApplicationContext(), getString(R.string.message_user_sms_update_success), Toast.LENGTH_SHORT).show();
    }

    public void onUpdateUserDetailsError(final DraviviaException exception) {
        stopProgressDialog();
        if (exception != null) {
            // Token errors ("invalid_token" or "unauthorized") send the user to sign in before any
            // dialog logic runs. The description is compared before its null check further down,
            // so it must be present here.
            if (exception.getErrorDescription().equalsIgnoreCase("invalid_token") || exception.getErrorDescription().equalsIgnoreCase("unauthorized")) {
                baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_IN);
            } else {
                // A server message is shown as-is only when neither the message nor the
                // description is one of the generic placeholders ("Error", "Exception Occurred.").
                // Anything generic falls through to the status-code and SSL checks below.
                if (exception.getErrorMessage() != null && !exception.getErrorMessage().equalsIgnoreCase("Error") && !exception.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && exception.getErrorDescription() != null && !exception.getErrorDescription().equalsIgnoreCase("Error")) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
                } else {
                    // Status 1008 clears stored login credentials without showing a dialog.
                    if (exception.getStatusCode() == 1008) {
                        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                    } else {
                        // A generic "Exception Occurred." whose description names
                        // javax.net.ssl.SSLException is reported as no internet rather than as a
                        // generic error.
                        if (exception.getErrorMessage() != null && exception.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && exception.getErrorDescription().contains("javax.net.ssl.SSLException")) {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
                        } else {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                        }
                    }
                }
            }
        } else {
            // A null exception still gives the user a generic error dialog.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * The phone number is always required. First and last names are required only when the brand
     * requires them. Null, empty and whitespace-only values all count as missing, and a null
     * response gives false.
     */
    private boolean isUserDetailsAvailable(final UserDetailsResponse userDetailsResponse) {
        boolean isUserDetailsAvailable = false;
        if (userDetailsResponse != null) {
            if (draviviaAplication.getBrand().isFirstNameRequired() && draviviaAplication.getBrand().isLastNameRequired()) {
                isUserDetailsAvailable = userDetailsResponse.getFirstName() != null && !userDetailsResponse.getFirstName().trim().equalsIgnoreCase("") && userDetailsResponse.getLastName() != null && !userDetailsResponse.getLastName().trim().equalsIgnoreCase("") && userDetailsResponse.getPhoneNumber() != null && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase("");
            } else if (draviviaAplication.getBrand().isFirstNameRequired() && !draviviaAplication.getBrand().isLastNameRequired()) {
                isUserDetailsAvailable = userDetailsResponse.getFirstName() != null && !userDetailsResponse.getFirstName().trim().equalsIgnoreCase("") && userDetailsResponse.getPhoneNumber() != null && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase("");
            } else if (!draviviaAplication.getBrand().isFirstNameRequired() && draviviaAplication.getBrand().isLastNameRequired()) {
                isUserDetailsAvailable = userDetailsResponse.getLastName() != null && !userDetailsResponse.getLastName().trim().equalsIgnoreCase("") && userDetailsResponse.getPhoneNumber() != null && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase("");
            } else {
                if (userDetailsResponse.getPhoneNumber() != null && !userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase("")) {
                    isUserDetailsAvailable = true;
                }
            }
        }
        return isUserDetailsAvailable;
    }

    private void loadPointBalance() {
        viewModel.getPointBalance();
    }

    public void onPointBalanceSuccess(final PointBalanceResponse pointBalanceResponse) {
        if (pointBalanceResponse != null) {
            Log.d(TAG, "onPointBalanceSuccess: " + pointBalanceResponse.getConfirmedPoints());
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenLoyaltyPointsViewEnabled()) {
                // This flag is kept in step with the layout's visibility in every branch here and
                // in onPointBalanceError.
                isHomeScreenLoyaltyPointViewVisible = true;
                homeScreenLoyaltyText.setVisibility(View.VISIBLE);
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHomeScreenLoyaltyPointsNumberCommaSeperaterAdded()) {
                    // NumberFormat.getInstance() uses the default locale's grouping separator,
                    // e.g. 12345 becomes "12,345" in an English locale.
                    int confirmedPoint = pointBalanceResponse.getConfirmedPoints();
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    String formattedNumberWithComma = numberFormat.format(confirmedPoint);
                    homeScreenLoyaltyPointsNumber.setText(formattedNumberWithComma);
                } else {
                    homeScreenLoyaltyPointsNumber.setText(String.valueOf(pointBalanceResponse.getConfirmedPoints()));
                }
                homeScreenLoyaltyPointsText.setText(CommonUtils.getFormattedText(getPointsCountText(pointBalanceResponse.getConfirmedPoints())));
                homeScreenLoyaltyPointsLayout.setVisibility(View.VISIBLE);
            } else {
                isHomeScreenLoyaltyPointViewVisible = false;
                homeScreenLoyaltyPointsLayout.setVisibility(View.GONE);
            }
        } else {
            isHomeScreenLoyaltyPointViewVisible = false;
            homeScreenLoyaltyPointsLayout.setVisibility(View.GONE);
        }

    }

    public void onPointBalanceError(final DraviviaException exception) {
        isHomeScreenLoyaltyPointViewVisible = false;
        homeScreenLoyaltyPointsLayout.setVisibility(View.GONE);
        // Status 1008 clears stored login credentials, as in onUpdateUserDetailsError. The view is
        // hidden for every error.
        if (exception.getStatusCode() == 1008) {
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
        }
    }

    private String getPointsCountText(final int pointBalance) {
        String pointsCountText;
        if (pointBalance == 0) {
            pointsCountText = getString(R.string.home_screen_loyalty_view_points_text);
        } else {
            // Only 0 and values of 2 or more take the plural text. 1, and any negative balance,
            // take the singular text.
            if (pointBalance < 2) {
                pointsCountText = getString(R.string.home_screen_loyalty_view_point_text);
            } else {
                pointsCountText = getString(R.string.home_screen_loyalty_view_points_text);
            }
        }
        return pointsCountText;
    }

    /**
     * Must run before any point balance callback, because those callbacks use these views without
     * null checks.
     */
    public void setupHomeScreenLoyaltyPointsView() {
        homeScreenLoyaltyPointsLayout = findViewById(R.id.activity_main_offers_layout_constraint_layout_loyalty_points);
        homeScreenLoyaltyText = findViewById(R.id.activity_main_offers_layout_text_view_loyalty_text);
        homeScreenLoyaltyPointsNumber = findViewById(R.id.activity_main_offers_layout_text_view_loyalty_points_number);
        homeScreenLoyaltyPointsText = findViewById(R.id.activity_main_offers_layout_text_view_loyalty_points_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), homeScreenLoyaltyText, TextViewUtils.TextViewTypes.HOME_SCREEN_LOYALTY_TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), homeScreenLoyaltyPointsText, TextViewUtils.TextViewTypes.HOME_SCREEN_LOYALTY_TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), homeScreenLoyaltyPointsNumber, TextViewUtils.TextViewTypes.HOME_SCREEN_LOYALTY_POINTS);
        homeScreenLoyaltyPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loyaltyPointsIntent = new Intent(MainActivity.this, FragmentHostActivity.class);
                // FragmentHostActivity reads this extra to pick the fragment it shows.
                loyaltyPointsIntent.putExtra("bottom_tab_navigation_fragment", "LoyaltyFragment");
                startActivity(loyaltyPointsIntent);
            }
        });
    }

    private void closeAndHideKeyboard() {
        // Close the navigation drawer
        mDrawerLayout.closeDrawer(mDrawerList);

        // Hide Keyboard
        CommonUtils.hideSoftKeyboard(this);
    }

    private void showProgressDialog(final String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    @Override
    public void onClick(final View view) {

    }

    @Override
    public void onAppOffersServiceSuccess(final AppOffersResponse appOffersResponse) {

    }

    public void displayVersionCheckerLayout() {
        final BottomSheetDialog versionCheckerBottomSheetDialog = new BottomSheetDialog(this);

        View versionCheckerBottomSheetDialogLayout = LayoutInflater.from(this).inflate(R.layout.custom_version_checker_layout, null);
        versionCheckerBottomSheetDialog.setContentView(versionCheckerBottomSheetDialogLayout);
        // The sheet can't be dismissed by back or outside taps. The update button is its only
        // action.
        versionCheckerBottomSheetDialog.setCancelable(false);

        versionCheckerBottomSheetDialog.show();

        // These views come from the inflated layout, so they can be looked up after show().
        TextView versionCheckerBottomSheetTitle = versionCheckerBottomSheetDialogLayout.findViewById(R.id.version_checker_layout_title_text);
        TextView versionCheckerBottomSheetDescription = versionCheckerBottomSheetDialogLayout.findViewById(R.id.version_checker_layout_discription_text);
        MaterialButton versionCheckerBottomSheetUpdateButton = versionCheckerBottomSheetDialogLayout.findViewById(R.id.version_checker_layout_btn_upgrade);
        CommonUtils.setTextViewStyle(getApplicationContext(), versionCheckerBottomSheetTitle, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), versionCheckerBottomSheetDescription, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), versionCheckerBottomSheetUpdateButton, TextViewUtils.TextViewTypes.BUTTON);
        versionCheckerBottomSheetUpdateButton.setOnClickListener(v -> {
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }

    private void openCallIntent(final String phoneNumber){
        // The number is stored on the activity before the permission check, so it is set whether
        // the call starts now or the permission prompt is shown.
        if (CommonUtils.isTelephonyEnabled(this)) {
            this.phoneNumber = phoneNumber;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // ACTION_CALL dials directly and needs CALL_PHONE. Without it, the permission is
            // requested and no call is made here.
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 9698);
            } else {
                startActivity(callIntent);
            }
        } else {
            Toast.makeText(
                            this,
                            getResources()
                                    .getString(R.string.custom_dialog_alert_no_phone_services_message),
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void checkAllPermissions() {
        // Check if all permissions are granted
        List<String> permissionsNeeded = new ArrayList<>();
        
        // The Bluetooth connect, scan and advertise runtime permissions exist only from Android 12
        // (API 31).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_ADVERTISE);
        }

        permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // POST_NOTIFICATIONS is a runtime permission only from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // Only permissions not yet granted are requested. If every one is granted, no prompt is
        // shown. The request code identifies this request in the result callback.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 8762);
        }
    }

    private void setupStatsig(String userId) {
        StatsigUser user = new StatsigUser(userId);
        // Declared final because the anonymous map initializer below captures it.
        final String clientId;
        HashMap<String, String> hashMap;
        // "Production" is the default when no environment is stored. Any other stored value
        // selects the dev client ID.
        String appEnvironmentType = getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("app_environment", "Production");

        if (appEnvironmentType.equalsIgnoreCase("Production")) {
            clientId = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getClientIdProd();
            hashMap = new HashMap<String, String>() {{ put("clientId", clientId); }};
        } else {
            clientId = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getClientIdDev();
            hashMap = new HashMap<String, String>() {{ put("clientId", clientId); }};
        }

        user.setCustom(hashMap);
        // The update is asynchronous. Completion is reported through onStatsigUpdateUser on this
        // activity.
        Statsig.updateUserAsync(user, MainActivity.this);

        // This is set as soon as the update is started, not when Statsig finishes it.
        isStatsigSetUpWithUserId = true;
    }

    /**
     * Sets up an anonymous Statsig user (no user ID) with the same environment-based client ID. It
     * leaves isStatsigSetUpWithUserId unchanged.
     */
    private void setupStatsig() {
        StatsigUser user = new StatsigUser();
        final String clientId;
        HashMap<String, String> hashMap;
        String appEnvironmentType = getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("app_environment", "Production");

        if (appEnvironmentType.equalsIgnoreCase("Production")) {
            clientId = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getClientIdProd();
            hashMap = new HashMap<String, String>() {{ put("clientId", clientId); }};
        } else {
            clientId = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getClientIdDev();
            hashMap = new HashMap<String, String>() {{ put("clientId", clientId); }};
        }

        user.setCustom(hashMap);
        Statsig.updateUserAsync(user, MainActivity.this);
    }

    @Override
    public void onStatsigInitialize() {
        Log.d(TAG, "Statsig is Initialized");
    }

    @Override
    public void onStatsigInitialize(InitializationDetails initDetails) {
        Log.d(TAG, "Statsig is Initialized");
    }

    @Override
    public void onStatsigUpdateUser() {
        Log.d(TAG, "Statsig user updated");

        // A pending sign-out event is sent once, after the next Statsig user update completes, and
        // the flag is cleared first so it can't repeat.
        if (triggerNoRefreshTokenHeapEventAfterInitialization) {
            triggerNoRefreshTokenHeapEventAfterInitialization = false;
            HeapEvents.getInstance().callSignOut("", "", "Refresh Token Not Available", null);
        }
    }

    private void dotIndicator(int dotIndicatorPosition) {

        // Redraws every dot for the current item count, so the indicator follows the adapter's
        // size on each call.
        CommonUtilsKt.INSTANCE.setDotsLayout(this, dotViewIndicator, horizontalLayoutManager.getItemCount(), dotIndicatorPosition);

        // scroll the indicator so that the current dot stays in view
        double horizontalScrollViewWidth;

        // The cast makes this a floating-point division, so the ratio is not truncated to 0. For
        // example, position 30 of 100 items in a 600 px wide strip gives 0.3 * 600 = 180 px.
        horizontalScrollViewWidth = (double) dotIndicatorPosition / horizontalLayoutManager.getItemCount() * horizontalScrollViewDotIndicator.getWidth();

        // Within 20 dots of either end, the strip is pinned to its start or end. Only positions in
        // between use the proportional offset computed above.
        if (dotIndicatorPosition < 20) {
            horizontalScrollViewDotIndicator.scrollTo(0, 0);
        } else if (dotIndicatorPosition > horizontalLayoutManager.getItemCount() - 20) {
            horizontalScrollViewDotIndicator.fullScroll(View.FOCUS_RIGHT);
        } else {
            horizontalScrollViewDotIndicator.scrollTo((int) horizontalScrollViewWidth, 0);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
