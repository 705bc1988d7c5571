package com.google.firebase.crashlytics

/** Stand-in for the Crashlytics KTX custom-keys builder (see [FirebaseCrashlytics]). */
class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
    /**
     * Values go in as toString text, where Crashlytics has a typed setCustomKey for each type.
     */
    fun key(key: String, value: Boolean) = crashlytics.setCustomKey(key, value.toString())
    fun key(key: String, value: Int) = crashlytics.setCustomKey(key, value.toString())
    fun key(key: String, value: Long) = crashlytics.setCustomKey(key, value.toString())
    fun key(key: String, value: Float) = crashlytics.setCustomKey(key, value.toString())
    fun key(key: String, value: Double) = crashlytics.setCustomKey(key, value.toString())
}

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}
