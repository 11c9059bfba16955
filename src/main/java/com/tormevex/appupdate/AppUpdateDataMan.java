package com.tormevex.appupdate;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server's latest version, and the day the update dialog was last shown, so it shows at most
 * once a day.
 */
public class AppUpdateDataMan extends SuperDataMan {
    private static final String KEY_SHOW_DAY = "app_update_show_day";
    private static AppUpdateDataMan appUpdateDataMan;

    private AppUpdateDataMan() {
    }

    public static synchronized AppUpdateDataMan getAppUpdateDataMan() {
        if (appUpdateDataMan == null) {
            appUpdateDataMan = new AppUpdateDataMan();
        }
        return appUpdateDataMan;
    }

    /** Answers with an AppUpdate. */
    public void listAppUpdate(HttpModuleHandleListener listener) {
        get("/app/update", AppUpdate.class, null, listener);
    }

    public boolean isShowUpdateToday() {
        return today().equals(getPref(KEY_SHOW_DAY, ""));
    }

    public void setShowUpdateToday() {
        savePref(KEY_SHOW_DAY, today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
