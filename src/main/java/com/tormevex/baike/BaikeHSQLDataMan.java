package com.tormevex.baike;

import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.readfollow.DbSupport;

/**
 * Baike articles kept on the device: the favourites (with the openId of the user who added each)
 * and, one row per article and type, the ones seen ("detail" is the reading history).
 */
public class BaikeHSQLDataMan extends DbSupport {
    private static BaikeHSQLDataMan dbDataManager;

    private BaikeHSQLDataMan() {
    }

    public static synchronized BaikeHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new BaikeHSQLDataMan();
            dbDataManager.checkTables();
        }
        return dbDataManager;
    }

    /** A failing probe means the table is missing, as in the other local tables. */
    private void checkTables() {
        try {
            getSystemDbContext().queryList("select id from baike_favorite_acticle limit 1", new String[]{});
        } catch (Exception e) {
            getSystemDbContext().execSQL("create table baike_favorite_acticle(id bigint, openId varchar(100), time bigint(20), content text, primary key(id));");
        }
        try {
            getSystemDbContext().queryList("select id from baike_unique_acticle limit 1", new String[]{});
        } catch (Exception e) {
            getSystemDbContext().execSQL("create table baike_unique_acticle(id bigint, type varchar(20), time bigint(20), content text, primary key(id, type));");
        }
    }

    public boolean isExistFavoriteActicle(Long id) {
        return !getSystemDbContext().queryList("select id from baike_favorite_acticle where id = ?",
                new String[]{String.valueOf(id)}).isEmpty();
    }

    public void saveFavoriteActicle(BaikeActicle a, String openId) {
        deleteFavoriteActicle(a.getId());
        getSystemDbContext().executeSQL("insert into baike_favorite_acticle(id, openId, time, content) values(?, ?, ?, ?)",
                new String[]{String.valueOf(a.getId()), openId, String.valueOf(System.currentTimeMillis()), ETMan.getMananger().getGson().toJson(a)});
    }

    public void deleteFavoriteActicle(Long id) {
        getSystemDbContext().executeSQL("delete from baike_favorite_acticle where id = ?", new String[]{String.valueOf(id)});
    }

    /** Keeps one row per article and type; saving again refreshes its time and content. */
    public void saveUniqueActicle(BaikeActicle a, String type) {
        getSystemDbContext().executeSQL("delete from baike_unique_acticle where id = ? and type = ?",
                new String[]{String.valueOf(a.getId()), type});
        getSystemDbContext().executeSQL("insert into baike_unique_acticle(id, type, time, content) values(?, ?, ?, ?)",
                new String[]{String.valueOf(a.getId()), type, String.valueOf(System.currentTimeMillis()), ETMan.getMananger().getGson().toJson(a)});
    }
}
