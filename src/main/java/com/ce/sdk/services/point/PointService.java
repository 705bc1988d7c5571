package com.ce.sdk.services.point;

import com.ce.sdk.services.BoundService;

/**
 * Bound service of the loyalty points, bound by the app for its whole run; the point requests
 * themselves go through HomeScreenViewModel.
 */
public class PointService extends BoundService {
}
