/*
 * Fetches a follow-read clip on a new background thread into cache/followread, reusing the file
 * when it is already there. It posts the result to the main thread, as load with the local path or
 * as fail with the error message. Each call starts its own thread.
 */
package com.tormevex.readfollow;

import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follow-read audio fetched once into the app's cache and played from there; the answer comes on
 * the main thread.
 */
public class FollowReadDownloadMgr {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AudioLoadListener {
        void load(String localPath, String url);

        void fail(String msg, String url);
    }

    public static void loadAudio(final String url, final AudioLoadListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File file = null;
                try {
                    file = download(url);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null", so msg stays
                    // non-null and the failure branch is taken.
                    error = String.valueOf(e.getMessage());
                }
                final String path = file == null ? null : file.getAbsolutePath();
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the absence of an error, not by the file.
                        if (msg == null) {
                            l.load(path, url);
                        } else {
                            l.fail(msg, url);
                        }
                    }
                });
            }
        }).start();
    }

    /** The cached copy of url, downloaded first when there is none yet. */
    private static File download(String url) throws Exception {
        File dir = new File(ETApplication.getInstance().getCacheDir(), "followread");
        dir.mkdirs();
        // The name is the hex hash of the whole url plus its last path segment with characters
        // other than word characters and dots removed; the hash prefix keeps equal file names from
        // different urls apart.
        String name = Integer.toHexString(url.hashCode()) + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^\\w.]", "");
        File file = new File(dir, name);
        // An existing file counts as complete, because downloads are written to .part first and
        // renamed only at the end.
        if (file.exists()) return file;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // A response other than 200 is reported through fail as "HTTP <code>".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // written beside it and renamed, so a broken download is never taken for the file
            File part = new File(dir, name + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // A failed rename is reported as a failure, and the .part file stays behind.
            if (!part.renameTo(file)) throw new Exception("cannot write " + file);
            return file;
        } finally {
            // Runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
