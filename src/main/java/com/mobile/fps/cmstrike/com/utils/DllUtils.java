/*
 * Keeps all DLL files under files/dll: the installed update.dll and the update.dll.download that a
 * download writes to. The update flow is delOld before a download, then checkNewDll to verify the
 * MD5, rename the download over the DLL and record its version, or del to drop a failed download.
 * getVersion returns the stored version once a DLL is installed, and the shipped resource value
 * before that.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.quaveren.mellevo.baseapi.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The hot-update DLL on this device: files/dll/update.dll, its version (in SharedPreferences,
 * else the version the apk ships, res RG_VERSION_CODE), and the download file beside it.
 */
public class DllUtils {
    static final String SP = "dllSP";
    static final String SP_VERSION = "dllversion";
    static final String DLL = "update.dll";
    static final String DOWNLOAD = "update.dll.download";

    public static File getDir(Context context) {
        return new File(context.getFilesDir(), "dll");
    }

    public static File getDll(Context context) {
        return new File(getDir(context), DLL);
    }

    public static String getDownloadPath(Context context) {
        return new File(getDir(context), DOWNLOAD).getAbsolutePath();
    }

    public static int getVersion(Context context) {
        int shipped = 0;
        try {
            // A missing or non-numeric RG_VERSION_CODE leaves shipped at 0 (ResUtil.getString
            // gives "" and parseInt throws), so any server version above 0 counts as newer until a
            // DLL is installed.
            shipped = Integer.parseInt(ResUtil.getString(context, MellevoApi.UPDATE.RG_VERSION_CODE).trim());
        } catch (NumberFormatException e) {
            L.rg("RG_VERSION_CODE is not a number");
        }
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt(SP_VERSION, shipped);
    }

    /**
     * Removes a download left unfinished.
     */
    public static void del(Context context) {
        new File(getDownloadPath(context)).delete();
    }

    /**
     * Before a download: removes every file in the DLL folder except the installed DLL.
     */
    public static void delOld(Context context) {
        File[] files = getDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().equals(DLL)) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Installs the downloaded file as the DLL of that version when its MD5 matches; otherwise
     * deletes it. True when installed.
     */
    public static boolean checkNewDll(Activity activity, int version, String md5) {
        File download = new File(getDownloadPath(activity));
        String actual = md5(download);
        // A missing file, a null expected MD5 or a mismatch each delete the download. The
        // comparison ignores case and trims the expected value, so " ABC.." matches "abc..".
        if (actual == null || md5 == null || !actual.equalsIgnoreCase(md5.trim())) {
            L.rg("dll md5 " + actual + " != " + md5);
            download.delete();
            return false;
        }
        File dll = getDll(activity);
        // The old DLL is removed first because renameTo may not replace an existing file; the
        // version is written only after a successful rename.
        dll.delete();
        if (!download.renameTo(dll)) {
            return false;
        }
        // commit, rather than apply, writes the version before true is returned.
        activity.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putInt(SP_VERSION, version).commit();
        L.rg("dll version " + version + " installed");
        return true;
    }

    /**
     * Returns null for a path that is not a file or on a read error, which checkNewDll treats as a
     * mismatch.
     */
    static String md5(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return NDMD5Utils.hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
