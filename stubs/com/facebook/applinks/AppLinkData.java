/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * App events and app links log what they get; there is no deferred link unless a test sets one.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static AppLinkData deferred;
    private Uri targetUri;

    /** The deferred link, answered at once: none (null) unless setDeferred was called. */
    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(deferred);
    }

    /** Makes the install come through a link with this target (which may be null); clearDeferred: none again. */
    public static void setDeferred(Uri targetUri) {
        deferred = new AppLinkData();
        deferred.targetUri = targetUri;
    }

    public static void clearDeferred() {
        deferred = null;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
