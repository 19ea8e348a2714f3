package com.ralritor.fire.kh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: runs the stand-in servers, launches the app's launcher activity as Android would, and follows the
 * screens it opens (splashes, intro video with its update and DLL checks, the OBB step) to MainActivity, printing
 * each screen, dialog and toast; the Unity stand-in prints each message the app sends to the game.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        standin.StandIns.start();
        device();
        launch();
        System.out.println("Started: MainActivity is up; the game reaches it through its Platform* calls");
    }

    /** What a device has and Robolectric leaves unset: the device's Android id. */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2e41");
    }

    /** Launches the app and follows its screens until MainActivity is resumed (one minute at most). */
    public static ActivityController<MainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the screen next names and follows the screens it opens until MainActivity is resumed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(Intent next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> current = null;
        Dialog shownDialog = null;
        int toasts = 0;
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            if (next != null) {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if (current != null) {
                    current.pause();
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(screen, next).setup();
                System.out.println("Screen: " + screen.getSimpleName());
                if (current != null) {
                    current.stop();
                    if (current.get().isFinishing()) {
                        current.destroy();
                    }
                }
                current = started;
                if (started.get() instanceof MainActivity) {
                    return (ActivityController<MainActivity>) started;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                TextView text = dialog.findViewById(android.R.id.message);
                System.out.println("Dialog: " + (text != null ? text.getText() : dialog.getClass().getSimpleName()));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("Service: " + service.getComponent().getShortClassName());
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("Opened outside the app: " + next);
                next = null;
            }
        }
        throw new AssertionError("MainActivity not reached; last screen " + (current == null ? null : current.get()));
    }
}
