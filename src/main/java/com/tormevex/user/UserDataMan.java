/*
 * Keeps the one session user as JSON under a single preference key, parsed again with the shared
 * Gson on every getUser call.
 */
package com.tormevex.user;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/**
 * The login session, kept in prefs as JSON.
 */
public class UserDataMan extends SuperDataMan {
    private static final String KEY_USER = "login_user";
    private static UserDataMan userDataMan;

    private UserDataMan() {
    }

    public static synchronized UserDataMan getUserDataMan() {
        if (userDataMan == null) {
            userDataMan = new UserDataMan();
        }
        return userDataMan;
    }

    /** Null when nobody is logged in. */
    public User getUser() {
        String json = getPref(KEY_USER, "");
        // An empty string, the default when nothing is stored, means logged out, so null is
        // returned without parsing.
        if (json.length() == 0) {
            return null;
        }
        return ETMan.getMananger().getGson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // Overwrites any earlier session in full.
        savePref(KEY_USER, ETMan.getMananger().getGson().toJson(user));
    }
}
