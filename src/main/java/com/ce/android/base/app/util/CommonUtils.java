/*
 * Gathers static helpers used across the app; most read the brand from the application instance or
 * use one private preferences file. saveUserCredentials writes the sign-in flags and then calls
 * saveUserTokens. clearLoginCredentials removes the same keys, flips the flags, and drops the
 * application's session and the order manager's customer. goToBackOnAuthFailed builds on it with
 * an alert that cannot be dismissed. Server dates go through one private parser in which only the
 * time zone varies, and text styling combines the brand's display type with its fonts, which are
 * cached by asset path for the life of the process.
 */
package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.review.ReviewManager;
import com.statsig.androidsdk.StatsigOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import com.ce.android.base.app.activity.ViewOrderCart;

/**
 * The app's shared helpers: preferences and the stored session, dates from the server, text
 * styling by the brand, alerts and screen transitions.
 */
public class CommonUtils {

    /**
     * Every preference read and write in this class goes through this one file, so keys such as
     * "access_token" or "device_id" are shared by all methods here.
     */
    private static final String PREFERENCES = "myPreference";
    /**
     * Carries no zone, so the time zone set on the parser alone decides which instant a string
     * stands for.
     */
    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Keyed by the brand's font asset path; an entry is created the first time a font is asked for
     * and kept for the life of the process.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Looked up on every call rather than stored, so each helper sees the brand the application
     * holds at that moment.
     */
    private static IBrandProperties brand() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isStringEmpty(String text) {
        // Whitespace counts as empty, so "  " gives true, just like null or "".
        return text == null || text.trim().isEmpty();
    }

    /** "hello WORLD" gives "Hello World". */
    public static String convertToCamelCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        // Starts true so the very first character is upper-cased even without leading whitespace.
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Any whitespace starts a new word, so in "a  b" the "b" after two spaces is still
            // upper-cased; every other letter is lowered.
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /** Applies the brand's text display type. */
    public static String getFormattedText(String text) {
        if (text == null) {
            return null;
        }
        // The brand's setting picks the case; any type not listed falls through and leaves the
        // text unchanged.
        switch (brand().getAppTextViewDisplayType()) {
            case UPPER_CASE:
                return text.toUpperCase(Locale.getDefault());
            case LOWER_CASE:
                return text.toLowerCase(Locale.getDefault());
            case CAMEL_CASE:
                return convertToCamelCase(text);
            default:
                return text;
        }
    }

    public static boolean isUpperCaseTitlesEnabled() {
        return brand().isUpperCaseTitlesEnabled();
    }

