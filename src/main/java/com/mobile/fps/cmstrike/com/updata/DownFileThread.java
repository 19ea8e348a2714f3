/*
 * Streams one HTTP download into a file on the calling thread; the OBB service calls run directly
 * rather than on a new Thread. It posts message codes to a Handler: 0 at the start, one for each
 * rise in whole percent, 100 at the end, then DONE. Any exception deletes the partial file and
 * posts FAILED. Progress codes are never negative, so receivers can tell them from DONE and
 * FAILED.
 */
package com.mobile.fps.cmstrike.com.updata;

import android.os.Handler;

import com.quaveren.mellevo.baseapi.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to path, telling the handler the percent done (0..100), then -2 when the file is
 * complete or -1 when the download failed.
 */
public class DownFileThread implements Runnable {
    public static final int DONE = -2;
    public static final int FAILED = -1;

    private final Handler handler;
    private final String url;
    private final String path;

    public DownFileThread(Handler handler, String url, String path) {
        this.handler = handler;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        File file = new File(path);
        try {
            download(file);
            handler.sendEmptyMessage(DONE);
        } catch (Exception e) {
            L.download("download " + url + " failed: " + e);
            file.delete();
            handler.sendEmptyMessage(FAILED);
        }
    }

    private void download(File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; the percent then stays 0 and
            // the size check below is skipped.
            long total = conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int percent = 0;
                handler.sendEmptyMessage(0);
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: total 2000 and done 1500 give 75. A message goes out only when the
                    // whole percent rises, so a large file sends about 100 progress messages.
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now > percent) {
                        percent = now;
                        handler.sendEmptyMessage(percent);
                    }
                }
                // A short body (e.g. 1800 of 2000 bytes) counts as a failure, so run deletes the
                // file and reports FAILED.
                if (total > 0 && done != total) {
                    throw new IOException("got " + done + " of " + total + " bytes");
                }
                // Makes sure a 100 reaches the handler even when the length was unknown.
                if (percent < 100) {
                    handler.sendEmptyMessage(100);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
