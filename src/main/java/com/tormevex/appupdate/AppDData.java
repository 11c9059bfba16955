package com.tormevex.appupdate;

/**
 * One apk download: where from, the name it is saved under, and whether it is still running.
 */
public class AppDData {
    private String url;
    private String name;
    // written by the download thread, read on the main thread
    private volatile boolean downloading = false;

    public AppDData(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
