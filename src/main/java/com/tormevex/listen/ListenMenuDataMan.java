/*
 * Keeps the favourite menus in preferences: a JSON list of menu ids under one key, and each menu's
 * JSON under a key built from its id. Every call reads the list again and writes it back whole, so
 * nothing is cached between calls. listFavorMenus joins the ids with the saved menus, in the order
 * the ids were added.
 */
package com.tormevex.listen;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite menus: their ids, and each saved menu so the favourites can be shown offline.
 */
public class ListenMenuDataMan extends SuperDataMan {
    private static ListenMenuDataMan listenMenuDataMan;

    private ListenMenuDataMan() {
    }

    public synchronized static ListenMenuDataMan getDataMan() {
        if (listenMenuDataMan == null) {
            listenMenuDataMan = new ListenMenuDataMan();
        }
        return listenMenuDataMan;
    }

    /**
     * An unset key falls back to an empty JSON array, so the first run gets an empty list.
     */
    private List<String> loadFavors() {
        return ETMan.getMananger().getGson().fromJson(getPref("listen_menu_favors", "[]"),
                new TypeToken<List<String>>() {
                }.getType());
    }

    private void saveFavors(List<String> favors) {
        savePref("listen_menu_favors", ETMan.getMananger().getGson().toJson(favors));
    }

    public boolean isFavor(String menuId) {
        return loadFavors().contains(menuId);
    }

    public void addFavor(String menuId) {
        List<String> favors = loadFavors();
        // The check keeps ids unique, so adding the same id twice leaves one entry.
        if (!favors.contains(menuId)) {
            favors.add(menuId);
            saveFavors(favors);
        }
    }

    public void removeFavor(String menuId) {
        List<String> favors = loadFavors();
        // Removes the first match only; an id that is not in the list still rewrites the unchanged
        // list.
        favors.remove(menuId);
        saveFavors(favors);
    }

    /** The favourite menus as saved, leaving out any whose menu was not saved. */
    public List<ListenMenu> listFavorMenus() {
        List<ListenMenu> menus = new ArrayList<ListenMenu>();
        for (String id : loadFavors()) {
            // An id keeps its place among the favourites even when its menu is skipped here.
            ListenMenu menu = ETMan.getMananger().getGson().fromJson(getPref("listen_menu_saved_" + id, ""), ListenMenu.class);
            if (menu != null) {
                menus.add(menu);
            }
        }
        return menus;
    }

    public void saveMenu(String menuId, ListenMenu menu) {
        savePref("listen_menu_saved_" + menuId, ETMan.getMananger().getGson().toJson(menu));
    }
}
