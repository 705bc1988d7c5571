package com.dravivia.sdk.utility

/**
 * Wraps a LiveData value that must be handled once, such as a payment result: a redelivery to a
 * new observer finds it handled.
 */
class SingleLiveEvent<out T>(private val content: T) {

    private var hasBeenHandled = false

    /** The content the first time it is asked for, null after that. */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
