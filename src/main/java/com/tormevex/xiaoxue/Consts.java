/*
 * Shared constants: seven integer codes from 10001 to 10009, skipping 10003 and 10005. It also
 * holds user-role and talk-type tags and two Weixin app-id strings, one for test builds and one
 * for signed builds.
 */
package com.tormevex.xiaoxue;

public class Consts {

    public static final int USER_TYPE_SELLER_CODE = 10001;

    public static final int USER_TYPE_BUYER_CODE = 10002;

    public static final int USER_TYPE_ADDRESS_CODE = 10004;

    public static final int IMAGEVIEWER_IMAGE_PICKER = 10006;

    public static final int IMAGEVIEWER_IMAGE_DETAIL = 10007;

    public static final int USER_TYPE_LOGIN_CODE = 10008;

    public static final int ADD_PRODUCT = 10009;

    public static final String USER_TYPE_SELLER = "seller";

    /**
     * The buyer tag's value is "buy", not "buyer", so compare against this constant rather than a
     * typed literal.
     */
    public static final String USER_TYPE_BUYER = "buy";

    public static final String TALK_TYPE_P2P = "p2p";

    public static final String TALK_TYPE_LIVEROOM = "group";

    public static final String APP_ID_WEIXIN_TEST = "WEIXIN_TEST_APP_ID";

    public static final String APP_ID_WEIXIN_SIGNED = "WEIXIN_SIGNED_APP_ID";
}
