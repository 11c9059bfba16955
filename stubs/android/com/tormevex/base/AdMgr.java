// Stand-in for the in-house ad manager (com.tormevex.base.AdMgr): no ad server here, so no ad
// positions are configured anywhere.
package com.tormevex.base;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

public class AdMgr {
    private static AdMgr adMgr = new AdMgr();

    public static AdMgr getAdMgr() {
        return adMgr;
    }

    public List<Integer> getSplash() {
        return new ArrayList<Integer>();
    }

    public List<Integer> getCategory() {
        return new ArrayList<Integer>();
    }

    public List<Integer> getSearch() {
        return new ArrayList<Integer>();
    }

    public void loadAdConfigsFromServer(HttpModuleHandleListener listener) {
        listener.onComplete(null, null);
    }
}
