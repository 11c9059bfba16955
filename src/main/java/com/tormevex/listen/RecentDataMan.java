package com.tormevex.listen;

import android.app.Activity;

import com.tormevex.ebase.data.ListenActicle;

/**
 * What the home screen's play bar shows: the last listened article.
 */
public class RecentDataMan {
    private static RecentDataMan recentDataMan;

    public synchronized static RecentDataMan getDataMan() {
        if (recentDataMan == null) {
            recentDataMan = new RecentDataMan();
        }
        return recentDataMan;
    }

    /** Null until something was listened to. */
    public Recent getLastActicle() {
        ListenActicle la = ListenDataMan.getListenDataMan().loadLastListenActicle();
        return la == null ? null : new Recent(la);
    }

    /** Back to the player on the last article; it plays on from where it is. */
    public void openLastActicle(Activity activity) {
        Recent recent = getLastActicle();
        if (recent != null) {
            ListenerPowerBrowser.open(recent.getListenActicle(), activity);
        }
    }

    public static class Recent {
        private ListenActicle listenActicle;

        public Recent(ListenActicle listenActicle) {
            this.listenActicle = listenActicle;
        }

        public ListenActicle getListenActicle() {
            return listenActicle;
        }

        /** Every recent item is a listen article. */
        public boolean isListenFirst() {
            return true;
        }

        public String getTitle() {
            return listenActicle.getTitle();
        }

        public String getImgUrl() {
            return listenActicle.getImgUrl();
        }
    }
}
