/*
 * Keeps the activity in immersive full screen. check applies the flags once, then listens for the
 * bars coming back and posts a delayed re-hide each time; focus is what applies the flags.
 */
package com.quaveren.mellevo.baseapi.windows;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

/**
 * Keeps the activity full screen: hides the status and navigation bars, and hides them again
 * when they come back (a swipe, or focus regained).
 */
public class CheckDecorView {
    /**
     * Milliseconds the bars stay visible before they are hidden again.
     */
    private static final long RE_HIDE_DELAY = 2000;
    private final Activity act;
    private final Handler handler;

    /**
     * Runs on the caller's handler, which must be on the UI thread because it changes the decor
     * view.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            focus(true);
        }
    };

    public CheckDecorView(Activity act, Handler handler) {
        this.act = act;
        this.handler = handler;
    }

    public void check() {
        final View decor = act.getWindow().getDecorView();
        focus(true);
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Removing first means repeated changes restart the wait instead of queuing
                    // several re-hides.
                    handler.removeCallbacks(hide);
                    handler.postDelayed(hide, RE_HIDE_DELAY);
                }
            }
        });
    }

    public void focus(boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY exists only from KitKat on, so older versions get the other flags
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        act.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
