package com.tormevex.appupdate;

/**
 * The server's latest release: version code, title, release notes and the apk's URL.
 */
public class AppUpdate {
    private int verCode;
    private String title;
    private String remark;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
