package com.ce.android.base.app.util

/** A screen that its activity tells when the window gains or loses focus. */
interface IOnFocusListenable {

    fun onWindowFocusChanged(hasFocus: Boolean)
}
