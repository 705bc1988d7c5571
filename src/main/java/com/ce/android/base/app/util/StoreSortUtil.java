package com.ce.android.base.app.util;

import android.location.Location;

import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Orders stores for the user, and reads a store's off days and temporary hours for today. */
public class StoreSortUtil {

    private final List<Store> stores;

    /**
     * The stores nearest to the location first; a store named by firstStoreId, when given, comes
     * before them all. The list given is not changed.
     */
    public StoreSortUtil(List<Store> stores, String firstStoreId, Location location) {
        this.stores = new ArrayList<>(stores);
        Comparator<Store> byDistance = Comparator.comparingDouble(store -> distance(store, location));
        Collections.sort(this.stores, Comparator.comparing((Store store) -> !store.getStoreId().equals(firstStoreId))
                .thenComparing(byDistance));
    }

    /** Metres from the location to the store. */
    public static float distance(Store store, Location location) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), store.getLatitude(), store.getLongitude(), results);
        return results[0];
    }

    public List<Store> getStores() {
        return stores;
    }

    private static String today(String timeZone) {
        return LocalDate.now(ZoneId.of(timeZone)).toString();
    }

    /** False when today, in the store's zone, is one of its off days (yyyy-MM-dd). */
    public static boolean isTodayNotAnOffDay(List<String> offDays, String timeZone) {
        return offDays == null || !offDays.contains(today(timeZone));
    }

    /** Today's temporary hours in the store's zone; empty when today has none. */
    public static List<TimeSlot> processTemporaryHours(Map<String, List<TimeSlot>> temporaryHours, String timeZone) {
        if (temporaryHours == null) {
            return new ArrayList<>();
        }
        return temporaryHours.getOrDefault(today(timeZone), new ArrayList<>());
    }
}
