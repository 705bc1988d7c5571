/*
 * Wraps ViewModelProvider. A new provider is built on each call, but get returns the instance
 * already in the owner's store, so the factory runs only for a class that the store lacks.
 */
package com.ce.android.base.app.util;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Gets a screen's view model, made by the given factory the first time. */
public class ViewModelUtils {

    /**
     * Scoped to the activity, so every fragment of it asking for the same class gets one shared
     * instance.
     */
    public static <T extends ViewModel> T activityViewModel(FragmentActivity activity, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(activity, factory).get(modelClass);
    }

    public static <T extends ViewModel> T viewModel(ViewModelStoreOwner owner, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(owner, factory).get(modelClass);
    }
}
