/*
 * Checks that NDRxPermitionUtil returns the same RxPermissions object for repeated calls with one
 * activity and a different one for any other activity. It also checks that toWriteSet opens the
 * system write-settings screen only once canWirte reports the permission missing.
 */
package com.quaveren.csmwat.sdks.rxprm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.provider.Settings;

import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NDRxPermitionUtilTest {
    /**
     * Empty activity class that lets the test pass getInstance an activity of a second class.
     */
    public static class OtherActivity extends Activity {
    }

    @Test
    public void keepsOnePermissionsObjectPerScreenAndAsksForWriteSettings() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RxPermissions first = NDRxPermitionUtil.getInstance(act);
        assertSame(first, NDRxPermitionUtil.getInstance(act));
        // A second instance of the same class still gets its own object, so the cache follows the
        // activity instance.
        assertNotSame(first, NDRxPermitionUtil.getInstance(Robolectric.buildActivity(Activity.class).setup().get()));
        assertNotSame(first, NDRxPermitionUtil.getInstance(Robolectric.buildActivity(OtherActivity.class).setup().get()));

        // With the app-op left at the test default, toWriteSet starts no screen.
        NDRxPermitionUtil.toWriteSet(act, "com.ralritor.fire.kh");
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        // Setting the write-settings app-op to MODE_ERRORED for this uid and package is what makes
        // canWirte return false.
        shadowOf(act.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), act.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(NDRxPermitionUtil.canWirte(act));
        NDRxPermitionUtil.toWriteSet(act, "com.ralritor.fire.kh");
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        // The string passed to toWriteSet becomes the package: data URI.
        assertEquals("package:com.ralritor.fire.kh", asked.intent.getDataString());
        // 0x11 is request code 17.
        assertEquals(0x11, asked.requestCode);
    }
}
