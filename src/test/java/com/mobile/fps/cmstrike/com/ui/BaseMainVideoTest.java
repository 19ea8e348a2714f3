/*
 * Runs the start screen through VideoScreen, the concrete BaseMainVideo that opens
 * Waits.NextActivity, against PlatformServer. Before each test the server is set to answer
 * requests, to offer APK version 1 with an empty message, and to offer DLL version 1 with no file
 * and no hash. Each test then changes only what it needs before start(). The screen's checks
 * finish asynchronously, so tests wait with Waits.until for a dialog, a popup or a started
 * activity. retryDialog waits for a showing AlertDialog and compares its message with a resource
 * string looked up by name through ResUtil.
 */
package com.mobile.fps.cmstrike.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.fps.cmstrike.com.Waits;
import com.mobile.fps.cmstrike.com.utils.DllUtils;
import com.mobile.fps.cmstrike.com.utils.NDMD5Utils;
import com.mobile.fps.cmstrike.com.utils.ResUtil;

import mellevo.quaveren.com.nd_baseapi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.PlatformServer;
import standin.StandIns;

/** The start screen's forced update check and DLL hot update against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseMainVideoTest {
    /**
     * The DLL bytes the server hands out in the update tests. The installed file's text is
     * compared against the same words.
     */
    static final byte[] DLL = "dll build 2".getBytes(StandardCharsets.UTF_8);

    @Before
    public void server() {
        StandIns.start();
        PlatformServer.setDown(false);
        PlatformServer.setApk(1, "");
        PlatformServer.setDll(1, null, null);
    }

    private VideoScreen start() {
        return Robolectric.buildActivity(VideoScreen.class).setup().get();
    }

    private static boolean opened(VideoScreen screen, Class<?> cls) {
        // peekNextStartedActivity leaves the intent queued, so this check can be repeated inside a
        // wait loop. A missing intent or component counts as not opened.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
    }

    private static AlertDialog retryDialog(VideoScreen screen, String message) throws Exception {
        Waits.until("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResUtil.getString(screen, message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void newerApkShowsTheUpdatePromptWhoseButtonOpensTheApkUrl() throws Exception {
        // Server version 2 is newer than the installed 1, so a prompt shows the server's message.
        // Its OK button starts a view intent for a URL ending in -2.apk, and the prompt is still
        // showing after the click.
        PlatformServer.setApk(2, "Version 2 is out");
        VideoScreen screen = start();
        Waits.until("update prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) prompt.findViewById(R.id.text_info)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("-2.apk"));
        assertTrue(prompt.isShowing());
    }

    @Test
    public void onApi23TheUpdatePromptIsAPopupOverTheScreen() throws Exception {
        PlatformServer.setApk(2, "Version 2 is out");
        int api = Build.VERSION.SDK_INT;
        // SDK_INT is set to 23 through reflection so the screen shows the prompt as a PopupWindow.
        // The finally block restores the real level, so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            start();
            Waits.until("update popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(prompt.isShowing());
            assertEquals("Version 2 is out", ((TextView) prompt.getContentView().findViewById(R.id.text_info)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", api);
        }
    }

    @Test
    public void serverErrorShowsRetryAndRetryChecksAgainThenGoesOn() throws Exception {
        // With the server down, the QG_ERROR retry dialog appears and the next screen does not
        // open. Once the server is back up, the positive button repeats the check, and the next
        // screen then opens.
        PlatformServer.setDown(true);
        VideoScreen screen = start();
        AlertDialog dialog = retryDialog(screen, "QG_ERROR");
        assertFalse(opened(screen, Waits.NextActivity.class));
        PlatformServer.setDown(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("main screen", () -> opened(screen, Waits.NextActivity.class));
    }

    @Test
    public void newerDllIsDownloadedCheckedAndInstalled() throws Exception {
        // The server offers DLL version 2 with content and no hash. The screen must reach 100%,
        // record version 2, store the served bytes in the DLL file, and open the next screen.
        PlatformServer.setDll(2, DLL, null);
        VideoScreen screen = start();
        Waits.until("main screen", () -> opened(screen, Waits.NextActivity.class));
        assertEquals("100%", screen.tv_status.getText().toString());
        assertEquals(2, DllUtils.getVersion(screen));
        assertEquals("dll build 2", new String(Files.readAllBytes(DllUtils.getDll(screen).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadShowsRetryWhichDownloadsAgain() throws Exception {
        // The server names version 2 and its hash but serves no file. The download fails with the
        // RG_ERROR dialog and the version stays 1. After the content is supplied, the positive
        // button downloads again and version 2 is recorded.
        PlatformServer.setDll(2, null, NDMD5Utils.MD5("dll build 2"));
        VideoScreen screen = start();
        AlertDialog dialog = retryDialog(screen, "RG_ERROR");
        assertEquals(1, DllUtils.getVersion(screen));
        PlatformServer.setDll(2, DLL, null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("main screen", () -> opened(screen, Waits.NextActivity.class));
        assertEquals(2, DllUtils.getVersion(screen));
    }

    @Test
    public void dllWithWrongMd5IsRejected() throws Exception {
        // The served bytes do not match the given MD5. The retry dialog appears, the next screen
        // does not open, the version stays 1, no DLL file is left, and newUrl is still set.
        PlatformServer.setDll(2, DLL, "0123456789abcdef0123456789abcdef");
        VideoScreen screen = start();
        retryDialog(screen, "RG_ERROR");
        assertFalse(opened(screen, Waits.NextActivity.class));
        assertEquals(1, DllUtils.getVersion(screen));
        assertFalse(DllUtils.getDll(screen).exists());
        assertNotNull(screen.newUrl);
    }
}
