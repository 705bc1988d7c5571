package com.dravivia.sdk

/**
 * The app's identity and the backend's base URL for the SDK's Kotlin parts, set once on start.
 */
class NewSDKContext {

    companion object {
        var baseUrl: String? = null
            private set
        var clientId: String? = null
            private set
        var appVersion: String? = null
            private set
        var deviceId: String? = null
            private set
        var appName: String? = null
            private set

        fun initialize(baseUrl: String?, clientId: String?, appVersion: String?, deviceId: String?, appName: String?) {
            this.baseUrl = baseUrl
            this.clientId = clientId
            this.appVersion = appVersion
            this.deviceId = deviceId
            this.appName = appName
        }
    }
}
