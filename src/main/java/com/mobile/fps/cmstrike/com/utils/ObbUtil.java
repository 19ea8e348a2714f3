/*
 * Locates the main expansion file using the main.<versionCode>.<package>.obb name under
 * Android/obb/<package>/ on external storage. It checks that the file's length matches the size
 * from MellevoConfig.obbSize and deletes a file that does not match. Each helper returns an empty
 * string if building its part throws.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ObbUtil {
    public static String getObbFileName(Context context) {
        String obbfilename = "";
        try {
            // Example: versionCode 12 and package com.example.game give
            // "main.12.com.example.game.obb".
            obbfilename = "main." + SystemUtil.getVersionCode(context) + "." + context.getPackageName() + ".obb";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obbfilename;
    }

    /**
     * The path ends with a separator so the file name can be appended directly in
     * getObbFileFullPath.
     */
    public static String getObbFilePath(Context context) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android" + File.separator + "obb"
                    + File.separator + context.getPackageName() + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getObbFileFullPath(Context context) {
        String filefullpath = "";

        try {
            filefullpath = getObbFilePath(context) + getObbFileName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filefullpath;

    }

    public interface IChechObbFileCallback {
        void obb(boolean ok);
    }


    /**
     * The callback gets true only when the file exists and its length equals the expected size
     * exactly. A size mismatch deletes the file, ignoring the delete result, and reports false,
     * and a null callback is allowed.
     */
    public static void checkObbFile(Context context, IChechObbFileCallback callback) {
        File f = new File(getObbFileFullPath(context));
        if (f.exists()) {
            long currentObbSize = f.length();
            //校验下大小
            long needObbSize = MellevoConfig.obbSize(context);
            if (currentObbSize != needObbSize) {
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.obb(false);
                }
            } else {
                if (callback != null) {
                    callback.obb(true);
                }
            }
        } else {
            if (callback != null) {
                callback.obb(false);
            }
        }
    }
}
