package com.tormevex.listen;

import com.tormevex.base.http.SuperDataMan;

/**
 * Reading settings of the listen screens, kept in prefs.
 */
public class SystemDataMan extends SuperDataMan {
    private static SystemDataMan systemDataMan;

    private SystemDataMan() {
    }

    public synchronized static SystemDataMan getSystemDataMan() {
        if (systemDataMan == null) {
            systemDataMan = new SystemDataMan();
        }
        return systemDataMan;
    }

    /** 0 small, 1 medium (the default), 2 big, 3 bigger. */
    public int getBookFontSize() {
        return getPref("listen_book_font_size", 1);
    }

    public void setBookFontSize(int size) {
        savePref("listen_book_font_size", size);
    }
}
