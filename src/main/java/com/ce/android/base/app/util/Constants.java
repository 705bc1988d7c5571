/*
 * Gathers the application's shared constant values in one interface with no methods, so classes
 * refer to each value by a field name instead of repeating the literal. Values include lowercase
 * key-style strings, uppercase codes, action strings that look like qualified names,
 * human-readable messages, a date pattern, a phone mask, a URL and one int. Nothing here holds
 * mutable state or needs calls in any order. Because every field is a compile-time constant, the
 * compiler copies each value into the classes that use it, so changing a value means rebuilding
 * those classes too.
 */
package com.ce.android.base.app.util;

/**
 * Application constants
 */
public interface Constants {

    /**
     * Interface fields are implicitly public, static and final, so the modifiers written on each
     * line add nothing. Any class can read them as Constants.NAME, and a class that implements the
     * interface can use the bare name. If text has been saved under one of these strings, changing
     * the value leaves that saved text under the old string.
     */
    public static final String SELECTED_MAP_ICON_POSITION_KEY = "map_position";
    public static final String LOCATION_LIST_ITEM_POSITION_KEY = "location_position";
    public static final String IS_BEACON_NOTIFICATION_DATA_KEY = "is_beacon_notification_data";
    public static final String IS_PUSH_NOTIFICATION_DATA_KEY = "is_push_notification_data";
    public static final String IS_REMEMBER_ME_KEY = "remember_me";
    public static final String ID_RATHER_NOT_SAY_DOB_PREF_KEY = "id_rather_not_say_dob_pref_key";
    public static final String ID_RATHER_NOT_SAY_GENDER_PREF_KEY = "id_rather_not_say_gender_pref_key";
    public static final String MY_PREF = "myPreference";
    public static final String MESSAGE_ID_KEY = "MessageID";
    public static final String MESSAGE_KEY = "message";
    public static final String OFFER_KEY = "offer";
    public static final String PRODUCT_KEY = "product";
    public static final String OFFER_CODE_KEY = "offer_code";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_TITLE_KEY = "message_title";
    public static final String OFFER_ID_KEY = "OfferID";
    public static final String CHEK_IN_CODE_KEY = "checkInCode";
    public static final String MESSAGE_EXPIRATION_DATE = "message_expiration_date";
    public static final String COMMON_WEB_TITLE = "common_web_view_action_bar_title";
    public static final String COMMON_WEB_VIEW_URL = "common_web_view_url";
    public static final String CREDIT_CARD_DELETED_KEY = "credit_card_deleted_key";
    public static final String IS_EXPIRED_OFFER_KEY = "is_expired_offer";
    public static final String IS_SAVED_OFFER_KEY = "is_saved_offer";
    public static final String IS_MENU_BROWSING_KEY = "is_menu_browsing";
    public static final String IS_NOTIFICATION_LOAD_ON_MESSAGE_FRG = "is_notification_load_on_message_fragment";
    public static final String IS_AUTO_SIGN_IN_SKIP_KEY = "is_auto_sign_in_skip";
    public static final String DISTRIBUTED_OFFER_ID_KEY = "distributed_offer_id";
    public static final String DISTRIBUTED_MESSAGE_ID_KEY = "distributed_message_id";
    public static final String STORE_LIST_POSITION_IN_VIEWPAGER = "store_list_position";
    public static final String PREVIOUSLY_SELECTED_LOCATION_TAB_POSITION = "previously_selected_tab_position_key";
    public static final String GRATUITY_KEY = "gratuity_key";
    public static final String KEY_USER_DETAILS_CACHE = "user_details_cache";
    public static final String STORE_KEY = "location.store";
    /**
     * Both values contain a space. Any literal written by hand to match them must include it,
     * because String.equals compares every character.
     */
    public static final String STORE_DELIVERY_LOCATION_LAT = "store_delivery location_lat";
    public static final String STORE_DELIVERY_LOCATION_LON = "store_delivery location_log";
    public static final String TOP_STORE_KEY = "top_store_on_the_list";
    /**
     * The dots in this value and in the next one are ordinary characters in the string, not a
     * nested structure.
     */
    public static final String IS_STORE_MANUALLY_CHANGED = "location.store_manually_changed";
    public static final String POSITION = "checkin.result.position";
    public static final String FROM_CHECKIN_RESULT = "from_checkin_result";
    public static final String MESSAGE_CHECKING_RESULT = "messageCheckingResult";
    public static final String COMING_FROM_MENU_DRAWER_KEY = "coming_from_menu_drawer";
    public static final String USERNAME_KEY_FOR_CONFIG = "username_for_config";
    public static final String OFFER_STATUS_KEY = "offer_status";
    /**
     * These are uppercase. String.equals is case-sensitive, so "true" would not equal
     * EXTEND_ATTRI_TRUE, while Boolean.parseBoolean ignores case and accepts either form.
     */
    public static final String EXTEND_ATTRI_TRUE = "TRUE";
    public static final String EXTEND_ATTRI_FALSE = "FALSE";

