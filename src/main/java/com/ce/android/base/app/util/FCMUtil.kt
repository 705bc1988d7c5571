/*
 * Fetches the Firebase Messaging token asynchronously and records it with a registered flag in the
 * private "myPreference" store; unregistering deletes the token and clears both. The flag is set
 * only after a token arrives, so a failed fetch just logs a warning and leaves earlier state
 * unchanged.
 */
package com.ce.android.base.app.util

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging

/** Registers the device for push messages and keeps whether it is registered. */
object FCMUtil {

    val TAG: String = FCMUtil::class.java.simpleName

    fun register(context: Context) {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                preferences(context).edit().putString("fcm_token", token)
                    .putBoolean("gcmRegisteredWithServer", true).apply()
            }
            .addOnFailureListener { Log.w(TAG, "No push token: " + it.message) }
    }

    fun unregisterWithServer(context: Context) {
        FirebaseMessaging.getInstance().deleteToken()
        // The preferences change at once, without waiting for the deleteToken task to finish.
        preferences(context).edit().remove("fcm_token").putBoolean("gcmRegisteredWithServer", false).apply()
    }

    private fun preferences(context: Context) =
        context.getSharedPreferences("myPreference", Context.MODE_PRIVATE)
}
