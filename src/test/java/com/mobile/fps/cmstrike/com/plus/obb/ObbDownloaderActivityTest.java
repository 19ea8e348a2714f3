/*
 * Tests ObbDownloaderActivity, which compares the OBB file on disk with the size from
 * MellevoConfig and then either opens the next activity or downloads the file again. start()
 * builds the launch intent with the extras defined by GoogleObbSDK. size() gives the file any
 * length without writing content, so each test sets the length before starting the activity. All
 * three tests expect the activity to end by opening Waits.NextActivity and finishing.
 */
package com.mobile.fps.cmstrike.com.plus.obb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.fps.cmstrike.com.Waits;
import com.mobile.fps.cmstrike.com.utils.MellevoConfig;
import com.mobile.fps.cmstrike.com.utils.ObbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import standin.PlatformServer;
import standin.StandIns;

/** The OBB step with the extras com.ralritor.fire.kh.GoogleObbSDK sends. */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderActivityTest {
    File obb;

    @Before
    public void setUp() {
        obb = new File(ObbUtil.getObbFileFullPath(RuntimeEnvironment.getApplication()));
        // RandomAccessFile in "rw" mode creates a missing file but not its directories, so the
        // parent directories are made here.
        obb.getParentFile().mkdirs();
    }

    private ObbDownloaderActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObbDownloaderActivity.class);
        intent.putExtra(GoogleObbSDK.INTENT_ISOBB, true);
        intent.putExtra(GoogleObbSDK.INTENT_VERSIONCODE, MellevoConfig.obbCode(RuntimeEnvironment.getApplication()));
        intent.putExtra(GoogleObbSDK.INTENT_OBBSIZE, MellevoConfig.obbSize(RuntimeEnvironment.getApplication()));
        intent.putExtra(GoogleObbSDK.INTENT_NEXTACT, Waits.NextActivity.class.getName());
        return Robolectric.buildActivity(ObbDownloaderActivity.class, intent).setup().get();
    }

    /**
     * setLength extends or truncates the file to exactly size bytes. The contents of any extended
     * part are unspecified, which is fine because only the length is compared.
     */
    private static void size(File f, long size) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
    }

    /**
     * Passes only if the activity started Waits.NextActivity and is finishing itself.
     */
    private static void assertOpenedNext(ObbDownloaderActivity act) {
        assertEquals(Waits.NextActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void fileOfTheRightSizeOpensTheNextActivity() throws Exception {
        size(obb, MellevoConfig.obbSize(RuntimeEnvironment.getApplication()));
        assertOpenedNext(start());
    }

    @Test
    public void startObbHandsItsSizeToTheObbStep() throws Exception {
        // The file already has the configured length. startObb must start the OBB activity from
        // host, and building ObbDownloaderActivity from that intent must open the next activity.
        // getSize must report the byte count that was passed in.
        int code = MellevoConfig.obbCode(RuntimeEnvironment.getApplication()), bytes = MellevoConfig.obbSize(RuntimeEnvironment.getApplication());
        size(obb, bytes);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleObbSDK.setData(code, bytes, Waits.NextActivity.class.getName());
        GoogleObbSDK.startObb(host, true, code, bytes, Waits.NextActivity.class.getName());
        assertOpenedNext(Robolectric.buildActivity(ObbDownloaderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get());
        assertEquals(bytes, GoogleObbSDK.getSize());
    }

    @Test
    public void fileOfAnotherSizeIsDownloadedAgainThenOpensTheNextActivity() throws Exception {
        StandIns.start();
        PlatformServer.setObbSize(MellevoConfig.obbSize(RuntimeEnvironment.getApplication()));
        // A 10-byte file does not match the configured size, so the activity starts
        // GoogleDownloaderService to fetch the file from PlatformServer, which is set to serve
        // that size.
        size(obb, 10);
        ObbDownloaderActivity act = start();
        Intent service;
        // If no started service matches, getNextStartedService eventually returns null, and the
        // loop ends in a NullPointerException.
        do { // the Application's own services come first
            service = shadowOf(act).getNextStartedService();
        } while (!GoogleDownloaderService.class.getName().equals(service.getComponent().getClassName()));
        // The service is built and onHandleIntent is called directly with the captured intent,
        // because Robolectric does not run started services by itself. The test then waits for the
        // activity to finish and checks that the file now has the configured length.
        Robolectric.buildService(GoogleDownloaderService.class).create().get().onHandleIntent(service);
        Waits.until("next activity", () -> act.isFinishing());
        assertEquals(MellevoConfig.obbSize(act), obb.length());
        assertOpenedNext(act);
    }
}
