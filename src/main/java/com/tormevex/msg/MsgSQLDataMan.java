/*
 * Keeps the server's messages per openId in the msg_tata table of the shared HSQLDB database, each
 * stored as its Gson JSON next to its msgId, creation time and a readed flag (0 unread, 1 read).
 * saveMsgs inserts only messages not yet stored, listMsgs decodes the JSON back, getUnReadedMsgNum
 * counts rows with readed = 0, and setAllReaded sets them to 1. The singleton makes sure the table
 * exists on first access.
 */
package com.tormevex.msg;

import com.tormevex.base.ETMan;
import com.tormevex.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages kept for each user, with their read state.
 */
public class MsgSQLDataMan extends DbSupport {
    private static MsgSQLDataMan dbDataManager;

    private MsgSQLDataMan() {
    }

    public static synchronized MsgSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new MsgSQLDataMan();
            // Runs once, inside the synchronized getter, so the table exists before any caller
            // reaches a query.
            dbDataManager.checkMsg();
        }
        return dbDataManager;
    }

    /** A failing probe means the table is missing. */
    private void checkMsg() {
        try {
            // queryList turns an SQL error into a RuntimeException, which the catch below takes as
            // a missing table.
            getSystemDbContext().queryList("select * from msg_tata limit 1", new String[0]);
        } catch (Exception e) {
            getSystemDbContext().execSQL("create table msg_tata(id bigint auto_increment, msgId bigint, openId varchar(100),"
                    + " readed int, time bigint, content text, primary key(id));");
        }
    }

    /** Messages already kept for the user keep their read state. */
    public synchronized void saveMsgs(String openId, List<Msg> msgs) {
        if (msgs == null) {
            return;
        }
        for (Msg msg : msgs) {
            String msgId = String.valueOf(msg.getId());
            // Duplicates are judged on the pair (msgId, openId), so the same message stored for
            // two users gives two rows; the check and the insert run under this method's lock.
            if (getSystemDbContext().queryList("select id from msg_tata where msgId = ? and openId = ?",
                    new String[]{msgId, openId}).isEmpty()) {
                // New rows start unread; the time column is what listMsgs orders by.
                getSystemDbContext().executeSQL("insert into msg_tata(msgId, openId, readed, time, content) values(?,?,0,?,?)",
                        new String[]{msgId, openId, String.valueOf(msg.getCreateTime()), ETMan.getMananger().getGson().toJson(msg)});
            }
        }
    }

    public int getUnReadedMsgNum(String openId) {
        List<String[]> datas = getSystemDbContext().queryList("select count(*) from msg_tata where openId = ? and readed = 0",
                new String[]{openId});
        // count(*) returns exactly one row even when nothing matches, so get(0) exists and the
        // result can be 0.
        return Integer.parseInt(datas.get(0)[0]);
    }

    /** Newest first. */
    public List<Msg> listMsgs(String openId) {
        List<String[]> datas = getSystemDbContext().queryList("select content from msg_tata where openId = ? order by time desc",
                new String[]{openId});
        List<Msg> msgs = new ArrayList<Msg>();
        for (String[] data : datas) {
            msgs.add(ETMan.getMananger().getGson().fromJson(data[0], Msg.class));
        }
        return msgs;
    }

    public void setAllReaded(String openId) {
        // Only rows of this openId change.
        getSystemDbContext().executeSQL("update msg_tata set readed = 1 where openId = ?", new String[]{openId});
    }
}
