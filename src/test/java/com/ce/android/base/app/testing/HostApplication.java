package com.ce.android.base.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.dravivia.backend.BackendServer;

import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * The app's Application as the host runs it here (robolectric.properties names it): before
 * DraviviaAplication first starts, the backend stand-in is started with its seeded state and the
 * app's "Other" environment is pointed at it. Started again (onCreate once more), the app keeps
 * the backend and the environment it saved. The backend stops with the Application.
 */
public class HostApplication extends DraviviaAplication {

    private BackendServer backend;

    @Override
    public void onCreate() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0, BackendServer.DEFAULT_SEED);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            getSharedPreferences("myPreference", MODE_PRIVATE).edit()
                    .putString("app_environment", "Other")
                    .putString("dynamic_environment_base_url", backend.baseUrl())
                    .commit();
        }
        super.onCreate();
    }

    /** The app's process ends here: its connections to the services go with it. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (int key : new int[]{7, 14, 16}) {
            ServiceConnectionsHolder.getInstance().unbindService(this, key);
        }
        backend.stop();
    }

    public BackendServer backend() {
        return backend;
    }

    /**
     * Does what the host does for bindService: each service the manifest declares is built and its
     * binder registered, so a bind connects to it.
     */
    public void registerServices() throws Exception {
        for (ServiceInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> serviceClass = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(this, serviceClass);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(this, serviceClass), Robolectric.setupService(serviceClass).onBind(intent));
        }
    }
}
