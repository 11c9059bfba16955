/*
 * Stores Peiyin records and PeiyinShare lists in two SQL tables reached through
 * getSystemDbContext. Each object is saved as Gson JSON in a content column, next to a few lookup
 * columns. getDbDataManager creates the single instance and, on that first call, creates either
 * table when a probe query on it throws. Write methods insert or delete rows. Read methods select
 * rows by targetId, followId or channel and rebuild objects through getPeiyin or getPeiyinShare,
 * which expect the JSON in the row's second column.
 */
package com.tormevex.diandu.peiyin;

import com.tormevex.base.ETMan;
import com.tormevex.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

public class PeiyinHSQLDataMan extends DbSupport {
    private static PeiyinHSQLDataMan dbDataManager;

    private PeiyinHSQLDataMan() {

    }

    public static PeiyinHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new PeiyinHSQLDataMan();
            dbDataManager.checkPeiyin();
            dbDataManager.checkPeiyinShare();
        }
        return dbDataManager;
    }

    /**
     * Any exception from the probe query is taken to mean the table is missing, and the table is
     * created. The openId column is never filled by savePeiyin.
     */
    private void checkPeiyin() {
        try {
            getSystemDbContext().queryList("select * from pei_yin limit 1", new String[0]);
        } catch (Exception e) {
            String sql = "create table pei_yin(" +
                    "id bigint auto_increment," +
                    "followId varchar(100)," +
                    "openId varchar(100)," +
                    "targetId varchar(100)," +
                    "localPath text, " +
                    "time bigint," +
                    "speakTime int," +
                    "content text," +
                    "primary key(id));";
            getSystemDbContext().execSQL(sql);
        }
    }


    /**
     * Same probe-then-create step as checkPeiyin, for the table that holds share lists per
     * channel.
     */
    private void checkPeiyinShare() {
        try {
            getSystemDbContext().queryList("select * from peiyin_share limit 1", new String[0]);
        } catch (Exception e) {
            String sql = "create table peiyin_share(" +
                    "id bigint auto_increment," +
                    "targetId varchar(50)," +
                    "updateTime bigint," +
                    "fromId varchar(50) ," +
                    "title varchar(200)," +
                    "type varchar(50)," +
                    "content text," +
                    "channel varchar(40)," +
                    "primary key(id));";
            getSystemDbContext().execSQL(sql);
        }
    }

    /**
     * Every call inserts a new row without checking for an existing one, so saving the same share
     * twice leaves two rows. The type column is always "listen".
     */
    public void savePeiyinShare(PeiyinShare acticle, String channel) {
        String insertSQL = "insert into peiyin_share(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)";
        String[] datas = new String[7];
        String content = ETMan.getMananger().getGson().toJson(acticle);
        datas[0] = acticle.getTargetId();
        datas[1] = acticle.getFromId();
        datas[2] = "listen";
        datas[3] = String.valueOf(acticle.getUpdateTime());
        datas[4] = acticle.getTitle();
        datas[5] = content;
        datas[6] = channel;
        getSystemDbContext().executeSQL(insertSQL, datas);
    }


    /**
     * The parameter named type is matched against the channel column. from and size are placed
     * directly into LIMIT offset,count, with the newest id first. Example: from = 20 and size = 10
     * return the 21st to 30th newest rows. Rows whose JSON fails to parse are skipped.
     */
    public List<PeiyinShare> listPeiyinShare(String type, int from, int size) {
        List<String[]> datas = getSystemDbContext()
                .queryList("select id,content from peiyin_share where channel = ? order by id desc limit " + from + "," + size, new String[]{type});
        List<PeiyinShare> acticles = new ArrayList<PeiyinShare>();
        for (String[] data : datas) {
            try {
                acticles.add(getPeiyinShare(data));
            } catch (Exception e) {
            }
        }
        return acticles;
    }

    /**
     * Only data[1], the JSON content, is read; the id in data[0] is ignored.
     */
    public PeiyinShare getPeiyinShare(String[] data) {
        String content = data[1];
        return ETMan.getMananger().getGson()
                .fromJson(content, PeiyinShare.class);
    }

    /**
     * data[0] is the row's time column, written by savePeiyin as the insert time. It overwrites
     * the time stored in the JSON. When Gson returns null, null is passed back unchanged.
     */
    public Peiyin getPeiyin(String[] data) {
        String content = data[1];
        Peiyin ns = ETMan.getMananger().getGson()
                .fromJson(content, Peiyin.class);
        if (ns != null) {
            ns.setTime(Long.parseLong(data[0]));
        }
        return ns;
    }

    /**
     * Saving from the last element to the first gives the first element the highest id. Because
     * listPeiyinShare sorts by id descending, it then returns the items in their original list
     * order.
     */
    public synchronized void saveActicles(List<PeiyinShare> acticles, String channel) {
        if (acticles == null || acticles.size() == 0) {
            return;
        }
        for (int i = acticles.size() - 1; i >= 0; i--) {
            PeiyinShare ba = acticles.get(i);
            savePeiyinShare(ba, channel);
        }
    }


    /**
     * Returns one entry per distinct targetId; the count column is not used.
     */
    public List<String> listDraftPeiyinIds() {
        List<String[]> datas = getSystemDbContext()
                .queryList("select targetId,count(id) from pei_yin group by targetId", new String[0]);
        List<String> acticles = new ArrayList<String>();
        for (String[] data : datas) {
            acticles.add(data[0]);
        }
        return acticles;
    }

    public int listDraftPeiyinCount() {
        List<String[]> datas = getSystemDbContext()
                .queryList("select targetId,count(id) from pei_yin group by targetId", new String[0]);
        return datas.size();
    }

    /**
     * The query has no ORDER BY, so the database decides the row order. Rows that fail to parse
     * are skipped.
     */
    public List<Peiyin> listPeiyins(String targetId) {
        List<String[]> datas = getSystemDbContext()
                .queryList("select time,content from pei_yin where targetId = ?", new String[]{targetId});
        List<Peiyin> acticles = new ArrayList<Peiyin>();
        for (String[] data : datas) {
            try {
                acticles.add(getPeiyin(data));
            } catch (Exception e) {
            }
        }
        return acticles;
    }

    /**
     * Returns the first matching row, or null when no row has this followId.
     */
    public Peiyin detailPeiyin(String fId) {
        List<String[]> datas = getSystemDbContext()
                .queryList("select time,content from pei_yin where followId = ?", new String[]{fId});
        Peiyin peiyin = null;
        for (String[] data : datas) {
            peiyin = getPeiyin(data);
            break;
        }
        return peiyin;
    }

    /**
     * Deleting before inserting keeps one row per followId. The replacement row gets a new id and
     * the current time.
     */
    public void savePeiyin(Peiyin py) {
        if (isExistFollow(py.getFollowId())) {
            deletePeiyin(py.getFollowId());
        }
        String insertSQL = "insert into pei_yin(followId,targetId,localPath,time,speakTime,content ) values(?,?,?,?,?,?)";
        String[] datas = new String[6];
        String content = ETMan.getMananger().getGson().toJson(py);
        datas[0] = py.getFollowId();
        datas[1] = py.getTargetId();
        datas[2] = py.getLocalPath();
        datas[3] = String.valueOf(System.currentTimeMillis());
        datas[4] = String.valueOf(py.getSpeakTime());
        datas[5] = content;
        getSystemDbContext().executeSQL(insertSQL, datas);
    }

    /**
     * Returns the number of rows for targetId, or 0 when the query returns no rows or a count that
     * is not a number.
     */
    public int listPeiyin(String targetId) {
        List<String[]> datas = getSystemDbContext()
                .queryList("select count(*) from pei_yin where targetId = ?", new String[]{targetId});
        int r = 0;
        if (datas != null && datas.size() > 0) {
            try {
                r = Integer.parseInt(datas.get(0)[0]);
            } catch (NumberFormatException e) {

            }
        }
        return r;
    }

    public boolean deletePeiyinByTargetId(String targetId) {
        String sql = "delete from pei_yin where targetId = ?";
        getSystemDbContext().executeSQL(sql, new String[]{targetId});
        return false;
    }

    public boolean deletePeiyin(String followId) {
        String sql = "delete from pei_yin where followId = ?";
        getSystemDbContext().executeSQL(sql, new String[]{followId});
        return false;
    }

    /**
     * True when at least one pei_yin row has this followId.
     */
    public boolean isExistFollow(String followId) {
        String sql = "select followId,time from pei_yin where followId = ?";
        List<String[]> datas = getSystemDbContext().queryList(sql, new String[]{followId});
        return datas != null && datas.size() > 0;
    }
}
