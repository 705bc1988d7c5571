/*
 * Configures the whole app process at start-up and then serves as a process-wide holder of brand
 * settings and shared screen, order and session state. onCreate reads the "app_environment"
 * preference, which also selects the base URL, client id, Heap id and Statsig key in the getters
 * below. It then sets up the SDK context, network client, database, image loader, service
 * bindings, receivers, analytics and feature gates. Token refresh runs as a loop: a successful
 * authentication arms an alarm at 90% of the token lifetime, and that alarm, a local token request
 * or an auth-error broadcast binds AuthenticationService. Its connection sends a refresh request,
 * optionally with a reCAPTCHA token, and the listener either stores the new session, which re-arms
 * the alarm, or sends the user to StarterActivity. The static instance, context, database and
 * network fields are null until onCreate has assigned them.
 */
package com.ce.android.base.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.beacon.BeaconDetectorService;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.model.CustomActionBarResource;
import com.ce.android.base.app.model.DrawerMenuItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrand;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.CustomImageDecoder;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.ce.android.base.app.util.cache.URLConnectionImageDownloader;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.android.base.app.util.recaptcha.RecaptchaSensor;
import com.ce.sdk.services.imageutil.RetrieveGIFImageService;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.AuthenticationServiceListener;
import com.ce.sdk.services.point.PointService;
import com.ce.sdk.util.LocalBinder;
import com.ce.sdk.util.RestTemplateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.heapanalytics.android.Heap;
import com.dravivia.sdk.NewSDKContext;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.NetworkClient;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.segment.analytics.Analytics;
import com.statsig.androidsdk.IStatsigCallback;
import com.statsig.androidsdk.InitializationDetails;
import com.statsig.androidsdk.Statsig;
import com.statsig.androidsdk.StatsigOptions;
import com.statsig.androidsdk.StatsigUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Most config getters dereference brandProperties without a null check, so they depend on onCreate
 * having called getBrand, or on an earlier setBrand, before they run.
 */
public class DraviviaAplication extends MultiDexApplication implements IBrand {
    /**
     * Assigned in onCreate; getDraviviaAplicationInstance returns null before that point.
     */
    private static DraviviaAplication instance;
    /**
     * Static so that code without an application reference can reach it through getDataBase;
     * assigned once in onCreate.
     */
    public static DatabaseHelper databaseHelper;
    /**
     * Built in onCreate from the same "myPreference" file that selects the environment; returned
     * by getApplicationNetworkService.
     */
    public static ApiService applicationNetworkService;
    /**
     * Application context, assigned in onCreate after the image loader is set up; used by Segment
     * setup, the refresh alarm and the refresh-main-activity broadcast.
     */
    private static Context context;
    private boolean loadMessageFragmentAfterSignIn = false;
    private IBrandProperties brandProperties = null;
    /**
     * Evaluates to 21600; passed with CACHE_MAX_LENGTH to the SimpleCacheManager that
     * getSimpleCacheManager creates lazily.
     */
    private final static int CACHE_TIME_TO_LIVE =  60 * 60 * 6; // 6 hours cache
    private final static int CACHE_MAX_LENGTH = 10;
    private SimpleCacheManager simpleCacheManager = null;
    /**
     * Left null until first use; getMessageList replaces null with an empty list, so callers of
     * the getter never get null.
     */
    private List<DistributedMessageResponse> messageList = null;
    /**
     * Same lazy rule as messageList, applied through getOfferList.
     */
    private List<DistributedOfferResponse> offerList = null;
    private String selectedCatalogId;
    private boolean isComingFromStoreDetail = false;
    private AppConfigResponse appConfigResponse;
    private boolean isExpiringLoyaltyNotificationClosedByUser = false;
    private LatLng deliveryLatLng;
    private String requestedDate,requestedTime;
    /**
     * AsapPickupDuration is used to set the default time to display for pickup orders
     */
    private int asapPickUpDuration;

    /**
     * AsapDeliveryDuration is used to set the default time to display for delivery orders
     */
    private int asapDeliveryDuration;
    /**
     * Plain flag that is only read and written through its getter and setter.
     */
    private boolean isInitialAddressSetFromSharedPreferanceSavedData = false;
    private BroadcastReceiver mLangReceiver = null;
    /**
     * Set and read as a whole array with no copying or lazy loading, so it stays null until
     * setAllCatalogs is called.
     */
    private CatalogResponse[] allCatalogs = null;
    private OutOfStockResponse outOfStockResponse;
    private List<Item> recommendedCatalogItems;
    private Map<String,String> recommendedCatalogName; // map of <catlog_id,catlog_name>

    /**
     * Created and registered at most once by setUpUnAuthReceiver, and unregistered in
     * releaseServices.
     */
    private BroadcastReceiver unAuthReceiver;

    /**
     * The setter replaces the whole map and the getter returns the same map object, so changes
     * made by callers are shared.
     */
    private HashMap<String, String> beaconList = new HashMap<String, String>();

    /**
     * The alarm PendingIntent and the refreshAuthBroadcastReceiver filter both use this action; if
     * the two strings differed, the alarm would fire with no receiver to handle it.
     */
    private static final String BROADCAST_ACTION_REFRESH_AUTH_EXPIRED = "com.ce.android.base.app.refresh_token_broadcast";

    //RECAPTCHA related
    private RecaptchaSensor sensor = new RecaptchaSensor();

