package com.dravivia.sdk.utility;

/**
 * Wraps a LiveData value that must be handled once, such as a payment result: a redelivery to a
 * new observer finds it handled. Java, so that Kotlin callers may use both the property form
 * (contentIfNotHandled) and the getter form.
 */
public class SingleLiveEvent<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public SingleLiveEvent(T content) {
        this.content = content;
    }

    /** The content the first time it is asked for, null after that. */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
