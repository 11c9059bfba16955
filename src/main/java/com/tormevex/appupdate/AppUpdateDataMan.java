package com.tormevex.appupdate;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.TimeUtil;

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
        return TimeUtil.getDate(System.currentTimeMillis()).equals(getPref(KEY_SHOW_DAY, ""));
    }

    public void setShowUpdateToday() {
        savePref(KEY_SHOW_DAY, TimeUtil.getDate(System.currentTimeMillis()));
    }
}