    public static final String IS_FROM_GUEST_SIGN_UP = "is_from_guest_sign_up";

    //Broadcast actions
    public static final String BROADCAST_ACTION_UNTAPPD_LOGOUT = "com.insentivio.untappd.CUSTOM_LOGOUT_INTENT";
    /**
     * Action strings are compared as whole strings, so each action must stay distinct from the
     * others. If two shared a value, a listener could not tell them apart.
     */
    public static final String BROADCAST_ACTION_LOCATION_LIST_CLICK = "com.ce.android.base.app.fragment.location_list_item_lick_listener";
    public static final String BROADCAST_ACTION_MAP_MARKER_CLICK = "com.ce.android.base.app.fragment.map_marker_click";
    public static final String BROADCAST_ACTION_TOP_STORE_IS_CHOSE = "com.ce.android.base.app.fragment.top_store_chose";
    public static final String BROADCAST_ACTION_HIDE_MAP_SECTION = "com.ce.android.base.app.fragment.hide_map";
    public static final String BROADCAST_ACTION_CHANGE_LOCATION_TITLE = "com.ce.android.base.app.fragment.change_location_title";
    public static final String BROADCAST_ACTION_REST_LOCATION_ADDRESS = "com.ce.android.base.app.fragment.location_address_reset";
    public static final String BROADCAST_ACTION_STORE_TAB_CHANGED = "com.ce.android.base.app.fragment.store_tab_changed";
    public static final String BROADCAST_ACTION_REFRESH_MAIN_ACTIVITY_CONTENT = "com.ce.android.base.app.activity.broadcast_refresh_main_activity_content";
    public static final String BROADCAST_ACTION_REQUEST_NEW_ACCESS_TOKEN = "com.ce.android.base.app.activity.broadcast_request_new_access_token";

    public static final String IS_ADDRESS_SEARCH = "is_address_search_key";
    public static final String IS_COMING_FROM_CHECKOUT_PAGE = "is_coming_from_checkout";
    public static final String IS_COMING_FROM_RECOMMENDATION_PAGE = "is_coming_from_recommendation_page";

    public static final String APP_ENVIRONMENT = "app_environment";
    public static final String DYNAMIC_ENVIRONMENT_BASE_URL = "dynamic_environment_base_url";
    public static final String REQUEST_TO_LOAD_HOME_FRAGMENT = "request_to_load_home_fragment";
    public static final String SELECTED_DATE_AFTER_MAX_DAYS_OUT = "SELECTED_DATE_AFTER_MAX_DAYS_OUT";
    public static final String ORDER_TYPE_NOT_SUPPORTED = "ORDER_TYPE_NOT_SUPPORTED";

    public static final String CAME_FROM_ORDER_METHOD = "came.from.order.method";
    public static final String ASAP_CANNOT_FULFILL_TODAY = "ASAP_CANNOT_FULFILL_TODAY";

    /**
     * Recapture related constants.
     */
    public static final String FIREBASE_CUSTOM_EXCEPTION_RECAPTURE_DISABLE = "Recapture Token Disable Exception";
    /**
     * The literal is split across two source lines but forms one string. Like the value above it,
     * it is a readable message with spaces rather than a key.
     */
    public static final String FIREBASE_CUSTOM_EXCEPTION_RECAPTURE_TOKEN_GENERATION =
            "Recapture Token Generation Exception";

    public static final String CAME_FROM_VIEW = "cameFrom";

    //Social media constants
    public static final String SOCIAL_MEDIA_NAME = "socialMediaName";
    public static final String SOCIAL_MEDIA_FACEBOOK = "Facebook";
    public static final String POST_ID = "postId";
    public static final String IS_SOCIAL_LOGIN = "is_social_login";

