/*
 * Wraps SuperDataMan's get and prefs for the listen module: server calls for menus, menu articles,
 * single articles, keyword search and hot words, plus lists kept in prefs as JSON through the
 * shared Gson. Each stored list is read and rewritten whole on every change, entries are matched
 * by id as text, and the menu and article caches change only when a server call returns non-null
 * data.
 */
package com.tormevex.listen;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Listening data: the menus and their articles from the server, and what the user keeps of them
 * (menu caches, downloads, favourites, the last article, player settings) in prefs as JSON.
 */
public class ListenDataMan extends SuperDataMan {
    /**
     * Gson needs these TypeTokens to rebuild generic lists; with a raw List it would produce map
     * elements instead of articles or menus.
     */
    private static final Type ACTICLES = new TypeToken<List<ListenActicle>>() {
    }.getType();
    private static final Type MENUS = new TypeToken<List<ListenMenu>>() {
    }.getType();

    private static ListenDataMan listenDataMan;

    private ListenDataMan() {
    }

    public synchronized static ListenDataMan getListenDataMan() {
        if (listenDataMan == null) {
            listenDataMan = new ListenDataMan();
        }
        return listenDataMan;
    }

    private Gson gson() {
        return ETMan.getMananger().getGson();
    }

    private List<ListenActicle> loadActicles(String key) {
        // A missing key reads as "[]", giving an empty list; the null check also covers a stored
        // JSON null.
        List<ListenActicle> las = gson().fromJson(getPref(key, "[]"), ACTICLES);
        return las == null ? new ArrayList<ListenActicle>() : las;
    }

    private void saveActicles(String key, List<ListenActicle> las) {
        // Overwrites the whole key, so callers must load, change and save the full list each time.
        savePref(key, gson().toJson(las, ACTICLES));
    }

    private static int indexOf(List<ListenActicle> las, ListenActicle la) {
        for (int i = 0; i < las.size(); i++) {
            // Ids compare as text so boxed Longs compare by value rather than identity, and two
            // null ids match each other as "null".
            if (String.valueOf(las.get(i).getId()).equals(String.valueOf(la.getId()))) {
                return i;
            }
        }
        return -1;
    }

    /** The menus of the listen tab. They are kept, so a menu opened later is found offline. */
    public void listListenMenus(final HttpModuleHandleListener listener) {
        get("/listen/menus", MENUS, null, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // Only a non-null result replaces the cache, so a null reply leaves the last saved
                // menus in place for loadListenMenu.
                if (datas != null) {
                    savePref("listen_menus", gson().toJson(datas, MENUS));
                }
                listener.onComplete(input, datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                listener.onFail(input, msg);
            }
        });
    }

    public ListenMenu loadListenMenu(long menuId) {
        // Reads the menus saved by listListenMenus; with nothing saved, "[]" gives an empty loop
        // and the method returns null.
        List<ListenMenu> menus = gson().fromJson(getPref("listen_menus", "[]"), MENUS);
        for (ListenMenu menu : menus) {
            // menuId 7 matches a menu whose id is 7L because both sides become "7".
            if (String.valueOf(menu.getId()).equals(String.valueOf(menuId))) {
                return menu;
            }
        }
        return null;
    }

    /** The articles of a menu; a list that arrives replaces the menu's cache. */
    public void listActicleByMenu(final long menuId, final HttpModuleHandleListener listener) {
        get("/listen/menu?id=" + menuId, ACTICLES, menuId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // The cache key is "listen_menu_" plus the id, the same key loadCacheByMenu reads
                // back.
                if (datas != null) {
                    saveActicles("listen_menu_" + menuId, (List<ListenActicle>) datas);
                }
                listener.onComplete(input, datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                listener.onFail(input, msg);
            }
        });
    }

    /** Never null: an empty list when the menu was never loaded. */
    public List<ListenActicle> loadCacheByMenu(String menuId) {
        // The id arrives as a String, so it must be written as the long was when saved, e.g. "12"
        // for 12L, or the key misses and an empty list comes back.
        return loadActicles("listen_menu_" + menuId);
    }

    public void getActicleById(long id, HttpModuleHandleListener listener) {
        get("/listen/acticle?id=" + id, ListenActicle.class, id, listener);
    }

    /** Page 0 is the first; an empty page means there is no more. */
    public void listActicleByKeyword(String keyword, int page, HttpModuleHandleListener listener) {
        get("/listen/search?keyword=" + encode(keyword) + "&page=" + page, ACTICLES, keyword, listener);
    }

    /**
     * The hot-word list is passed straight to the listener and never stored, unlike menus and menu
     * articles.
     */
    public void listHotwords(HttpModuleHandleListener listener) {
        get("/listen/hotwords", new TypeToken<List<KeywordItem>>() {
        }.getType(), null, listener);
    }

    /** Plays straight through the list: there is only the one play model. */
    public ListenPlayModel getCurrentPlayModel(ListenActicle current, List<ListenActicle> list) {
        // A new model on every call, so nothing about playback position is kept here between
        // calls.
        return new ListenPlayModel(current, list);
    }

    public float getPlaySpeed() {
        // Stored as text: the default "1.0" is normal speed, and setPlaySpeed(1.25f) stores
        // "1.25", read back as 1.25f.
        return Float.parseFloat(getPref("listen_play_speed", "1.0"));
    }

    public void setPlaySpeed(float speed) {
        savePref("listen_play_speed", String.valueOf(speed));
    }

    public void saveLastListenActicle(ListenActicle la) {
        // Stores the article as JSON, replacing whatever was saved before.
        savePref("listen_last_acticle", gson().toJson(la));
    }

    /** Null until something was played. */
    public ListenActicle loadLastListenActicle() {
        // The empty default makes Gson return null, which is where the null-until-played result
        // comes from.
        return gson().fromJson(getPref("listen_last_acticle", ""), ListenActicle.class);
    }

    public boolean containDownloadListen(ListenActicle la) {
        return indexOf(loadActicles("listen_downloads"), la) >= 0;
    }

    public void saveDownloadListen(ListenActicle la) {
        List<ListenActicle> las = loadActicles("listen_downloads");
        // Appends only when the id is new, so saving an article twice keeps one entry at its first
        // position.
        if (indexOf(las, la) < 0) {
            las.add(la);
            saveActicles("listen_downloads", las);
        }
    }

    /** The articles put in "my downloads", in the order they were added. */
    public List<ListenActicle> listDownloadListen() {
        return loadActicles("listen_downloads");
    }

    /** The favourite articles, in the order they were added. */
    public List<ListenActicle> listFavor() {
        return loadActicles("listen_favors");
    }

    public boolean containFavor(ListenActicle la) {
        return indexOf(loadActicles("listen_favors"), la) >= 0;
    }

    public void toggleFavor(ListenActicle la) {
        List<ListenActicle> las = loadActicles("listen_favors");
        // Removes the entry with the same id if present, otherwise appends; two calls in a row
        // restore membership, though a re-added article moves to the end.
        int index = indexOf(las, la);
        if (index >= 0) {
            las.remove(index);
        } else {
            las.add(la);
        }
        saveActicles("listen_favors", las);
    }

    public boolean isChineseSwitch() {
        // When never saved, the Chinese switch reads as on and the screen-light setting as off.
        return getPref("listen_chinese_switch", true);
    }

    public void setChineseSwitch(boolean on) {
        savePref("listen_chinese_switch", on);
    }

    public boolean isScreenLight() {
        return getPref("listen_screen_light", false);
    }

    public void setScreenLight(boolean on) {
        savePref("listen_screen_light", on);
    }
}