    /**
     * Plain flag passed between screens through its getter and setter; it has no other logic here.
     */
    private boolean isPerformPaymentSelectionBottomSheet = false;
    private boolean isPerformPaymentSelectionBottomSheetForGiftCardLowBalance = false;
    private boolean isSignUpModalClosed = false;

    /**
     * Set to false by the auth-error receiver when no local session exists; otherwise only changed
     * through its setter.
     */
    private boolean isServerAuthSessionCleared = false;
    /**
     * Set to true by requestAccessTokenReceiver and consumed once in processAuthenticationSuccess,
     * which then clears it and broadcasts a content refresh.
     */
    private boolean refreshMainActivity = false;

    /**
     * Created on the first startRefreshAlarm and then reused, so that stopRefreshAlarm cancels the
     * same alarm.
     */
    private AlarmManager alarmManager = null;
    /**
     * Created once and reused; cancelling needs an intent that matches the one the alarm was set
     * with.
     */
    private PendingIntent alarmPendingIntent = null;
    /**
     * Current token session; null after clearAuthenticationSession, which makes the auth-error
     * receiver skip the refresh.
     */
    private AuthenticationResponse authenticationResponse = null;
    /**
     * Non-null only while AuthenticationService is connected; set and cleared by
     * authenticationServiceConnection.
     */
    private AuthenticationService authenticationService = null;

