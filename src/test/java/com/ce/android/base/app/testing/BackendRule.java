package com.ce.android.base.app.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.dravivia.backend.BackendServer;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.NetworkClient;
import com.dravivia.sdk.utility.Either;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in the host Application started with its seeded state and pointed the app's
 * "Other" environment at; registers the app's services as the host does, and puts the seeded
 * user's access token in SharedPreferences "myPreference" and in SDKContext.
 */
public class BackendRule extends ExternalResource {

    /** The seeded session of the user "user-ann". */
    public static final String TOKEN = "seed-token-ann";

    private BackendServer server;
    private SharedPreferences preferences;

    @Override
    protected void before() throws Exception {
        HostApplication application = (HostApplication) RuntimeEnvironment.getApplication();
        server = application.backend();
        application.registerServices();
        preferences = application.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        preferences.edit().putString("access_token", TOKEN).commit();
        SDKContext.getContextInstance().setAccessToken(TOKEN);
    }

    /**
     * Lets the calls the test left going end in the test, so that their answers don't reach the
     * next test's main thread once this backend has stopped.
     */
    @Override
    protected void after() {
        waitForTheCallsToEnd();
        SDKContext.getContextInstance().clearAuthenticationSession();
    }

    /** Runs the main thread, its clock still, until no call is being answered and the app has handled the answers. */
    public void waitForTheCallsToEnd() {
        for (int quiet = 0, i = 0; quiet < 5 && i < 400; i++) {
            idle();
            LockSupport.parkNanos(5_000_000);
            quiet = server.isAnswering() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** The stand-in, whose state a test may change. */
    public BackendServer backend() {
        return server;
    }

    /**
     * Fixes the stand-in's clock at noon in the seeded stores' zone on today's date, when store-1
     * takes orders as soon as possible, whatever the hour the tests run.
     */
    public static void fixClockAtNoon() {
        ZonedDateTime noon = LocalDate.now().atTime(LocalTime.NOON).atZone(ZoneId.of("America/Chicago"));
        ((HostApplication) RuntimeEnvironment.getApplication()).backend().state().setClock(Clock.fixed(noon.toInstant(), noon.getZone()));
    }

    /** Keeps the seeded user's session as a sign-in does, so the app restores it when it starts. */
    public void saveSession() {
        preferences.edit().putBoolean("remember_me", true)
                .putLong("access_token_expiration_time", System.currentTimeMillis() / 1000 + 3600).commit();
    }

    /** Starts the launcher, then the activity it opens, as the host does. */
    public static AppCompatActivity launch() {
        Intent started = shadowOf(Robolectric.buildActivity(StarterActivity.class).setup().get()).getNextStartedActivity();
        return start(started);
    }

    /** Starts the activity the intent names, or the one that answers its action. */
    public static AppCompatActivity start(Intent intent) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            return Robolectric.buildActivity(Class.forName(component.getClassName())
                    .asSubclass(AppCompatActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants the location permissions and gives the device's GPS a fix at the point. */
    public static void placeTheDeviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main thread, its clock moving on, until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
    }

    /** Runs the main thread, its clock standing still, until the condition holds (at most 20 s). */
    public static void waitUntilWithTheClockStill(BooleanSupplier condition) {
        waitUntil(condition, BackendRule::idle);
    }

    private static void waitUntil(BooleanSupplier condition, Runnable step) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            step.run();
            LockSupport.parkNanos(5_000_000);
        }
        assertTrue("the app did not get there", condition.getAsBoolean());
    }

    /** Runs what the main thread has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog alert(FragmentActivity activity) {
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        return alert == null ? null : alert.getDialog();
    }

    /** The message of the app's alert shown in the activity, or null while there is none. */
    public static String alertMessage(FragmentActivity activity) {
        Dialog alert = alert(activity);
        return alert == null ? null : ((TextView) alert.findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }

    /** Taps the alert's button with the label. */
    public static void tapAlertButton(FragmentActivity activity, String label) {
        ViewGroup buttons = alert(activity).findViewById(R.id.custom_alert_dialog_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label)) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Taps the shown view with the text. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
    }

    /** True while the activity shows a view with the text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of home's drawer with the label. */
    public static void tapDrawerItem(Activity home, String label) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        int position = 0;
        while (!drawer.getItemAtPosition(position).equals(label)) {
            position++;
        }
        drawer.performItemClick(null, position, position);
    }

    /** The text the activity's view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text the view's descendant shows. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the QR code the image shows. */
    public static String qrCode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The list's row at the position, the list laid out as on a screen once it holds that row. */
    public static View row(RecyclerView list, int position) {
        waitUntilWithTheClockStill(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the activity to start others, and gives the last; permission requests aside. */
    public static Intent started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        waitUntil(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    intents.add(next);
                }
            }
            return !intents.isEmpty();
        });
        return intents.get(intents.size() - 1);
    }

    /** The app's network service, built as the app builds it. */
    public ApiService service() {
        return NetworkClient.INSTANCE.getService(preferences);
    }

    /** The first value the LiveData gets after the action runs (with no action: its value). */
    public static <T> T await(LiveData<T> liveData, Runnable action) {
        List<T> seen = new ArrayList<>();
        Observer<T> observer = seen::add;
        liveData.observeForever(observer);
        try {
            if (action != null) {
                seen.clear();
                action.run();
            }
            for (int i = 0; i < 2000 && seen.isEmpty(); i++) {
                idle();
                LockSupport.parkNanos(5_000_000);
            }
        } finally {
            liveData.removeObserver(observer);
        }
        assertFalse("no answer came from the backend stand-in", seen.isEmpty());
        return seen.get(0);
    }

    /** The response of a result that must be Left. */
    @SuppressWarnings("unchecked")
    public static <L> L left(Either<L, ?> result) {
        assertTrue("expected a response, got " + result, result instanceof Either.Left);
        return ((Either.Left<L, ?>) result).getValue();
    }

    /** The error of a result that must be Right. */
    @SuppressWarnings("unchecked")
    public static <R> R right(Either<?, R> result) {
        assertTrue("expected an error, got " + result, result instanceof Either.Right);
        return ((Either.Right<?, R>) result).getValue();
    }
}
