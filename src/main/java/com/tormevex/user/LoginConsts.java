package com.tormevex.user;

/**
 * Keys of the sign-in and share SDKs.
 */
public class LoginConsts {
    public static String WEIBO_APP_KEY = "WEIBO_APP_KEY";

    /** What the QQ sign-in asks for. */
    public static String QQ_SCOPE = "get_user_info";
}
