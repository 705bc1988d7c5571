// Stand-in for Google Play services' Task (play-services-tasks is not served by the registry):
// the members the app calls. Tasks from the Google Pay stand-in are already complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; a failed or cancelled one throws. */
    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