    /**
     * Delivery Mehod errors
     */
    public static final String PICKUP_NOT_AVAILABLE = "PICKUP_NOT_AVAILABLE";
    /**
     * From here through the end of this block, each value spells the same text as its field name,
     * with two exceptions noted below. Code that compares against incoming text matches the value,
     * not the field name.
     */
    public static final String EMPTY_ORDER_FULFILL_TIME = "EMPTY_ORDER_FULFILL_TIME";
    public static final String DELIVERY_NOT_AVAILABLE = "DELIVERY_NOT_AVAILABLE";
    public static final String ORDERING_NOT_AVAILABLE = "ORDERING_NOT_AVAILABLE";
    public static final String ORD_TOTAL_LT_LOCATION_PICKUP_ORD_MIN_VALUE = "ORD_TOTAL_LT_LOCATION_PICKUP_ORD_MIN_VALUE";
    public static final String ORD_TOTAL_LT_LOCATION_DELIVERY_ORD_MIN_VALUE = "ORD_TOTAL_LT_LOCATION_DELIVERY_ORD_MIN_VALUE";
    public static final String ORD_TOTAL_GT_LOCATION_PICKUP_ORD_MAX_VALUE = "ORD_TOTAL_GT_LOCATION_PICKUP_ORD_MAX_VALUE";
    public static final String ORD_TOTAL_GT_LOCATION_DELIVERY_ORD_MAX_VALUE = "ORD_TOTAL_GT_LOCATION_DELIVERY_ORD_MAX_VALUE";
    public static final String ORDER_DURING_OFF_DAY = "ORDER_DURING_OFF_DAY";
    public static final String SELECTED_DATE_BEFORE_TODAY = "SELECTED_DATE_BEFORE_TODAY";
    public static final String ORDER_FULFILL_DATE_SUPPORTED_ONLY_FOR_PRESENT_DAY = "ORDER_FULFILL_DATE_SUPPORTED_ONLY_FOR_PRESENT_DAY";
    public static final String PREP_CANT_MAKE_ORDER_STORE_CLOSED = "PREP_CANT_MAKE_ORDER_STORE_CLOSED";
    public static final String PREP_CANT_MAKE_ORDER_STORE_CLOSING = "PREP_CANT_MAKE_ORDER_STORE_CLOSING";
    public static final String PREP_NOT_ENOUGH_ORDER_PREP_TIME = "PREP_NOT_ENOUGH_ORDER_PREP_TIME";
    /**
     * The value omits the ORDER_ prefix that the field name carries, so only the text
     * "TIME_SLOT_FULL" matches.
     */
    public static final String ORDER_TIME_SLOT_FULL = "TIME_SLOT_FULL";
    public static final String FULFILL_TIME_IN_PAST = "FULFILL_TIME_IN_PAST";
    public static final String NOT_ENOUGH_NOTICE_TIME = "NOT_ENOUGH_NOTICE_TIME";
    /**
     * The value differs entirely from the field name. Search for the string value, not the field
     * name, when tracing where this code can appear.
     */
    public static final String EASY_ORDER_CONFIG_ERROR = "PRESETORDER_CONFIG_MISMATCH";
    /**
     * This is the only int in the interface. The number carries no unit of its own; its meaning
     * comes from the code that applies it.
     */
    public static final int TITLE_RIGHT_PADDING = 80;
    public static final String DRAVIVIA_URL = "http://www.loyalty-platform.example";

    public static final String LAST_DELIVERY_ADDRESS = "delivery_address_key";
    public static final String LAST_DELIVERY_ADDRESS_ALIAS = "delivery_address_alias_key";
    public static final String IS_AUTOMATIC_SIGN_IN_KEY = "automatic_sign_in";

    public static final String SELECTED_OFFER_CONTENT = "offer_selected_content";
    public static final String VIEW_PAGER_POSITION_KEY = "view_pager_position_key";

    /**
     * "final static" and "static final" mean the same in Java, and both are implied for interface
     * fields anyway. The same holds for the token keys further down.
     */
    public final static String INSUFFICIENT_GIFT_CARD_FUNDS = "INSUFFICIENT_GIFT_CARD_FUNDS";

    public static final String IS_AUTHENTICATION_ALERT_DIALOG_SHOWN = "authentication_alert_shown";

    /**
     * The space before the semicolon has no effect on the value.
     */
    public static final String INTENT_EXTRA_QUANTITY = "intent_extra_order_item_quantity" ;
    public static final String INTENT_EXTRA_FROM_ORDER_NOW = "intent_extra_from_order_now" ;

    public static final String KEY_EMPLOYEE_ATTRIBUTE = "EMPLOYEE";
    public static final String APP_CONFIG_PREF_KEY = "app_config_pref_key";

