package com.ce.android.base.app.beacon;

import com.ce.sdk.services.BoundService;

/**
 * Bound service of the store beacons, bound by the app for its whole run. No beacon scanner runs
 * on this host, so it detects nothing.
 */
public class BeaconDetectorService extends BoundService {
}
