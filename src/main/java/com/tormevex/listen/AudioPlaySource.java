/*
 * Holds the item currently playing and the playlist it belongs to, and answers previous and next
 * through the play model from ListenDataMan. If no playlist was set, it is loaded lazily from the
 * cache for the current item's menu id and kept for later calls.
 */
package com.tormevex.listen;

import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

public class AudioPlaySource {
    private ListenActicle listenActicle;
    private List<ListenActicle> listenActicles;

    public void setListenActicles(List<ListenActicle> listenActicles) {
        this.listenActicles = listenActicles;
    }

    public void setListenActicle(ListenActicle listenActicle) {
        this.listenActicle = listenActicle;
    }


    public ListenActicle getListenActicle() {
        return listenActicle;
    }

    /**
     * True when nothing is set yet, so a first request counts as the same item; otherwise the ids
     * are compared.
     */
    public boolean isSamePlaying(ListenActicle la) {
        return getListenActicle() == null || getListenActicle().getId().equals(la.getId());
    }

    /**
     * Any failure, including a missing current item, is swallowed and yields null, which callers
     * must treat as nothing to play.
     */
    public ListenActicle playPrev() {
        ListenActicle la = null;
        try {
            if (listenActicles==null){
                listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
            }
            ListenPlayModel lpm = ListenDataMan.getListenDataMan().getCurrentPlayModel(listenActicle, this.listenActicles);
            la = lpm.prev();
        } catch (Exception e) {
        }
        return la;
    }

    public ListenActicle playNext() {
        ListenActicle la = null;
        try {
            if (listenActicles==null){
                listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
            }
            ListenPlayModel lpm = ListenDataMan.getListenDataMan().getCurrentPlayModel(listenActicle, this.listenActicles);
            la = lpm.next();
        } catch (Exception e) {

        }
        return la;
    }

    /**
     * Throws NullPointerException when neither the playlist nor the current item has been set.
     */
    public List<ListenActicle> getListenActicles() {
        if (listenActicles==null){
            listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
        }
        return listenActicles;
    }
}
