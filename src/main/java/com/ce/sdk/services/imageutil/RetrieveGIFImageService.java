package com.ce.sdk.services.imageutil;

import com.ce.sdk.services.BoundService;

/**
 * Bound service for the app's animated images, bound by the app for its whole run.
 */
public class RetrieveGIFImageService extends BoundService {
}
