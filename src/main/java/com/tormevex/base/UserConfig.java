package com.tormevex.base;

/**
 * Per-product constants and switches.
 */
public class UserConfig {
    public static String product = "xiaoxue";

    /** The content server; the only place the app names it. */
    public static String SERVER_URL = "http://api.example";

    public static String QQ_APP_ID = "QQ_APP_ID";
    public static String WX_APP_ID = "WX_APP_ID";

    /** This app has no topic module, so the tata share stays hidden. */
    public static boolean TATA_SUPPORT_TATA_SHARE = false;
    public static boolean TATA_MENU_FAVOR_SUPPORT = true;
}