    /**
     * Order matters here: SDK settings come before the network client and database, the static
     * context before analytics, and instance before any getDraviviaAplicationInstance call
     * below.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Installs secondary dex files before any SDK or brand class below is touched.
        MultiDex.install(this);
        // This SDK settings singleton receives the environment-specific values chosen below,
        // before the network client is built from them.
        SDKContext contextInstance = SDKContext.getContextInstance();

        //To get base url from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String baseUrl;
        String clientId;
        // brandProperties is read from the field below, so it is set first: getBrand keeps a brand
        // set before onCreate and otherwise sets its default.
        getBrand();
        // Version code, device id and app name are the same in every environment, so they are
        // computed once and passed to both SDK contexts.
        String applicationVersion = CommonUtils.getAppVersionCode(this);
        String deviceId = CommonUtils.getUniqueDeviceID(this);
        String applicationName = getApplicationName(getApplicationContext());
        // A missing key gives "Production", so a fresh install talks to production.
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        // Intercom chat starts only when the brand supplies chat data; the environment string is
        // passed through so Intercom can choose its own settings.
        if(appEnv!=null&&brandProperties.getIntercomChatData()!=null)
            IntercomManager.initIntercomChat(appEnv,this,brandProperties.getIntercomChatData());

        // Matching ignores case, so "production" and "PRODUCTION" both take this branch; it sets
        // the production URL and the production client id.
        if (appEnv!=null &&appEnv.equalsIgnoreCase("Production")) {
            baseUrl = brandProperties.getBaseUrlProd();
            clientId = brandProperties.getClientIdProd();
            contextInstance.setBaseUrl(baseUrl);
            contextInstance.setClientId(clientId);
            contextInstance.setApplicationVersion(applicationVersion);
            contextInstance.setDeviceId(deviceId);
            contextInstance.setAppName(applicationName);
            NewSDKContext.Companion.initialize(baseUrl, clientId, applicationVersion, deviceId, applicationName);
        } else if (appEnv!=null && appEnv.equalsIgnoreCase("Staging")) {
            baseUrl = brandProperties.getBaseUrlStage();
            clientId = brandProperties.getClientIdProd();
            contextInstance.setBaseUrl(baseUrl);
            contextInstance.setClientId(clientId);
            contextInstance.setApplicationVersion(applicationVersion);
            contextInstance.setDeviceId(deviceId);
            contextInstance.setAppName(applicationName);
            NewSDKContext.Companion.initialize(baseUrl, clientId, applicationVersion, deviceId, applicationName);
        } else if (appEnv!=null && appEnv.equalsIgnoreCase("Other")) {
            baseUrl = sharedPreferences.getString("dynamic_environment_base_url", "");
            clientId = brandProperties.getClientIdDev();
            contextInstance.setBaseUrl(baseUrl);
            contextInstance.setClientId(clientId);
            contextInstance.setApplicationVersion(applicationVersion);
            contextInstance.setDeviceId(deviceId);
            contextInstance.setAppName(applicationName);
            NewSDKContext.Companion.initialize(baseUrl, clientId, applicationVersion, deviceId, applicationName);
        } else if (appEnv != null) {
            baseUrl=brandProperties.getBaseUrlDev();
            clientId = brandProperties.getClientIdDev();
            contextInstance.setBaseUrl(baseUrl);
            contextInstance.setClientId(clientId);
            contextInstance.setApplicationVersion(applicationVersion);
            contextInstance.setDeviceId(deviceId);
            contextInstance.setAppName(applicationName);
            NewSDKContext.Companion.initialize(baseUrl, clientId, applicationVersion,deviceId,applicationName);
        }
        // A null environment uses the production settings, the same as a missing key.
        if(appEnv == null){
            baseUrl=brandProperties.getBaseUrlProd();
            clientId = brandProperties.getClientIdProd();
            contextInstance.setBaseUrl(baseUrl);
            contextInstance.setClientId(clientId);
            contextInstance.setApplicationVersion(applicationVersion);
            contextInstance.setDeviceId(deviceId);
            contextInstance.setAppName(applicationName);
            NewSDKContext.Companion.initialize(baseUrl, clientId, applicationVersion, deviceId, applicationName);
        }

        // Secret, language support and language code do not depend on the environment, so they are
        // set after the branch; getLanguageCode needs brandProperties, which getBrand has already
        // set.
        contextInstance.setClientSecret(brandProperties.getClientSecret());
        contextInstance.setMultiLanguageSupport(brandProperties.isMultiLanguagesSupport());
        contextInstance.setLanguageCode(getLanguageCode());
        // Built after the SDK context holds the URL and ids, and from the same preferences file.
        applicationNetworkService = NetworkClient.INSTANCE.getService(sharedPreferences);
        databaseHelper = DatabaseHelper.getDbHelper(this);
        //Set up Image loader defaults
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(R.drawable.default_image)
                .build();

        // Four download threads, a 2 * 1024 * 1024 = 2,097,152-byte LRU memory cache, and
        // disk-cached images stored at up to 480 by 320; the default options turn memory caching
        // off and disk caching on, and show default_image when a load fails.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .diskCacheExtraOptions(480, 320, null)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .defaultDisplayImageOptions(options)
                .imageDownloader(new URLConnectionImageDownloader(this))
                .imageDecoder(new CustomImageDecoder(false))
                .build();
        // ImageLoader is a singleton, so this configuration applies to every later display call in
        // the app.
        ImageLoader.getInstance().init(configuration); // Do it on Application start


        DraviviaAplication.context = getApplicationContext();

        //initialize all service connections - this will bind and register for message receivers to get messages from them
        initializeServiceConnections();
        // Set before the brand checks below, which reach the brand through
        // getDraviviaAplicationInstance(); assigning it later would make those calls hit null.
        instance = this;

        // The method is looked up by name and called statically on null; any failure, such as the
        // method not existing, is printed and start-up continues.
        try {
            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives the SDK's RestTemplateFactory the application context before any receivers that
        // may trigger requests are registered.
        RestTemplateFactory.setContext(this);
        // Registers the locale receiver, which restarts the launcher activity when the language
        // changes.
        setupLangReceiver();

        // Must run before any "boradcast_key_auth_error" local broadcast is sent, or that
        // broadcast is missed.
        setUpUnAuthReceiver();

        //Check if segment events should be enable from the brand file
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            // Segment runs only when the brand enables it, and setupSegmentAnalytics itself skips
            // setup when the environment's key is null.
            setupSegmentAnalytics();
        }

        // Heap is gated the same way, by a brand flag and then by a null Heap app id.
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            setupHeapAnalytics();
        }
        // Both local receivers are unregistered in onTerminate; the token request receiver starts
        // the same refresh flow as the alarm.
        LocalBroadcastManager.getInstance(this).registerReceiver(requestAccessTokenReceiver, new IntentFilter("com.ce.android.base.app.activity.broadcast_request_new_access_token"));
        LocalBroadcastManager.getInstance(this).registerReceiver(LogoutUserRedirectReceiver, new IntentFilter("com.insentivio.untappd.CUSTOM_LOGOUT_INTENT"));

        //For Statsig feature gates
        initializeStatsig();
    }

    /**
     * Any environment other than "Production", including "Staging" and "Other", uses the
     * development key; the preference default makes a missing key count as production.
     */
    private void initializeStatsig() {

        //To get app environment from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        StatsigOptions statsigOptions = CommonUtils.getStatsigOptions(this);
        String statsigKey;
        if(appEnv.equalsIgnoreCase("Production")){
            statsigKey = DraviviaAplication.getDraviviaAplicationInstance().getBrand().statsigProductionKey();
        }else{
            statsigKey = DraviviaAplication.getDraviviaAplicationInstance().getBrand().statsigDevelopmentKey();
        }
        // Starts asynchronously with an empty StatsigUser; the callbacks only log, so feature
        // gates may not be ready right after onCreate returns.
        Statsig.initializeAsync(this, statsigKey, new StatsigUser(), new IStatsigCallback(){
            @Override
            public void onStatsigInitialize() {
                Log.d("DraviviaAplication", "Statsig is Initialized") ;
            }

            @Override
            public void onStatsigInitialize(InitializationDetails initializationDetails) {
                Log.d("DraviviaAplication", "Statsig is Initialized") ;
            }

            @Override
            public void onStatsigUpdateUser() {
                Log.d("DraviviaAplication", "Statsig user updated") ;
            }
        }, statsigOptions);
    }
    /**
     * Undoes onCreate in roughly reverse order: services and the unauth receiver, location state,
     * the two local receivers and Statsig, and only then the superclass.
     */
    public void onTerminate() {
        releaseServices();
        LocationUtil.resetInstance();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(requestAccessTokenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LogoutUserRedirectReceiver);
        Statsig.shutdown();
        super.onTerminate();
    }


    /**
     * Restarts the app's launcher activity with CLEAR_TOP so the new language is applied; the
     * locale receiver calls it after updating the SDK language code.
     */
    public void doRestart() {
        Context c = getBaseContext();
        PackageManager pm = c.getPackageManager();

        Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
        if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(mStartActivity);
    }

    /**
     * call to bind to services
     */
    public void initializeServiceConnections() {
        // Each service is bound with a fixed integer key that ServiceConnectionsHolder maps to a
        // connection; releaseServices unbinds with the same three keys.
        Intent pointServiceIntent = new Intent(this, PointService.class);
        performBind(pointServiceIntent, 2);
        Intent giftImageIntent = new Intent(this, RetrieveGIFImageService.class);
        performBind(giftImageIntent, 3);
        Intent beaconDetectorIntent = new Intent(this, BeaconDetectorService.class);
        performBind(beaconDetectorIntent, 22);
    }


