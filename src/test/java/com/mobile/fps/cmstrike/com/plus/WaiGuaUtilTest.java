/*
 * Verifies that WaiGuaUtil sends a message to the game through UnityPlayer when a package on the
 * list served by PlatformServer is installed. The package is installed through Robolectric's
 * PackageManager shadow, and UnityPlayer.MESSAGES is cleared first, so only messages from this run
 * count. Waits.until keeps idling the main looper while it polls for the expected message, because
 * the report arrives asynchronously.
 */
package com.mobile.fps.cmstrike.com.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.mobile.fps.cmstrike.com.Waits;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;
import standin.StandIns;

/** A cheat app from the server's list that is installed is reported to the game. */
@RunWith(RobolectricTestRunner.class)
public class WaiGuaUtilTest {
    @Test
    public void installedCheatAppIsReportedToTheGame() throws Exception {
        StandIns.start();
        // Only the second listed package gets installed, so a single match must be enough to
        // trigger the report.
        PlatformServer.setCheatApps("com.example.speedhack", "com.example.wallhack");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.example.wallhack";
        shadowOf(act.getPackageManager()).installPackage(cheat);
        UnityPlayer.MESSAGES.clear();

        new WaiGuaUtil(act, new Handler(Looper.getMainLooper())).start();
        Waits.until("cheat report", () -> UnityPlayer.MESSAGES.contains("Unity Platform.detectiveWaigua()"));
    }
}
