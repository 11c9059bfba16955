/*
 * Plain serializable holder of the logged-in user, written to and read from JSON by UserDataMan.
 */
package com.tormevex.user;

import java.io.Serializable;

/**
 * The logged-in user, known by the third-party openId and the way of login (qq, weixin, weibo).
 */
public class User implements Serializable {
    /**
     * Has no setter here, so it is 0 unless Gson fills it from stored JSON.
     */
    private long userId;
    /**
     * Sent by VideoDataMan as the openId of every channel query and change.
     */
    private String openId;
    private String nickname;
    private String headImgUrl;
    /**
     * Set to "qq" by the QQ sign-in in ThirdLoginActivity.
     */
    private String loginType;

    public long getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
