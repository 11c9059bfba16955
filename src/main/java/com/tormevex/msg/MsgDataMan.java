package com.tormevex.msg;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.List;

/**
 * Pulls the server's messages for the current user (or for everyone when logged out) into the
 * local message table.
 */
public class MsgDataMan extends SuperDataMan {
    private static MsgDataMan dataMan;

    private MsgDataMan() {
    }

    public static synchronized MsgDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new MsgDataMan();
        }
        return dataMan;
    }

    /** The kinds are comma separated, such as "audio,baike". */
    public void receiveMsgs(String types) {
        receiveMsgsFromUI(types, null);
    }

    /** Answers once the messages are stored, so the caller can read the new unread count. */
    public void receiveMsgsFromUI(String types, final HttpModuleHandleListener listener) {
        final String openId = currentOpenId();
        get("/msg/list?types=" + encode(types) + "&openId=" + encode(openId), new TypeToken<List<Msg>>() {
        }.getType(), openId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                MsgSQLDataMan.getDbDataManager().saveMsgs(openId, (List<Msg>) datas);
                if (listener != null) {
                    listener.onComplete(input, datas);
                }
            }

            @Override
            public void onFail(Object input, String msg) {
                if (listener != null) {
                    listener.onFail(input, msg);
                }
            }
        });
    }

    /** "" when logged out. */
    public static String currentOpenId() {
        User user = UserDataMan.getUserDataMan().getUser();
        return user == null || user.getOpenId() == null ? "" : user.getOpenId();
    }
}
