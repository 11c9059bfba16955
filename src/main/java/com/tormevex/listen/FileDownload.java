package com.tormevex.listen;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One article's mp3 downloaded into the fixed listen folder on the SD card. The file is written
 * under a temporary name and renamed when complete, so a file under its own name is whole.
 */
public class FileDownload {
    private final String url;
    private volatile int progress;

    public FileDownload(String url) {
        this.url = url;
    }

    private static File dir() {
        File dir = new File(ETApplication.getInstance().getExternalFilesDir(null), "listen");
        dir.mkdirs();
        return dir;
    }

    /** The local path of a download, named after the URL's MD5. */
    public static String getFile(String url) {
        return new File(dir(), Md5Util.MD5(url) + ".mp3").getAbsolutePath();
    }

    public static boolean isExistFile(String url) {
        return url != null && new File(getFile(url)).isFile();
    }

    /** 0 to 100 while it runs, -1 after a failure. */
    public int getProgress() {
        return progress;
    }

    /** Blocks until done: call it off the main thread. */
    public void download() {
        File target = new File(getFile(url));
        File tmp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    progress = (int) (done * 100 / total);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            if (!tmp.renameTo(target)) {
                throw new java.io.IOException("rename failed: " + target);
            }
            progress = 100;
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            progress = -1;
        }
    }
}
