package com.ce.sdk.services.appcontent;

import com.ce.sdk.services.BoundService;

/**
 * Bound service of the app content (messages and offers). The home screen binds it before it
 * loads the content, which it then asks for through its view model.
 */
public class AppContentService extends BoundService {
}