    public static final String INTENT_EXTRA_STORE_FRAGMENT_IS_TYPE_MENU = "intent_extra_store_fragment_is_type_menu";
    public static final String INTENT_EXTRA_STORE_HAS_ORDER_CAPABILITY = "intent_extra_store_has_order_capability";
    public static final String INTENT_EXTRA_STORE_MENU_BUTTON_AVAILABLE = "intent_extra_store_menu_button_available";
    public static final String INTENT_EXTRA_STORE_SELECTED_ITEM_ID = "intent_extra_store_selected_item_id";
    public static final String INTENT_EXTRA_STORE_EDIT_ORDER_ITEM = "intent_extra_store_edit_order_item";
    public static final String INTENT_EXTRA_STORE_IS_REORDER = "intent_extra_store_is_reorder";
    public static final String INTENT_EXTRA_STORE_REORDER_ITEM = "intent_extra_store_reorder_item";
    public static final String INTENT_EXTRA_STORE_IS_REORDER_WITH_NEW_ORDER = "intent_extra_store_is_reorder_with_new_order";
    public static final String INTENT_EXTRA_ORDER_PREP_ERRORS = "intent_extra_order_prep_error";

    public static final String INTENT_EXTRA_STORE_SELECTED_GROUP_ITEM = "intent_extra_store_selected_group_item";
    public static final String INTENT_EXTRA_STORE_SELECTED_GROUP_ITEM_OPTIONS = "intent_extra_store_selected_group_item_options";
    public static final String INTENT_EXTRA_CHANGE_PICKUP_TIME = "intent_extra_change_pickup_time";
    public static final String INTENT_EXTRA_STORE_SELECTED_GROUP_ID = "intent_extra_store_selected_group_id";
    public static final String INTENT_EXTRA_STORE_SELECTED_GROUP_MAX_ITEM_SELECTIONS = "intent_extra_store_selected_group_max_item_selections";

    public static final String INTENT_EXTRA_STORE_GROUP_ID = "intent_extra_store_group_id";

    public static final String INTENT_EXTRA_CACHE_CATALOG_ID = "intent_extra_cache_catalog_id";
    public static final String INTENT_EXTRA_CATALOG_RESPONSE = "intent_extra_catalog_response";


    public static final String PREFS_KEY_GCM_ENABLE_USER_PREFERENCE = "isGCMEnabled";

    public static final String GCM_REGISTERED_WITH_SERVER = "gcmRegisteredWithServer";

    public static final String PREF_KEY_LAST_ORDER_DATE = "preferences_last_order_date";
    public static final String PREF_KEY_ORDERS_COUNT = "preferences_orders_count";

    public static final String IS_CATERING_KEY = "is_catering";

    public static final String PREF_KEY_DONT_SHOW_LOCATION_ENABLE_POPUP = "dont_show_location_enable_popup";

    public final static String ACCESS_TOKEN_KEY = "access_token";
    public final static String REFRESH_TOKEN_KEY = "refresh_token";
    public final static String ACCESS_TOKEN_EXPIRATION_TIME = "access_token_expiration_time";

    /**
     * In java.text.SimpleDateFormat and java.time patterns, yyyy is the year, MM a two-digit month
     * and dd a two-digit day, with "/" as a literal separator. Lowercase mm would mean minutes, so
     * the case of each letter matters.
     */
    public static final String DATE_FORMAT_APP_REVIEW = "yyyy/MM/dd";

    /**
     * These values read like qualified class names but are plain strings. The compiler does not
     * check them against any class, so renaming or moving a class leaves them unchanged.
     */
    public static final String INTENT_ACTION_OPEN_GROUP_LISTING_ACTIVITY = "com.ce.android.base.app.activity.GroupListing";
    public static final String INTENT_ACTION_OPEN_ORDERS_TAB_ACTIVITY = "com.ce.android.base.app.activity.OrdersTab";

    public static final String FEMALE_TEXT = "FEMALE";
    public static final String MALE_TEXT = "MALE";
    /**
     * The value is uppercase and contains an apostrophe and spaces, so matching it needs the exact
     * characters, the same as FEMALE_TEXT and MALE_TEXT.
     */
    public static final String OTHER_GENDER_TEXT = "I'D RATHER NOT SAY";


    public static final String DRAWER_PROFILE = "profile";
    public static final String DRAWER_CLOSE = "close";

    /**
     * The mask has ten digit slots in groups of 3, 3 and 4 (0 marks a digit). Input such as ten
     * digits would fill the mask as (ddd) ddd-dddd, with the brackets and dash added as literal
     * characters.
     */
    public static final String PHONE_NUMBER_FORMAT = "([000]) [000]-[0000]";

    public static final String CODE_FORMAT_KEY = "code_format";
    public static final String CODE_FORMAT_BARCODE = "BARCODE";
    /**
     * The value has no separator between QR and CODE. It must be matched exactly as written, like
     * CODE_FORMAT_BARCODE's "BARCODE".
     */
    public static final String CODE_FORMAT_QR = "QRCODE";
}
