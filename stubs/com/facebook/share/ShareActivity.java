/*
 * Stand-in for the share SDK's own activity, which the share and invite dialogs open for a result.
 * Not the SDK's screen: nothing is posted anywhere; it answers cancelled at once, as a user backing out would.
 */
package com.facebook.share;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
