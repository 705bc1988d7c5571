/*
 * Keeps one process-wide SDKContext that is created on the first getContextInstance call, and the
 * SDK reads its fields when it builds requests. Setters change values in place, so every caller
 * that holds the instance sees each change. clearAuthenticationSession drops only the session pair
 * and keeps the base URL, identity, secret and language settings.
 */
package com.dravivia.sdk.configs;

/**
 * Holds what the SDK sends with each request: the backend's base URL, the app's identity and the
 * signed-in session. DraviviaAplication fills it on start and on sign-in.
 */
public class SDKContext {

    /**
     * Null until the first getContextInstance call and never reset afterwards, so one instance
     * lives for the whole process.
     */
    private static SDKContext contextInstance;

    private String baseUrl;
    private String clientId;
    private String applicationVersion;
    private String deviceId;
    private String appName;
    /**
     * Held in memory beside the app's identity; clearAuthenticationSession does not touch it.
     */
    private String clientSecret;
    /**
     * False until set; languageCode stays null until it is set.
     */
    private boolean multiLanguageSupport;
    private String languageCode;
    /**
     * Together with accountID, the only state clearAuthenticationSession resets; both are null
     * before sign-in.
     */
    private String accessToken;
    private String accountID;

    private SDKContext() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances;
     * later calls return the stored one.
     */
    public static synchronized SDKContext getContextInstance() {
        if (contextInstance == null) {
            contextInstance = new SDKContext();
        }
        return contextInstance;
    }

    /**
     * Forgets the signed-in session; the app's identity and base URL stay.
     */
    public void clearAuthenticationSession() {
        accessToken = null;
        accountID = null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public boolean isMultiLanguageSupport() {
        return multiLanguageSupport;
    }

    public void setMultiLanguageSupport(boolean multiLanguageSupport) {
        this.multiLanguageSupport = multiLanguageSupport;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }
}
