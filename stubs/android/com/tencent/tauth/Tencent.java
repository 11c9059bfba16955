// Stand-in for the QQ SDK (com.tencent.tauth.Tencent): no QQ client here, so a share is cancelled
// and a login answers only what a test set with setLoginAnswer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static JSONObject loginAnswer;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /**
     * Answers onComplete with a JSONObject holding "openid", "nickname" and "figureurl" (the
     * avatar) once after setLoginAnswer, else onCancel.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = loginAnswer;
        loginAnswer = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
    }

    /** For tests: the account the next login signs in with. */
    public static void setLoginAnswer(String openId, String nickname, String avatar) {
        try {
            loginAnswer = new JSONObject().put("openid", openId).put("nickname", nickname).put("figureurl", avatar);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
