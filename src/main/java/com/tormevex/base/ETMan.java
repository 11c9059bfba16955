/*
 * Lazily creates a single ETMan and hands out its one Gson, which the data managers and local
 * tables use for JSON.
 */
package com.tormevex.base;

import com.google.gson.Gson;

/**
 * Holds the one Gson the app shares.
 */
public class ETMan {
    private static ETMan mananger;
    private final Gson gson = new Gson();

    public static synchronized ETMan getMananger() {
        if (mananger == null) {
            mananger = new ETMan();
        }
        return mananger;
    }

    public Gson getGson() {
        return gson;
    }
}