    /**
     * To be called to release service - Call in onTerminate method
     */
    public void releaseServices() {
        // Keys 2, 3 and 22 match the binds in initializeServiceConnections; keys 10, 9 and 15 go
        // through the holder's own unbindService path instead.
        performUnbind(2);
        performUnbind(3);
        performUnbind(22);
        unbindService(10);
        unbindService(9);
        unbindService(15);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unAuthReceiver);
    }

    /**
     * Starts and binds to the service using the passed in key
     *
     * @param intentForService
     * @param key
     */
    public void performBind(Intent intentForService, int key) {
        // The same holder connection object must later be passed to unbindService;
        // BIND_AUTO_CREATE creates the service if it is not already running.
        this.bindService(intentForService, ServiceConnectionsHolder.getInstance().
                getServiceConnection(key), Context.BIND_AUTO_CREATE);
    }

    /**
     * unbinds to the service using passed in key
     *
     * @param key - key to lookup the service
     */
    public void performUnbind(int key) {
        // Uses the same key lookup as performBind, so it releases exactly the connection that
        // performBind used.
        unbindService(ServiceConnectionsHolder.getInstance().getServiceConnection(key));
    }

    public void bindService(final int serviceIntentKey) {
        // Lets the holder choose the intent and connection for the key; this instance is the
        // binding context.
        ServiceConnectionsHolder.getInstance().bindService(this, serviceIntentKey);
    }

    public void unbindService(final int serviceIntentKey) {
        // Uses the static context instead of this, so it depends on onCreate having set that
        // field.
        ServiceConnectionsHolder.getInstance().unbindService(getContext(), serviceIntentKey);
    }

    private void setupSegmentAnalytics() {
	    // The key depends on the current environment; a null key leaves Segment uninitialised and
	    // skips the singleton setup.
	    String key = brandProperties.getSegmentAnalyticsKey(getAppEnvironment());
        if(key != null) {
            Analytics analytics = new Analytics.Builder(DraviviaAplication.context, key)
                    .trackApplicationLifecycleEvents() // Enable this to record certain application events automatically!
                    .recordScreenViews() // Enable this to record screen views automatically!
                    .build();
            // Set the initialized instance as a global singleton.
            Analytics.setSingletonInstance(analytics);
        }
    }

    private void setupHeapAnalytics() {
        // Uses the environment-specific id from getHeapAppId; a null id skips Heap initialisation.
        String id = getHeapAppId();
        if(id != null) {
            Heap.init(this.getApplicationContext(), id);
        }
    }

    protected void setupLangReceiver() {
        // The null guard keeps the receiver from being registered twice if this method is called
        // again.
        if (mLangReceiver == null) {
            mLangReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The SDK language code is refreshed before the restart so requests from the
                    // relaunched screens use the new locale.
                    SDKContext.getContextInstance().setLanguageCode(getLanguageCode());
                    doRestart();
                }
            };

            int apiLevel = android.os.Build.VERSION.SDK_INT;
            // From TIRAMISU on, registration passes an export flag; RECEIVER_NOT_EXPORTED still
            // receives the system locale broadcast.
            if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mLangReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED), RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(mLangReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
            }
        }
    }

    private String getAppEnvironment() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        // Maps a null stored value to "Production", the same fallback onCreate uses.
        return appEnv != null ? appEnv : "Production";
    }

    /**
     * Gets the base url for webservices.
     *
     * @return the base url for webservices. The base url is determined by the brand properties
     * implementation.
     */
    public String getBaseURL() {
        //To get base url from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        String baseUrl;

        // Same mapping as onCreate: for example, "Staging" gives getBaseUrlStage(), and "Other"
        // reads the dynamic URL preference, which is an empty string when not set.
        if (appEnv.equalsIgnoreCase("Production")) {
            baseUrl = brandProperties.getBaseUrlProd();
        }else if (appEnv.equalsIgnoreCase("Staging")) {
            baseUrl = brandProperties.getBaseUrlStage();
        } else if (appEnv.equalsIgnoreCase("Other")) {
            baseUrl = sharedPreferences.getString("dynamic_environment_base_url", "");
        }else {
            baseUrl=brandProperties.getBaseUrlDev();
        }
        return baseUrl;
    }

    public String getClientID(){

        //To get app environment from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        String clientId;
        // Staging shares the production client id; "Other" and any unknown value get the dev id.
        if (appEnv.equalsIgnoreCase("Production")) {
            clientId = brandProperties.getClientIdProd();
        }else if (appEnv.equalsIgnoreCase("Staging")) {
            clientId = brandProperties.getClientIdProd();
        }else{
            clientId = brandProperties.getClientIdDev();
        }
        return clientId;
    }

    public String getHeapAppId() {
        //To get app environment from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        String appEnv= sharedPreferences.getString("app_environment", "Production");
        String heapAppId;
        // Follows the same pattern as getClientID: Production and Staging use the production Heap
        // id, and everything else uses the dev id.
        if (appEnv.equalsIgnoreCase("Production")) {
            heapAppId = brandProperties.getHeapAppIdProd();
        }else if (appEnv.equalsIgnoreCase("Staging")) {
            heapAppId = brandProperties.getHeapAppIdProd();
        }else{
            heapAppId  = brandProperties.getHeapAppIdDev();
        }
        return heapAppId;
    }

    public Location getDefaultLocation() {
        // Without a brand location, returns a Location with an empty provider at latitude 0 and
        // longitude 0, so callers never receive null.
        if (brandProperties.getDefaultLocation() == null) {
            Location location = new Location("");
            location.setLatitude(0);
            location.setLongitude(0);
            return location;
        }
        return brandProperties.getDefaultLocation();

    }

    public String getLanguageCode() {
        // Expects at least one code, with index 0 as the fallback. For example, brand codes
        // {"en","fr"} with device language "fr" return "fr", while device "de" returns "en"; a
        // single-entry array is returned without checking the device locale.
        String[] languageCode = brandProperties.getLanguageCode();
        if (languageCode.length > 1) {
            String localLanguage = Locale.getDefault().getLanguage();
            for (String code : languageCode) {
                if (localLanguage.equalsIgnoreCase(code)) {
                    return code;
                }
            }
        }
        return languageCode[0];
    }



    public boolean isEnableHomeScreenAnimation() {
        return brandProperties.isHomeScreenAnimationEnabled();
    }


    /**
     * Null until onCreate assigns it.
     */
    public static Context getContext() {
        return context;
    }

    public static DraviviaAplication getDraviviaAplicationInstance() {
        return instance;
    }

    public HashMap<String, String> getBeaconList() {
        return beaconList;
    }

    public void setBeaconList(HashMap<String, String> beaconList) {
        this.beaconList = beaconList;
    }


    public boolean isLoadMessageFragmentAfterSignIn() {
        return loadMessageFragmentAfterSignIn;
    }

    public void setLoadMessageFragmentAfterSignIn(boolean loadMessageFragmentAfterSignIn) {
        this.loadMessageFragmentAfterSignIn = loadMessageFragmentAfterSignIn;
    }

    public int getAsapPickUpDuration() {
        return asapPickUpDuration;
    }
    public void setAsapPickUpDuration(int asapPickUpDuration) {
        this.asapPickUpDuration = asapPickUpDuration;
    }
    public int getAsapDeliveryDuration() {
        return asapDeliveryDuration;
    }

    public void setAsapDeliveryDuration(int asapDeliveryDuration) {
        this.asapDeliveryDuration = asapDeliveryDuration;
    }

    /**
     * Created on first call with a 21600 time-to-live and a maximum length of 10, then reused;
     * clearAuthenticationSession cleans this same instance.
     */
    public SimpleCacheManager getSimpleCacheManager() {
        if (simpleCacheManager == null) {
            simpleCacheManager = new SimpleCacheManager(CACHE_TIME_TO_LIVE, CACHE_MAX_LENGTH);
        }
        return simpleCacheManager;
    }

    public List<DistributedMessageResponse> getMessageList() {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        return messageList;
    }

    public void setMessageList(List<DistributedMessageResponse> messageList) {
        if (this.messageList == null) {
            this.messageList = new ArrayList<>();
        }
        // After this line the field is exactly the argument, which may be null; the next
        // getMessageList then swaps null for an empty list.
        this.messageList = messageList;
    }

    public List<DistributedOfferResponse> getOfferList() {
        if (offerList == null) {
            offerList = new ArrayList<>();
        }
        return offerList;
    }

    public void setOfferList(List<DistributedOfferResponse> offerList) {
        if (this.offerList == null) {
            this.offerList = new ArrayList<>();
        }
        // Same as setMessageList: the field ends up as the argument, and getOfferList handles a
        // null.
        this.offerList = offerList;
    }

    public String getDefaultLanguageCode() {
        // Always the brand's first code, whatever the device locale.
        String[] languageCode = brandProperties.getLanguageCode();
        return languageCode[0];
    }

    public boolean isBlurDetailViewBackground() {
        return brandProperties.isEnableDetailViewBlurBackground();
    }

    public boolean isAllowShareOfferOnSocialMedia(){
        return brandProperties.isAllowShareOfferOnSocialMedia();
    }


    public List<DrawerMenuItem> getDrawerMenuItems(){
       return brandProperties.getDrawerMenuItems();
    }

    public CustomActionBarResource getCustomActionBarResource(){
        return brandProperties.getCustomActionBarResource();
    }

    public IBrandProperties getBrand() {

        // Falls back to an anonymous BrandProperties subclass with its default values; setBrand
        // can replace it at any time.
        if (brandProperties == null) {
            brandProperties = new BrandProperties() {
            };
        }
        return brandProperties;
    }

    public void setBrand(IBrandProperties brandProperties) {
        this.brandProperties = brandProperties;
    }

    public String getSelectedCatalogId() {
        return selectedCatalogId;
    }

    public void setSelectedCatalogId(String selectedCatalogId) {
        this.selectedCatalogId = selectedCatalogId;
    }

    public boolean isComingFromStoreDetail() {
        return isComingFromStoreDetail;
    }

    public void setComingFromStoreDetail(boolean comingFromStoreDetail) {
        isComingFromStoreDetail = comingFromStoreDetail;
    }

    public AppConfigResponse getAppConfigs() {
        // Loaded from storage on first call and cached; if the stored config is missing and this
        // returns null, the next call tries again.
        if(appConfigResponse==null){
        appConfigResponse=CommonUtils.retrieveAppConfig(getApplicationContext());
        }
        return appConfigResponse;
    }

    public void setAppConfigs(AppConfigResponse appConfigResponse) {
        this.appConfigResponse = appConfigResponse;
        // The config is saved before the sensor is updated; a null config is still passed to
        // saveAppConfig but leaves the sensor's current reCAPTCHA value as it was.
        CommonUtils.saveAppConfig(getApplicationContext(),appConfigResponse);

        //Setup Recaptcha Data when AppConfig data received from server
        if (appConfigResponse != null) {
            // A config without reCAPTCHA data sets the sensor to null, so observers see that
            // reCAPTCHA is turned off.
            if (appConfigResponse.getRecaptcha() != null) {
                sensor.setRecaptcha(appConfigResponse.getRecaptcha());
            } else {
                sensor.setRecaptcha(null);
            }
        }
    }

    public void registerForRecaptureDataObserve(final SignInFragment signInFragment) {
        // The fragment is attached first and the current value is pushed after, so a fragment that
        // opens after the config arrived still gets it.
        signInFragment.attacheRecaptureObserver(sensor);
        if (appConfigResponse != null) {
            if (appConfigResponse.getRecaptcha() != null) {
                sensor.setRecaptcha(appConfigResponse.getRecaptcha());
            } else {
                sensor.setRecaptcha(null);
            }
        }
    }

    public void unregisterForRecaptureDataObserve(final SignInFragment signInFragment) {
        // Should pair with registerForRecaptureDataObserve so the sensor does not keep a reference
        // to a fragment that is gone.
        sensor.detach(signInFragment);
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getRequestedTime() {
        return requestedTime;
    }

    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    public CatalogResponse[] getAllCatalogs() {
        return allCatalogs;
    }

    public void setAllCatalogs(CatalogResponse[] allCatalogs) {
        this.allCatalogs = allCatalogs;
    }

    public OutOfStockResponse getOutOfStockResponse() {
        return outOfStockResponse;
    }

    public void setOutOfStockResponse(OutOfStockResponse outOfStockResponse) {
        this.outOfStockResponse = outOfStockResponse;
    }

    public List<Item> getRecommendedCatalogItems() {
        return recommendedCatalogItems;
    }

    public void setRecommendedCatalogItems(List<Item> recommendedCatalogItems) {
        this.recommendedCatalogItems = recommendedCatalogItems;
    }

    public Map<String, String> getRecommendedCatalogNames() {
        return recommendedCatalogName;
    }

    public void setRecommendedCatalogNames(Map<String, String> recommendedCatalogName) {
        this.recommendedCatalogName = recommendedCatalogName;
    }

    private void startAuthRequest(RefreshAuthenticationRequest refreshAuthenticationRequest, String token) {
        try {
            // The token is null when reCAPTCHA is not used; a DraviviaException thrown here goes
            // to the same error handler as a failed refresh.
            authenticationService.refreshAuthenticationToken(refreshAuthenticationRequest, token);
        } catch (DraviviaException e) {
            e.printStackTrace();
            authenticationServiceListener.onAuthenticationServiceError(e);
        }
    }

    public void processAuthenticationSuccess(AuthenticationResponse resp) {
        // The SDK context gets the new token before the session and alarm are updated, so requests
        // made from here on use it.
        SDKContext.getContextInstance().setAccessToken(resp.getAccessToken());
        SDKContext.getContextInstance().setAccountID(resp.getAccountId());
        setAuthenticationSession(resp);
        // Start a new alarm for refresh at 0.9 of session time
        startRefreshAlarm(resp.getExpiresIn());
        // Persist the tokens
        CommonUtils.saveUserTokens(resp);

        // The flag is cleared before broadcasting, so only one refresh of the main screen is sent
        // for each token request.
        if (refreshMainActivity) {
            refreshMainActivity = false;
            Intent intent = new Intent().setAction("com.ce.android.base.app.activity.broadcast_refresh_main_activity_content");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * expiresInSecs is the token lifetime in seconds.
     */
    private void startRefreshAlarm(int expiresInSecs) {
        // Stop any existing alarm and setup a new one
        stopRefreshAlarm();
        // Take off 10% of auth lifetime to avoid last minute race conditions
        int expiryNotificationSecs = (int) (expiresInSecs * 0.9);
        // Setup the alarm manager
        if (alarmManager == null) {
            // Uses the static context, so the refresh alarm depends on onCreate having run.
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmPendingIntent == null) {
            // The intent carries only the action; it matches refreshAuthBroadcastReceiver's
            // filter.
            Intent intent = new Intent().setAction(BROADCAST_ACTION_REFRESH_AUTH_EXPIRED);
            // Request code 0 with FLAG_IMMUTABLE; because it is cached, later alarms reuse this
            // same PendingIntent.
            alarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // Example: expiresIn 3600 gives 3240 seconds, so the alarm fires 3,240,000 ms after now;
        // the 1000L keeps the multiplication in long. ELAPSED_REALTIME_WAKEUP keeps counting
        // during sleep and wakes the device.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + expiryNotificationSecs * 1000L, alarmPendingIntent);
        // The receiver is registered again for each new alarm; stopRefreshAlarm has already
        // unregistered it, so it is never registered twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshAuthBroadcastReceiver, new IntentFilter(BROADCAST_ACTION_REFRESH_AUTH_EXPIRED), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshAuthBroadcastReceiver, new IntentFilter(BROADCAST_ACTION_REFRESH_AUTH_EXPIRED));
        }
    }

    private void stopRefreshAlarm() {
        // Both fields are null before the first alarm, so there is nothing to cancel then.
        if (alarmManager != null && alarmPendingIntent != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
        try {
            // unregisterReceiver throws when the receiver is not registered, as on the first alarm
            // or after a previous stop; that exception is ignored on purpose.
            unregisterReceiver(refreshAuthBroadcastReceiver);
        } catch (Exception e) {
            // Already unregistered
        }
    }

    public void clearAuthenticationSession() {
        // Clears both the local and the SDK session and stops the alarm, so no refresh is
        // attempted after sign-out, and then empties the response cache.
        setAuthenticationSession(null);
        SDKContext.getContextInstance().clearAuthenticationSession();
        stopRefreshAlarm();

        //clear previous cache data
        getSimpleCacheManager().cleanupCache();
    }

    public AuthenticationResponse getAuthenticationSession() {
        return authenticationResponse;
    }

    public void setAuthenticationSession(AuthenticationResponse authenticationResponse) {
        this.authenticationResponse = authenticationResponse;
    }

    public boolean isServerAuthSessionCleared() {
        return isServerAuthSessionCleared;
    }

    public void setServerAuthSessionCleared(boolean serverAuthSessionCleared) {
        isServerAuthSessionCleared = serverAuthSessionCleared;
    }

    public boolean isInitialAddressSetFromSharedPreferanceSavedData() {
        return isInitialAddressSetFromSharedPreferanceSavedData;
    }

    public void setInitialAddressSetFromSharedPreferanceSavedData(boolean initialAddressSetFromSharedPreferanceSavedData) {
        isInitialAddressSetFromSharedPreferanceSavedData = initialAddressSetFromSharedPreferanceSavedData;
    }

    public static ApiService getApplicationNetworkService() {
        return applicationNetworkService;
    }

    public static DatabaseHelper getDataBase(){
        return databaseHelper;
    }

    private void setUpUnAuthReceiver() {
        // Registered only once; the action test inside repeats the filter before acting.
        if (unAuthReceiver == null) {
            unAuthReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    //event to un authorize the user
                    if (intent.getAction().equalsIgnoreCase("boradcast_key_auth_error")) {
                        // With a session, the auth error leads to a token refresh by binding
                        // AuthenticationService; without one, the server-cleared flag is set to
                        // false.
                        if (getAuthenticationSession() != null) {
                            Intent authenticationServiceIntent = new Intent(context, AuthenticationService.class);
                            bindService(authenticationServiceIntent, authenticationServiceConnection, BIND_AUTO_CREATE);
                        } else {
                            //This scenario can happen when server rejects request and logs out user
                            setServerAuthSessionCleared(false);
                        }
                    }

                }
            };
            // Registered with LocalBroadcastManager, so only in-app local broadcasts reach it;
            // releaseServices unregisters it.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(unAuthReceiver, new IntentFilter("boradcast_key_auth_error"));
        }
    }

    public boolean isPerformPaymentSelectionBottomSheet() {
        return isPerformPaymentSelectionBottomSheet;
    }

    public void setPerformPaymentSelectionBottomSheet(boolean performPaymentSelectionBottomSheet) {
        isPerformPaymentSelectionBottomSheet = performPaymentSelectionBottomSheet;
    }

    public boolean isPerformPaymentSelectionBottomSheetForGiftCardLowBalance() {
        return isPerformPaymentSelectionBottomSheetForGiftCardLowBalance;
    }

    public void setPerformPaymentSelectionBottomSheetForGiftCardLowBalance(boolean performPaymentSelectionBottomSheetForGiftCardLowBalance) {
        isPerformPaymentSelectionBottomSheetForGiftCardLowBalance = performPaymentSelectionBottomSheetForGiftCardLowBalance;
    }

    public boolean isExpiringLoyaltyNotificationClosedByUser() {
        return isExpiringLoyaltyNotificationClosedByUser;
    }

    public void setExpiringLoyaltyNotificationClosedByUser(boolean expiringLoyaltyNotificationClosedByUser) {
        isExpiringLoyaltyNotificationClosedByUser = expiringLoyaltyNotificationClosedByUser;
    }

    public boolean isSignUpModalClosed() {
        return isSignUpModalClosed;
    }

    public void setSignUpModalClosed(boolean signUpModalClosed) {
        isSignUpModalClosed = signUpModalClosed;
    }

    /**
     * Shared by the auth-error receiver, the token request receiver and the alarm receiver; each
     * refresh binds it and the listener unbinds it when done.
     */
    private final ServiceConnection authenticationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the SDK LocalBinder to reach the service instance directly.
            authenticationService = (AuthenticationService) ((LocalBinder) service).getService();

            if (authenticationService != null) {
                authenticationService.setAuthenticationServiceListener(authenticationServiceListener);

                // Assumes a session exists, because the refresh token is read from it without a
                // null check.
                RefreshAuthenticationRequest authenticationRequest = new RefreshAuthenticationRequest(getAuthenticationSession().getRefreshToken());
                // The reCAPTCHA settings come from AppConfigs, not from the sensor that
                // setAppConfigs updates.
                Recaptcha recaptcha = AppConfigs.getRecaptcha();
                //recaptcha enabled in appconfig and has a key and its for login
                if (recaptcha != null &&
                        recaptcha.getIsActive() &&
                        recaptcha.getKeyId() != null &&
                        !recaptcha.getKeyId().isEmpty() &&
                        recaptcha.getEnableFor() != null &&
                        recaptcha.getEnableFor().isLogin()) {

                    // An existing reCAPTCHA client is reused; otherwise it is initialised with the
                    // config key and the token is fetched only if that succeeds.
                    if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                        //get token
                        CaptchaManager.getInstance().getCaptchaToken(s -> {
                            startAuthRequest(authenticationRequest, s);
                        });
                    } else {
                        //generate instance and get token
                        CaptchaManager.getInstance().initCaptcha(DraviviaAplication.this, recaptcha.getKeyId(), status -> {
                            // If initialisation fails, the failure is reported and the refresh
                            // still goes out without a token, so a reCAPTCHA problem does not
                            // block the refresh.
                            if (status) {
                                CaptchaManager.getInstance().getCaptchaToken(s -> {
                                    startAuthRequest(authenticationRequest, s);
                                });
                            } else {
                                //recapture disable because of this
                                setRecaptchaDisableCustomException(recaptcha, "Recapture Token Generation Exception");
                                startAuthRequest(authenticationRequest, null);
                            }
                        });
                    }
                } else {
                    //recapture disable because of this
                    setRecaptchaDisableCustomException(recaptcha, "Recapture Token Disable Exception");
                    // This branch covers a null config, an inactive config, an empty key and a
                    // login flag that is not set; each case is reported and then sent without a
                    // token.
                    startAuthRequest(authenticationRequest, null);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that startAuthRequest is not used with a disconnected service.
            authenticationService = null;
        }
    };

    private void setRecaptchaDisableCustomException(Recaptcha recaptcha, final String message) {
        // Null parts become false or an empty string because Map.of rejects null values; for
        // example, a null recaptcha gives false, "" and false.
        Boolean isRecaptchaActive = Optional.ofNullable(recaptcha)
                .map(recaptcha1 -> recaptcha1.getIsActive())
                .orElse(false);
        String recaptchaKeyId = Optional.ofNullable(recaptcha)
                .map(recaptcha1 -> recaptcha1.getKeyId())
                .orElse("");
        Boolean isEnableForLogin = Optional.ofNullable(recaptcha)
                .map(recaptcha1 -> recaptcha1.getEnableFor())
                .map(recaptchaEnabledFor -> recaptchaEnabledFor.isLogin())
                .orElse(false);

        // Copied into a HashMap so the map passed on can be changed, which Map.of does not allow.
        HashMap<String, Object> customKeys = new HashMap<>(Map.of(
                "is_recapture_active", isRecaptchaActive,
                "key_id", recaptchaKeyId,
                "is_enable_for_login", isEnableForLogin
        ));
        CommonUtilsKt.INSTANCE.setCustomCrashlyticsException(new Exception(message),
                "\\/oauth\\/token endpoint call with refresh token", customKeys);
    }

    private final AuthenticationServiceListener authenticationServiceListener = new AuthenticationServiceListener() {

        @Override
        public void onAuthenticationServiceSuccess(AuthenticationResponse response) {
            // The new session is stored before the service is released; unbinding may throw if the
            // connection is already gone, and that is only printed.
            getDraviviaAplicationInstance().processAuthenticationSuccess(response);
            try {
                unbindService(authenticationServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAuthenticationServiceError(DraviviaException ex) {
            SharedPreferences preferences = getSharedPreferences("myPreference", MODE_PRIVATE);
            String usernameToSend = preferences.getString("username_for_config", "");

            // Only an "invalid_grant" error clears the stored login; other errors keep the
            // credentials but still record a Heap sign-out event and leave through
            // StarterActivity.
            if ((ex.getErrorMessage() != null) && ex.getErrorMessage().equals("invalid_grant")) {
                CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callSignOut(usernameToSend, "", "Invalid Grant Error", ex);
                }
            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callSignOut(usernameToSend, "", "An Error Occurred While Signing In", ex);
                }
            }
            // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP
            // removes any screens above StarterActivity.
            Intent logout = new Intent(getApplicationContext(), StarterActivity.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logout);

            try {
                unbindService(authenticationServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts to the custom logout intent by returning to StarterActivity with the same flags,
     * without clearing the session here.
     */
    private final BroadcastReceiver LogoutUserRedirectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent logout = new Intent(getApplicationContext(), StarterActivity.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logout);
        }
    };

    private final BroadcastReceiver requestAccessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before binding so that processAuthenticationSuccess sends the
            // refresh-content broadcast once the new token arrives.
            refreshMainActivity = true;
            Intent authenticationServiceIntent = new Intent(context, AuthenticationService.class);
            bindService(authenticationServiceIntent, authenticationServiceConnection, BIND_AUTO_CREATE);
        }
    };

    // App Alarm Broadcast Recievers
    // ON - Refresh Receiver - alarm is set to refresh a new auth token when the old one expires
    private final BroadcastReceiver refreshAuthBroadcastReceiver = new BroadcastReceiver() {

        // Fires from the alarm PendingIntent at 90% of the token lifetime and starts the same
        // bind-and-refresh flow.
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent authenticationServiceIntent = new Intent(context,
                    AuthenticationService.class);
            bindService(authenticationServiceIntent, authenticationServiceConnection,
                    BIND_AUTO_CREATE);
        }
    };

    public String getApplicationName(Context c) {
        // Used to give the SDK the app name; it returns null if the package lookup fails, after
        // logging the exception message.
        PackageManager pm = c.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(c.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DraviviaAplication",Objects.requireNonNull(e.getLocalizedMessage()));
            ai = null;
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : null);
    }
}