    public static boolean isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType buttonType) {
        List<Object> buttons = brand().getHomeScreenButtons();
        // The brand's list holds plain objects, so contains relies on the enum constant itself
        // being in it; a null list means no button is enabled.
        return buttons != null && buttons.contains(buttonType);
    }

    /** True when the home screen leads to the locations but offers no ordering. */
    public static boolean isOnlyLocationViewEnabled() {
        return isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.LOCATION)
                && !isHomeButtonEnabled(IBrandProperties.HomeScreenButtonType.ORDER);
    }

    public static boolean isCustomCatalogEnabledFromAppConfig() {
        AppConfigResponse appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // All three must hold: the brand supports custom catalogs, the app config has been loaded,
        // and its custom catalog is present and marked active.
        return brand().supportCustomCatalogConfigs() && appConfig != null && appConfig.getCustomCatalog() != null
                && appConfig.getCustomCatalog().isIsActive();
    }

    /** The position of the app's language among the supported ones, 0 when absent or past size. */
    public static int getIndexForLocalization(List<String> languagesSupported, int size) {
        if (languagesSupported == null) {
            return 0;
        }
        // With ["en", "fr"] and the app in "fr", indexOf gives 1; with a size of 1 that index is
        // out of range, so 0 is returned instead.
        int index = languagesSupported.indexOf(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
        return index >= 0 && index < size ? index : 0;
    }

    public static void setTextViewStyle(Context context, TextView textView, TextViewUtils.TextViewTypes type) {
        if (textView != null) {
            // A null typeface means the brand names no font for this type; the view then keeps its
            // current one, while font padding below is still set.
            Typeface typeface = getTypeface(context, type);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            textView.setIncludeFontPadding(brand().isIncludeFontPaddingEnabled());
        }
    }

    public static void setTextInputLayoutStyle(Context context, TextInputLayout textInputLayout, TextViewUtils.TextViewTypes type) {
        if (textInputLayout != null) {
            // Unlike setTextViewStyle, this passes a null typeface straight to the layout when the
            // brand names no font.
            textInputLayout.setTypeface(getTypeface(context, type));
        }
    }

    private static Typeface getTypeface(Context context, TextViewUtils.TextViewTypes type) {
        // The text type asks the brand for its font asset path; an empty or blank path means no
        // custom font.
        String font = type.getFont(brand());
        if (isStringEmpty(font)) {
            return null;
        }
        if (!TYPEFACES.containsKey(font)) {
            // Loading from assets happens once per path; later calls reuse the cached Typeface.
            TYPEFACES.put(font, Typeface.createFromAsset(context.getAssets(), font));
        }
        return TYPEFACES.get(font);
    }

    /** Gives a screen's root the app's surface colour. */
    public static void setupSurface(View view, Activity activity) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_surface));
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token, so without a focused
        // view there is nothing to hide from.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** The new screen slides in from the end. */
    public static void makeScreenUpTransitionAnimation(Activity activity) {
        // overridePendingTransition only applies to the transition that was just started, so call
        // this right after startActivity.
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /** The closing screen slides out towards the end. */
    public static void makeScreenBackTransitionAnimation(Activity activity) {
        // Call right after finish or a back navigation so the closing screen uses these
        // animations.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    public static Animation getButtonBlinkAnimation() {
        // Fades from full opacity to 40% over 600 ms, then back, and repeats until the view's
        // animation is cleared.
        Animation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message) {
        // Dialogs shown through this overload can be dismissed by the user.
        displayAlertDialog(fragmentManager, listener, type, message, true);
    }

    /** Does nothing without a fragment manager, as from a screen that has left its activity. */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message, boolean cancelable) {
        if (fragmentManager != null) {
            CustomAlertDialog dialog = CustomAlertDialog.newInstance(type, message);
            dialog.setCustomAlertDialogListener(listener);
            dialog.setCancelable(cancelable);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; the tag is what forceRemoveCustomDialog searches for.
            fragmentManager.beginTransaction().add(dialog, CustomAlertDialog.TAG).commitAllowingStateLoss();
        }
    }

    public static void forceRemoveCustomDialog(FragmentManager fragmentManager) {
        // Finds only a dialog added with CustomAlertDialog.TAG, as displayAlertDialog adds it.
        Fragment dialog = fragmentManager.findFragmentByTag(CustomAlertDialog.TAG);
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    public static void showSocialSignUpErrorDialog(FragmentManager fragmentManager, Activity activity, boolean isGoogle) {
        // The message is chosen by isGoogle: the Google error text when true, the Apple one when
        // false.
        displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                activity.getString(isGoogle ? R.string.social_sign_in_google_error_text : R.string.social_sign_in_apple_error_text));
    }

    /** A home carousel item opens the inbox it belongs to. */
    public static void homeOffersItemOnItemClick(Activity activity, HomeOffersAdapter.HomeOffersItem item) {
        Intent intent = new Intent(activity, FragmentHostActivity.class);
        // The host activity is told to open its messages tab, where the extra below picks the
        // entry.
        intent.putExtra("bottom_tab_navigation_fragment", "MessagesFragment");
        // An offer is passed under "OfferID"; any other item type, message or survey, is passed
        // under "MessageID".
        intent.putExtra(item.itemType == com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentItemType.OFFER ? "OfferID" : "MessageID", item.itemID);
        activity.startActivity(intent);
    }

    public static boolean isConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null here, which is reported as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a phone radio report PHONE_TYPE_NONE, so this is false on them as well
        // as when there is no telephony service.
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this lookup is not expected to fail;
            // the checked exception is turned into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionCode(Context context) {
        // The long version code is given as a decimal string.
        return String.valueOf(getPackageInfo(context).getLongVersionCode());
    }

    public static String getApplicationVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /** The device's Android id, or an id made once and kept where the device gives none. */
    public static String getUniqueDeviceID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or blank Android id makes the app fall back to its own stored id.
        if (isStringEmpty(deviceId)) {
            deviceId = preferences(context).getString("device_id", null);
            if (deviceId == null) {
                // A random UUID is made only when none is stored yet, and it stays the same until
                // the preferences are cleared.
                deviceId = UUID.randomUUID().toString();
                preferences(context).edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public static StatsigOptions getStatsigOptions(Context context) {
        return new StatsigOptions();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // Keys never written read as false.
        return preferences(context).getBoolean(key, false);
    }

    /** Push notifications are on unless the user turned them off. */
    public static boolean getGCMUserPreference(Context context) {
        // Defaults to true, unlike getBooleanPreference, so push stays on until
        // "gcmUserPreference" is stored as false.
        return preferences(context).getBoolean("gcmUserPreference", true);
    }

    public static AppConfigResponse retrieveAppConfig(Context context) {
        String json = preferences(context).getString("app_config", null);
        try {
            // An absent key gives null, and stored JSON that no longer matches AppConfigResponse
            // also gives null rather than throwing.
            return json == null ? null : new ObjectMapper().readValue(json, AppConfigResponse.class);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveAppConfig(Context context, AppConfigResponse appConfigResponse) {
        try {
            // A null config stores null, which SharedPreferences treats as removing the key, so
            // retrieveAppConfig then returns null.
            preferences(context).edit().putString("app_config",
                    appConfigResponse == null ? null : new ObjectMapper().writeValueAsString(appConfigResponse)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the tokens and when the access token runs out, in seconds since the epoch. */
    public static void saveUserTokens(AuthenticationResponse response) {
        // With the clock at 1,000,000 ms and expiresIn of 3600, the stored expiry is 1000 + 3600 =
        // 4600 seconds.
        preferences(DraviviaAplication.getContext()).edit()
                .putString("access_token", response.getAccessToken())
                .putString("refresh_token", response.getRefreshToken())
                .putLong("access_token_expiration_time", System.currentTimeMillis() / 1000 + response.getExpiresIn())
                .apply();
    }

    /** After a sign-in: the user name, whether to sign in automatically next time, the tokens. */
    public static void saveUserCredentials(String userName, boolean automaticSignIn, AuthenticationResponse response) {
        // Marks the user as remembered and not coming from a logout; these are the flags
        // clearLoginCredentials reverses.
        preferences(DraviviaAplication.getContext()).edit()
                .putString("username_for_config", userName)
                .putBoolean("remember_me", true)
                .putBoolean("automatic_sign_in", automaticSignIn)
                .putBoolean("is_coming_from_logout", false)
                .apply();
        saveUserTokens(response);
    }

    /**
     * Ends the session: the stored tokens and sign-in flags go, and the application drops its
     * session. With goToStarter the app starts over from the launcher.
     */
    public static void clearLoginCredentials(Context context, boolean goToStarter) {
        // Removes the tokens, their expiry and the stored user id, and reverses the sign-in flags;
        // "is_coming_from_logout" is set true so later screens can tell a logout happened.
        preferences(context).edit()
                .remove("access_token")
                .remove("refresh_token")
                .remove("access_token_expiration_time")
                .remove("userId")
                .putBoolean("remember_me", false)
                .putBoolean("automatic_sign_in", false)
                .putBoolean("is_coming_from_logout", true)
                .apply();
        DraviviaAplication.getDraviviaAplicationInstance().clearAuthenticationSession();
        // The order manager keeps its own customer, so it is cleared as well; otherwise the
        // signed-out user's details would stay on the order.
        OrderManager.getOrderManagerInstance().setCustomer(null);
        if (goToStarter) {
            Intent intent = new Intent(context, StarterActivity.class);
            // NEW_TASK lets a context that is not an activity start the launcher; CLEAR_TOP
            // removes screens above it if it is already running.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Parses a server date, given in UTC; null when absent or unreadable. */
    public static Date getDate(String date) {
        return parse(date, TimeZone.getTimeZone("UTC"));
    }

    /** Parses a server date as a time of the device's own zone. */
    public static Date getDateNoTimeZone(String date) {
        return parse(date, TimeZone.getDefault());
    }

    /** Parses a server date given in UTC, to be shown in the device's zone. */
    public static Date getDatetoDefaultTimeZone(String date) {
        // Server dates are in UTC, and the resulting Date is an instant that formatting later
        // shows in the device's zone.
        return getDate(date);
    }

    private static Date parse(String date, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        // Made on each call because SimpleDateFormat keeps mutable parsing state, so a shared one
        // could not serve callers on different threads without locking.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            // Text that does not match the pattern gives null, as an absent date does.
            return null;
        }
    }

    /** True when the end date has passed. */
    public static boolean isOfferOrMessageExpire(String endDate) {
        Date date = getDate(endDate);
        // An absent or unreadable end date counts as not expired.
        return date != null && date.before(new Date());
    }

    public static String getCurrentDate() {
        // A day stamp such as "yyyy/MM/dd" in the device's zone; saveLastOrderDate stores it in
        // this form.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
    }

    public static String getLastOrderDate(Context context) {
        return preferences(context).getString(Constants.PREF_KEY_LAST_ORDER_DATE, null);
    }

    public static void saveLastOrderDate(Context context) {
        preferences(context).edit().putString(Constants.PREF_KEY_LAST_ORDER_DATE, getCurrentDate()).apply();
    }

    public static int getOrdersCount(Context context) {
        return preferences(context).getInt(Constants.PREF_KEY_ORDERS_COUNT, 0);
    }

    /** Counts one more order completed in the app. */
    public static void increaseOrdersCount(Context context) {
        // Reads the current count and writes it plus one, so a missing key starts the count at 1.
        preferences(context).edit().putInt(Constants.PREF_KEY_ORDERS_COUNT, getOrdersCount(context) + 1).apply();
    }

    /** Asks the store for its in-app review card and shows it when one comes. */
    public static void AppReview(Activity activity, ReviewManager reviewManager) {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            // A failed request shows nothing; the review card only appears when the store returns
            // review info.
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(activity, task.getResult());
            }
        });
    }

    /** A number format with the pattern in the user's locale, e.g. "#0.00" gives "12.50". */
    public static java.text.NumberFormat getLocale(String pattern) {
        // The symbols follow the device's locale, so "#0.00" on 12.5 gives "12,50" in a locale
        // that uses a decimal comma.
        return new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(Locale.getDefault()));
    }

    public static boolean isInRange(double min, double max, double value) {
        // Both ends are inclusive: with min 5 and max 10, both 5 and 10 give true.
        return value >= min && value <= max;
    }

    public static void vibrateTheDevice(Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 50 ms pulse, only on devices that have a vibrator.
            vibrator.vibrate(50);
        }
    }

    /** " (about N min)" after the ASAP text: the store's ASAP pickup or delivery duration. */
    public static String getFormattedAsapDuration(Context context, boolean isOrderReview) {
        DraviviaAplication application = DraviviaAplication.getDraviviaAplicationInstance();
        // The order manager's current order type picks the duration: delivery uses the ASAP
        // delivery time, any other type the pickup time.
        int minutes = OrderManager.getOrderManagerInstance().getOrderType() == com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? application.getAsapDeliveryDuration() : application.getAsapPickUpDuration();
        // Zero or a negative duration gives an empty string, so only the bare ASAP text is shown.
        return minutes > 0 ? context.getString(R.string.asap_duration, minutes) : "";
    }

    /** "Checkout - $12.50": the order's total on the checkout button. */
    public static String getCheckoutButtonText(Context context) {
        // The total 12.5 is formatted as "12.50" and placed in the string resource, then the
        // brand's display type is applied, for example upper case.
        return getFormattedText(context.getString(R.string.checkout_button_text,
                getLocale("#0.00").format(OrderManager.getOrderManagerInstance().getDisplayTotalAmount())));
    }

    public static boolean isGiftCardTitleLowerCaseEnabled() {
        return brand().isGiftCardTitleLowerCaseEnabled();
    }

    public static void announceScreensAccessibility(Activity activity, String announcement) {
        // Spoken by an active accessibility service, such as a screen reader, as the screen
        // changes.
        activity.getWindow().getDecorView().announceForAccessibility(announcement);
    }

    /** The query parameters of a page's address, decoded. */
    public static Map<String, String> getResponseMap(java.net.URL url) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                // Only the first '=' splits a pair, so "k=a=b" gives the value "a=b".
                int i = pair.indexOf('=');
                // A pair without '=' or starting with it has no key and is skipped; a repeated key
                // keeps its last value.
                if (i > 0) {
                    // For "a=1&b=x%20y" the map is a to "1" and b to "x y".
                    map.put(java.net.URLDecoder.decode(pair.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    public static com.statsig.androidsdk.StatsigUser getStatsigUser(Context context, HashMap<String, String> attributes) {
        // The device id serves as the user id, so the same device keeps the same identity from one
        // session to the next.
        com.statsig.androidsdk.StatsigUser user = new com.statsig.androidsdk.StatsigUser(getUniqueDeviceID(context));
        user.setCustom(attributes);
        return user;
    }

    /** The order can't be ready at the time chosen. */
    public static boolean isOrderPreparationError(com.dravivia.sdk.exceptions.DraviviaException exception) {
        // Matches the server's error message exactly; a differently worded or cased message gives
        // false.
        return exception != null && "ORDER_PREPARATION_TIME_ERROR".equals(exception.getErrorMessage());
    }

    /** The gift card's balance is below the amount to pay. */
    public static boolean isCreditBalanceError(com.dravivia.sdk.exceptions.DraviviaException exception) {
        return exception != null && "INSUFFICIENT_GIFT_CARD_FUNDS".equals(exception.getErrorMessage());
    }

    /** The order's total is outside the store's minimum and maximum. */
    public static boolean isOrderMinMaxError(com.dravivia.sdk.exceptions.DraviviaException exception) {
        return exception != null && "ORDER_VALUE_LIMIT_ERROR".equals(exception.getErrorMessage());
    }

    /** The store's limits message in the language, else in English, else the first one. */
    public static String getOrderMinMaxDisplayInfoMessage(Map<String, String> displayMessage, String languageCode, boolean isUpperCase) {
        if (displayMessage == null || displayMessage.isEmpty()) {
            return null;
        }
        // With entries for "fr" and "en" and the language "de", the English text is used; with
        // neither, the first value the map's iterator gives.
        String message = displayMessage.containsKey(languageCode) ? displayMessage.get(languageCode)
                : displayMessage.containsKey("en") ? displayMessage.get("en") : displayMessage.values().iterator().next();
        return isUpperCase && message != null ? message.toUpperCase(Locale.getDefault()) : message;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** An offer of the app content as a list item; null when none is given. */
    public static MessageArrayAdaptor.AppContentArrayItem getSelectedOffer(MessageDetailBrief message,
                                                                           MessageDetailBrief survey,
                                                                           OfferDetailBrief offer) {
        MessageArrayAdaptor.AppContentArrayItem item = new MessageArrayAdaptor.AppContentArrayItem();
        // An offer takes precedence: when it is given, the message and survey are not looked at.
        if (offer != null) {
            item.itemType = MessageArrayAdaptor.AppContentItemType.OFFER;
            item.distributedItemID = offer.getDistributedOfferId();
            item.itemID = offer.getOfferId();
            item.itemStatus = offer.getStatus();
            item.eligible = offer.isEligible();
            item.title = offer.getTitle();
            item.shortDescription = offer.getShortDescription();
            item.distributedDate = offer.getDistributedDate();
            return item;
        }
        // A message is used before a survey when both are given.
        MessageDetailBrief content = message != null ? message : survey;
        if (content == null) {
            return null;
        }
        item.itemType = message != null ? MessageArrayAdaptor.AppContentItemType.MESSAGE : MessageArrayAdaptor.AppContentItemType.SURVEY;
        item.distributedItemID = content.getDistributedMessageId();
        item.itemID = content.getMessageId();
        item.itemStatus = content.getStatus();
        // Messages and surveys are always marked eligible; only offers carry their own
        // eligibility.
        item.eligible = true;
        item.title = content.getTitle();
        item.shortDescription = content.getShortDescription();
        item.distributedDate = content.getDistributedDate();
        return item;
    }

    /** Shows the text with its first occurrence of boldPart in bold. */
    public static void setBoldTextWithSpan(TextView textView, String text, String boldPart) {
        SpannableString spannable = new SpannableString(text);
        // For "Earn 50 points" with boldPart "50", start is 5 and the span covers characters 5 to
        // 7; a missing part leaves the text plain.
        int start = text.indexOf(boldPart);
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static int dpToPx(int dp, Context context) {
        // Rounded to the nearest pixel: 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A Calendar day of the week as the store hours name it, such as "MONDAY". */
    public static String getDayOfTheWeek(int calendarDayOfWeek) {
        // Calendar counts SUNDAY as 1 to SATURDAY as 7, while DayOfWeek counts MONDAY as 1: for 1,
        // (1 + 5) % 7 + 1 is 7, SUNDAY; for 2 it is 1, MONDAY.
        return java.time.DayOfWeek.of((calendarDayOfWeek + 5) % 7 + 1).name();
    }

    /** The field is read by its description alone, not by its hint. */
    public static void setContentDescriptionWithOutHint(android.widget.EditText editText, String description, Activity activity) {
        if (editText != null) {
            editText.setContentDescription(description);
        }
    }

    public static void setContentDescriptionForView(View view, String description, Context context) {
        view.setContentDescription(description);
    }

    /** The session is no longer accepted: it ends, and the user is asked to sign in as the screen closes. */
    public static void goToBackOnAuthFailed(Activity activity, FragmentManager fragmentManager) {
        if (activity == null) {
            return;
        }
        // The session is cleared without leaving for the launcher, so the current screen stays
        // until the dialog closes it.
        clearLoginCredentials(activity, false);
        // The dialog cannot be cancelled, so the only way out is its button, and the listener then
        // finishes the activity.
        displayAlertDialog(fragmentManager, (buttonEvent, type) -> activity.finish(),
                CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null, false);
    }

    /** Whether the item being added was opened from the cart's recommendations. */
    public static String getRecommendationStatus(String itemId) {
        // Reads the cart screen's shared static flag; its value at call time decides the label.
        return ViewOrderCart.IS_RECOMMEND_ITEM_ADDED ? "RECOMMENDED" : "NOT_RECOMMENDED";
    }
}
