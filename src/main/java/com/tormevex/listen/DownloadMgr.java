package com.tormevex.listen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.ebase.data.ListenActicle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the listen downloads, one thread each, and keeps each one's progress by mp3 path.
 */
public class DownloadMgr {
    private static DownloadMgr downloadMgr;

    private final Map<String, FileDownload> downloads = new ConcurrentHashMap<String, FileDownload>();

    public synchronized static DownloadMgr getDownloadMgr() {
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgr();
        }
        return downloadMgr;
    }

    /** On Wi-Fi always; on mobile data only once the user allowed it (SETTING_2G). */
    public static boolean downloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                || SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    public void startListenDownload(Context context, ListenActicle la) {
        String path = la.getMp3path();
        FileDownload running = downloads.get(path);
        // A running download is not started twice; a failed one may be retried.
        if (running != null && running.getProgress() >= 0 && running.getProgress() < 100) {
            return;
        }
        final FileDownload fd = new FileDownload(path);
        downloads.put(path, fd);
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                fd.download();
            }
        });
    }

    /** The article's download percent, -1 when none was started or it failed. */
    public int getProgress(ListenActicle la) {
        FileDownload fd = downloads.get(la.getMp3path());
        return fd == null ? -1 : fd.getProgress();
    }
}
