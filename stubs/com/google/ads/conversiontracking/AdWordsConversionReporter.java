/*
 * Stand-in for the AdWords conversion tracking SDK (com.google.ads.conversiontracking, not the real library):
 * logs each conversion it gets; nothing is sent anywhere.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        Log.i("AdWordsConversion", conversionId + " " + label + " " + value + (repeatable ? " repeatable" : ""));
    }
}
