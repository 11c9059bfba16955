package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

/**
 * Opens an article for listening: starts it in ListenMgr and shows the player.
 */
public class ListenerBrowserActivity extends ETActivity {

    /** Whether the current article plays from the download folder (set by ListenMgr). */
    public static boolean isLocal;

    public static void open(ListenActicle la, Context context) {
        ListenDataMan.getListenDataMan().saveLastListenActicle(la);
        ListenMgr.startPlay(context, la);
        ListenerPowerBrowser.open(la, context);
    }

    /** Loads the article from the server first. */
    public static void openMsgById(long id, final Context context) {
        ListenDataMan.getListenDataMan().getActicleById(id, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                if (datas != null) {
                    open((ListenActicle) datas, context);
                }
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("加载听力失败");
            }
        });
    }
}
