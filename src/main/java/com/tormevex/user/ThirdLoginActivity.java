/*
 * Offers three sign-in buttons, each creating its SDK client when tapped. Of the listeners shown,
 * only the QQ one reaches loginDone: its completion JSON supplies openid, nickname and figureurl,
 * which become a User stored through UserDataMan before the screen closes. The WeChat and Weibo
 * listeners shown handle cancellation with a toast.
 */
package com.tormevex.user;

import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;

import org.json.JSONObject;

/**
 * Sign-in with a QQ, WeChat or Weibo account: the account the SDK answers becomes the logged-in
 * user; a cancelled sign-in leaves the user logged out.
 */
public class ThirdLoginActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruser_third_login);
        findViewById(R.id.qqLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Tencent instance is made on every tap from the application context, asking
                // for the scope in LoginConsts.
                Tencent.createInstance(UserConfig.QQ_APP_ID, getApplicationContext())
                        .login(ThirdLoginActivity.this, LoginConsts.QQ_SCOPE, new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                // optString returns an empty string for a missing key instead of
                                // throwing, so every field of the User gets a non-null value.
                                JSONObject json = (JSONObject) response;
                                loginDone(json.optString("openid"), json.optString("nickname"), json.optString("figureurl"), "qq");
                            }

                            @Override
                            public void onError(UiError e) {
                                ToastUtils.show("登录失败");
                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.show("已取消登录");
                            }
                        });
            }
        });
        findViewById(R.id.weixinLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXAPIFactory.createWXAPI(ThirdLoginActivity.this, UserConfig.WX_APP_ID, false).login(new IWXAPI.LoginListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.show("已取消登录");
                    }
                });
            }
        });
        findViewById(R.id.weiboLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboShareSDK.createWeiboAPI(ThirdLoginActivity.this, LoginConsts.WEIBO_APP_KEY).login(new IWeiboShareAPI.LoginListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.show("已取消登录");
                    }
                });
            }
        });
    }

    /**
     * Builds a User from the provider's answer and stores it through saveUser, replacing any
     * earlier session; userId keeps its default 0 because User has no setter for it.
     */
    private void loginDone(String openId, String nickname, String headImgUrl, String loginType) {
        User user = new User();
        user.setOpenId(openId);
        user.setNickname(nickname);
        user.setHeadImgUrl(headImgUrl);
        user.setLoginType(loginType);
        // Saved before finish, so the calling screen already sees the new user when getUser reads
        // the prefs on its return.
        UserDataMan.getUserDataMan().saveUser(user);
        ToastUtils.show("登录成功");
        // Closes the screen only after a completed login; error and cancel leave it open for
        // another try.
        finish();
    }
}
