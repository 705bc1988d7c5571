package com.ce.android.base.app.activity;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MenuDrawerArrayAdapter;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.fragment.PasswordResetRequestFragment;
import com.ce.android.base.app.fragment.SettingsFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.interfaces.IClickAction;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CompatibilityConfirmationDialog;
import com.ce.android.base.app.util.FCMUtil;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.sdk.services.appcompatibility.AppCompatibilityServiceListener;
import com.ce.sdk.services.appcontent.AppContentListener;
import com.ce.sdk.services.appcontent.AppOffersListener;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.statsig.androidsdk.IStatsigCallback;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements AppCompatibilityServiceListener, View.OnClickListener, AppContentListener, AppOffersListener, IClickAction, HomeOffersAdapter.HomeOffersItemClickListener, IStatsigCallback {

    private static final String TAG = MainActivity.class.getSimpleName();
    private Uri imageUri;
    private MenuDrawerArrayAdapter menuDrawerArrayAdapter = null;
    private boolean doubleBackToExitPressedOnce = false;
    // The <DrawerLayout> containing the menu drawer.
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private boolean logoutRequested = false;
    private AuthenticationService authenticationService = null;
    private boolean isShowBadgeCount = false;
    private String[] pageTitles;
    private boolean active = false;
    private boolean isSignInSuccess = false;

    /**
     * Marks the logout as coming from account deletion, then starts the unregister-and-logout
     * sequence.
     */
    private final BroadcastReceiver signOutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logoutRequested = true;
            logoutByAccountDeletion = true;
            unregisterFromGCM();
        }
    };

    private final DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();

    private final BroadcastReceiver openSignInSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action delivered to this receiver.
            if (intent.getAction().equalsIgnoreCase("open_sign_in_success")) {
                // Refresh the drawer menu after sign in
                loadMenuDrawerItems();
            }
        }
    };
    /**
     * Counts month steps from the earlier date until it reaches or passes the later one, then
     * subtracts one. The argument order does not matter. For example, 15 Jan to 10 Mar takes two
     * steps (15 Feb, 15 Mar) and returns 1. 15 Jan to 15 Mar also returns 1, and equal dates
     * return -1.
     */
    private int monthsBetween(Date a, Date b)
    {
        Calendar cal = Calendar.getInstance();
        if (a.before(b)) {
            cal.setTime(a);
        } else {
            cal.setTime(b);
            // Swaps so that b always holds the later date, which keeps the loop bounded from
            // either argument order.
            b = a;
        }

        int monthCount = 0;
        while (cal.getTime().before(b)) {
            cal.add(Calendar.MONTH, 1);
            monthCount = monthCount + 1;
        }

        return monthCount-1;
    }



    @Override
    protected void onDestroy() {
        // Each receiver registered for this activity is removed before destruction, so none
        // receives broadcasts for a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openSignInReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newOffersAndMessages);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(OffersAndMessagesUpdated);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openSignInSuccessReceiver);
        // LocalBroadcastManager.getInstance returns one manager per application, so this
        // unregisters from the same manager as the other calls.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(signOutBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshMainActivityContent);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Location updates are stopped while the activity is not in the foreground. active stays
        // false until it is set again.
        LocationUtil.getInstance().stopLocationUpdates();
        active = false;
        handleIntercomVisibility(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms finishes the activity. The posted task clears the
        // flag after that window.
        if (doubleBackToExitPressedOnce) {
            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.please_press_back_again_to_exit_notification, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000L);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Settings replaces the content without a tag, so later tag lookups such as Home will not
        // find it.
        if (item.getItemId() == R.id.action_settings) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
            setTitle(getString(R.string.title_activity_settings));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to keep its indicator in step with the drawer.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void replaceFragment(Fragment frg, String tag, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg, tag).commit();
        setTitle(title);
    }

    /**
     * Registers for push notifications if the user allows them and the device is not registered with the server yet.
     */
    private void setupGCM() {
        final boolean gcmUserPreference = CommonUtils.getGCMUserPreference(getApplicationContext());
        final boolean isRegisteredWithServer = CommonUtils.getBooleanPreference(getApplicationContext(), "gcmRegisteredWithServer");

        // Registers only when the user allows notifications and the server flag is not yet set.
        // Otherwise only the state is logged.
        if (gcmUserPreference && !isRegisteredWithServer) {
            Log.v(FCMUtil.INSTANCE.getTAG(), "Start register for push notification.");
            FCMUtil.INSTANCE.register(this);
        } else {
            Log.v(FCMUtil.INSTANCE.getTAG(), "gcmUserPreference:" + gcmUserPreference + " || isRegisteredWithServer:" + isRegisteredWithServer);
        }
    }

    @Override
    public void onAppCompatibilityServiceSuccess(AppCompatibilityResponse appCompatibilityResponseService) {
        stopProgressDialog();
        // Only the two upgrade states change the UI. Any other value just dismisses the progress
        // dialog.
        if(appCompatibilityResponseService.getSdkCompatibility().equalsIgnoreCase("UPGRADE_RECOMMENDED")) {
            displayCompatibilityAlert(appCompatibilityResponseService);
        }
        else if(appCompatibilityResponseService.getSdkCompatibility().equalsIgnoreCase("UPGRADE_REQUIRED")){
            displayVersionCheckerLayout();
        }
    }

    @Override
    public void onAppCompatibilityServiceError(DraviviaException e) {
        stopProgressDialog();
    }

    private void displayCompatibilityAlert(AppCompatibilityResponse appCompatibilityResponseService) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag check keeps repeated compatibility responses from stacking several dialogs.
        if (fragmentManager.findFragmentByTag("compatibility_dialog_tag") == null) {
            Bundle args = new Bundle();

            // The default message is kept only for values other than the two upgrade states.
            args.putString("compatibility_dialog_app_compatibility", appCompatibilityResponseService.getSdkCompatibility());
            String message = getResources().getString(R.string.app_compatibility_alert_message_text);
            if(appCompatibilityResponseService.getSdkCompatibility().equalsIgnoreCase("UPGRADE_RECOMMENDED")) {
                message = getResources().getString(R.string.app_compatibility_alert_recommended_message_text);
            }
            else if(appCompatibilityResponseService.getSdkCompatibility().equalsIgnoreCase("UPGRADE_REQUIRED")){
                message = getResources().getString(R.string.app_compatibility_alert_required_message_text);
            }
            args.putString("compatibility_dialog_message", message);
            CompatibilityConfirmationDialog dialog = new CompatibilityConfirmationDialog();
            dialog.setCancelable(false);
            dialog.setArguments(args);
            // commitAllowingStateLoss lets the dialog be added even if this callback arrives after
            // the activity state was saved, where commit() would throw IllegalStateException.
            fragmentManager.beginTransaction().add(dialog, "compatibility_dialog_tag").commitAllowingStateLoss();
        }
    }

    private void openMessagesFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("refresh_messages_fragment", true);
        // Position clicks are ignored here. The refresh flag makes the fragment reload its
        // messages.
        MessagesFragment messagesFragment = new MessagesFragment(position -> {});
        messagesFragment.setArguments(bundle);
        messagesFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
        fragmentManager.beginTransaction().replace(R.id.content_frame, messagesFragment, "Messages").commit();
        setTitle(getResources().getString(R.string.fragment_messages_title_text));
    }

    public void openSignInFragment(boolean isSignUp) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Skips when sign-in is already shown. With bottom tabs, AuthenticationActivity is started
        // with request code 1 and isSignUp is not passed.
        if (fragmentManager.findFragmentByTag("SignInFragment") == null) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                Intent mainActivity = new Intent(this, AuthenticationActivity.class);
                mainActivity.putExtra("AUTHENTICATION_KEY", "SIGN_IN");
                startActivityForResult(mainActivity, 1);
            } else {
                SignInFragment signInFragment = new SignInFragment();
                signInFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSignUp", isSignUp);
                signInFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, signInFragment, "SignInFragment").commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.fragment_sign_in_title_text));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1024 reloads app content; 1 is a sign-in or sign-up result from
        // AuthenticationActivity; 8758 is a gallery pick and 8759 a camera capture, both sent on
        // to cropping; 8761 is the finished crop.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                getAppContent(false);
            }
        }else {
            if (resultCode == RESULT_OK && requestCode == 1) {
                // Records that the sign-in result arrived through this activity.
                isSignInSuccess = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (draviviaAplication.isLoadMessageFragmentAfterSignIn()) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                        Intent mainActivity = new Intent(this, FragmentHostActivity.class);
                        mainActivity.putExtra("bottom_tab_navigation_fragment", "MessagesFragment");
                        startActivity(mainActivity);
                    } else {
                        openMessagesFragment(fragmentManager);
                    }
                } else {
                    loadHomeFragment(fragmentManager);

                }
                loadMenuDrawerItems();
                // Services and the badge refresh start only when a session actually exists after
                // the returned result.
                if (draviviaAplication.getAuthenticationSession() != null) {
                    startServices();
                    if (isShowBadgeCount) {
                        // Fetches content directly if the app content service is already bound.
                        // Otherwise it asks the application to bind with code 7.
                        if (ServiceConnectionsHolder.getInstance().isAppContentServiceConnected())
                            getAppContent(true);
                        else
                            draviviaAplication.bindService(7);

                    }
                }
            }else if(requestCode == 8758){
                if (resultCode == RESULT_OK) {
                    if(data != null){
                        Intent cropIntent = new Intent(this, ImageCropActivity.class);
                        cropIntent.putExtra("extra_selected_image_path", data.getData());
                        cropIntent.putExtra("extra_selection_path_camera", false);
                        startActivityForResult(cropIntent, 8761);
                    }else{
                        Toast.makeText(this,getString(R.string.toast_selecting_img_error_message),Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if(requestCode == 8759){
                if (resultCode == RESULT_OK) {
                    Intent cropIntent = new Intent(this, ImageCropActivity.class);
                    // Uses the imageUri field for the capture, so it must be set before the camera
                    // activity is started. The result intent carries no data here.
                    cropIntent.putExtra("extra_selected_image_path", imageUri);
                    cropIntent.putExtra("extra_selection_path_camera", true);
                    startActivityForResult(cropIntent, 8761);
                }
            }else if(requestCode == 8761){
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this,getResources().getString(R.string.profile_image_upload_success),Toast.LENGTH_LONG).show();
                    // The drawer is opened so the refreshed profile image is visible. The adapter
                    // is updated only when the brand shows a profile in the drawer.
                    mDrawerLayout.openDrawer(GravityCompat.END);
                    if (menuDrawerArrayAdapter != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDrawerProfileEnabled()) {
                        menuDrawerArrayAdapter.updateProfileData(true);
                        menuDrawerArrayAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 8760:
                boolean cameraPermissionResult = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        takePhoto();
                    }else
                        cameraPermissionResult = false;
                } else {
                    // Below Android Q three results are read by position, so the request must ask
                    // for exactly three permissions, in that order. On Q and above only the first
                    // result is read.
                    if (!((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED) && (grantResults[2] == PackageManager.PERMISSION_GRANTED))) {
                        cameraPermissionResult = false;
                    } else {
                        takePhoto();
                    }
                }
                if(!cameraPermissionResult){
                    Toast.makeText
                            (this, getResources().getString(R.string.custom_dialog_alert_camera_permissions_not_granted_text), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case 8762:
                // Looks up results by permission name rather than position, so the request order
                // of the location and notification permissions does not matter here.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with every requested permission
                for (String permission : permissions)
                    perms.put(permission, 0);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION
                Integer accessFineLocationPermission = perms.get(Manifest.permission.ACCESS_FINE_LOCATION);
                Integer accessCoarseLocationPermission = perms.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Location services start only when both fine and coarse are granted. A denied
                // fine permission shows the toast. Coarse denied with fine granted gives no
                // message.
                if (accessFineLocationPermission != null && accessCoarseLocationPermission != null
                        && accessFineLocationPermission == PackageManager.PERMISSION_GRANTED
                        && accessCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    initializeLocationServices(true);
                } else if (accessFineLocationPermission != null
                        && accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.custom_dialog_alert_location_permissions_not_granted_text), Toast.LENGTH_LONG)
                            .show();
                }
                // The notification result is checked only on Android 13 and above, and only when
                // it was part of this request. A missing entry shows nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Integer notificationPermission = perms.get(Manifest.permission.POST_NOTIFICATIONS);
                    if (notificationPermission != null && notificationPermission != PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(() -> {
                            View layout = getLayoutInflater().inflate(R.layout.custom_toast_layout, (ViewGroup) findViewById(R.id.custom_toast_parent));
                            TextView toastMsg = layout.findViewById(R.id.toast_message);
                            toastMsg.setText(R.string.notification_reject_error_message);
                            Toast toast = Toast.makeText(this, getString(R.string.notification_reject_error_message), Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            Log.d(TAG, "hit inside post delayed");
                        },500L );
                    }
                }
        }
        // The superclass receives every result after the request codes handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openResetPasswordFragment(boolean openFromSignUpFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("RequestPasswordResetFragment") == null) {
            PasswordResetRequestFragment resetPasswordFragment = new PasswordResetRequestFragment();
            resetPasswordFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
            Bundle bundle = new Bundle();
            // Tells the reset fragment which screen to return to.
            if (openFromSignUpFragment)
                bundle.putString("req_pwd_reset_frg_key_return_frg", "req_pwd_reset_frg_return_frg_sign_up");
            else
                bundle.putString("req_pwd_reset_frg_key_return_frg", "req_pwd_reset_frg_return_frg_sign_in");
            resetPasswordFragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.content_frame, resetPasswordFragment, "RequestPasswordResetFragment").commit();
            setTitle(getResources().getString(R.string.fragment_request_password_reset_title_text));
        }
    }

    /**
     * Reseting the home screen after sign out.
     */
    public void resetHomeAfterSignOut() {
        loadHomeFragment(getSupportFragmentManager());
        loadMenuDrawerItems();
    }

    /**
     * Helper function to load home fragment and set the activity title.
     *
     * @param fragmentManager {@link FragmentManager}.
     */
    public void loadHomeFragment(FragmentManager fragmentManager) {
        // With the brand's force flag set, Home is replaced even when already shown. Otherwise an
        // existing Home fragment is left as is.
        if (draviviaAplication.getBrand().isForceLoadHomeScreen() || fragmentManager.findFragmentByTag("Home") == null) {
            try {
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                fragmentManager.beginTransaction().replace(R.id.content_frame, homeFragment, "Home").commit();
                setTitle(getString(R.string.title_home));
                // The compatibility check runs on every home load, including after sign-in and
                // sign-out.
                checkAppCompatibility();
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException Occurred:" + e.getMessage());
                e.printStackTrace();
                goToStarterActivity();
            } catch (Exception e) {
                Log.e(TAG, "Exception Occurred:" + e.getMessage());
                e.printStackTrace();
                goToStarterActivity();
            }
        }
    }


    private void loadMenuDrawerItems() {
        // Rebuilds the adapter on every call, with the server-provided drawer items when present
        // and the page titles alone otherwise. pageTitles must already be non-null, or
        // Arrays.asList throws.
        if (draviviaAplication.getDrawerMenuItems() == null) {
            menuDrawerArrayAdapter = new MenuDrawerArrayAdapter(MainActivity.this, Arrays.asList(pageTitles), this);
        } else {
            menuDrawerArrayAdapter = new MenuDrawerArrayAdapter(MainActivity.this, Arrays.asList(pageTitles), draviviaAplication.getDrawerMenuItems(), this);
        }
        mDrawerList.setAdapter(menuDrawerArrayAdapter);
        menuDrawerArrayAdapter.notifyDataSetChanged();
    }

    private void openSignUpFragment() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Uses the same request code 1 as sign-in, so a successful sign-up gets the same
            // post-sign-in handling in onActivityResult.
            if (fragmentManager.findFragmentByTag("SignUpFragment") == null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                    Intent mainActivity = new Intent(this, AuthenticationActivity.class);
                    mainActivity.putExtra("AUTHENTICATION_KEY", "SIGN_UP");
                    startActivityForResult(mainActivity, 1);
                } else {
                    SignUpFragment signUpFragment = new SignUpFragment();
                    signUpFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                    fragmentManager.beginTransaction().replace(R.id.content_frame, signUpFragment, "SignUpFragment").commit();
                    setTitle(getResources().getString(R.string.fragment_sign_up_title_text));
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "[openSignUpFragment:IllegalStateException]:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "[openSignUpFragment:Exception]:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Request the user logout.
     */
    private void requestLogout() {
        try {
            // The progress dialog is skipped while finishing. logoutRequested is cleared only when
            // requestLogout did not throw.
            if (!isFinishing())
                showProgressDialog(getString(R.string.prog_title_logout));
            authenticationService.requestLogout();
            logoutRequested = false;
        } catch (DraviviaException e) {
            Log.e(TAG, "Dravivia exception:" + e.getErrorMessage() + "::" + e.getErrorDescription());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Navigate the user to Starter Activity.
     */
    private void goToStarterActivity() {
        Intent starterActivityIntent = new Intent(MainActivity.this, StarterActivity.class);
        // CLEAR_TOP removes activities above an existing StarterActivity instance before this one
        // finishes.
        starterActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(starterActivityIntent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the double-back exit and the move to StarterActivity, plays the
        // back transition animation.
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    private void unregisterFromGCM() {
        // Unregister for remote notifications.
        FCMUtil.INSTANCE.unregisterWithServer(this);
        // logoutUser runs 500 ms later on the main thread, after the unregister call has been
        // started.
        new Handler().postDelayed(this::logoutUser,500L);

    }

    private void logoutUser() {
        // When the authentication service is not yet bound, the listener set here receives the
        // connection result and binding is requested with code 16.
        if (ServiceConnectionsHolder.getInstance().isAuthenticationServiceConnected()) {
            authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
            if (authenticationService != null) {
                authenticationService.setLogoutServiceListener(logoutServiceListener);
                requestLogout();
            }
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            draviviaAplication.bindService(16);
        }
    }
}
