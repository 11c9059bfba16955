/*
 * Records a browsing history in one database table, storing each entry as a JSON-serialized
 * TataActicle keyed by "id#type". The saveSync overloads map a read article, baike article, book,
 * listen item or radio onto a TataActicle with a type tag and hand it to a background save, which
 * skips it if it matches the newest row. Readers page newest first and rebuild each entry from its
 * JSON, skipping rows that fail to parse; listTataActicleByDay also inserts date header entries.
 */
package com.tormevex.ebase.history;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.readfollow.DbSupport;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;

public class TTSQLDataMan extends DbSupport {
    private TTSQLDataMan() {
    }

    private static TTSQLDataMan dbDataManager;

    /**
     * Creates the instance on the first call and runs the table check only then; later calls
     * return the same instance without checking again.
     */
    public static TTSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new TTSQLDataMan();
            dbDataManager.checkTTSQL();
        }
        return dbDataManager;
    }

    public void checkTTSQL() {
        try {
            // Probe query: if the table is missing it throws and the catch creates the table; any
            // other failure of the probe also leads to the create statement.
            String sql = "select id from history_tata_acticle limit 1";
            getSystemDbContext().queryList(sql, new String[]{});
        } catch (Exception e) {
            // uuId holds the "id#type" key built in save, time the insert time in milliseconds and
            // content the JSON of the whole TataActicle.
            String createSQL = "create table history_tata_acticle(id bigint auto_increment,uuId varchar(50),time bigint(20),content text, primary key(id));";
            getSystemDbContext().execSQL(createSQL);
        }
    }

    public void saveSync(ReadActicle la) {
        TataActicle ta = new TataActicle();
        ta.setTitle(la.getTitle());
        ta.setId(la.getId());
        ta.setImgUrl(la.getImgUrl());
        ta.setTarget(la);
        ta.setType("read");
        saveSync(ta);
    }


    public void saveSync(BaikeActicle la) {
        TataActicle ta = new TataActicle();
        ta.setTitle(la.getTitle());
        ta.setId(la.getId());
        ta.setImgUrl(la.getImgUrl());
        ta.setTarget(la);
        ta.setSubtitle("百科");
        ta.setType("baike");
        saveSync(ta);
    }


    public void saveSync(Book la) {
        TataActicle ta = new TataActicle();
        ta.setTitle(la.getTitle());
        ta.setId(la.getId());
        ta.setImgUrl(la.getMainImage());
        ta.setTarget(la);
        ta.setSubtitle(la.getSubtitle());
        ta.setTypeName(la.getCategory());
        ta.setType("book");
        saveSync(ta);
    }


    public void saveSync(ListenActicle la) {
        saveSync(la.toTataActicle());
    }


    public void saveSync(Radio r) {
        TataActicle ta = new TataActicle();
        ta.setTitle(r.getName());
        ta.setId(r.getId());
        ta.setImgUrl(r.getImgUrl());
        ta.setTarget(r);
        ta.setSubtitle(r.getRemark());
        ta.setType("radio");
        saveSync(ta);
    }

    /**
     * Returns at once; the insert, including its duplicate check, runs in ThreadHelper's
     * background callback rather than in this call.
     */
    public void saveSync(final TataActicle tataActicle) {
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                TTSQLDataMan.this.save(tataActicle);
            }
        });
    }


    public synchronized List<TataActicle> listTataActicles(List<String> ids) {
        List<TataActicle> acticles;
        // An empty id list returns an empty list without a query; otherwise one placeholder is
        // added per id, e.g. three ids give "?,?,?" with args {id0,id1,id2}. Ids are matched
        // against uuId, so they must be in the "id#type" form.
        if (ids.size() >= 1) {
            StringBuilder sb = new StringBuilder("?");
            String[] args = new String[ids.size()];
            args[0] = String.valueOf(ids.get(0));
            for (int i = 1; i < ids.size(); i++) {
                sb.append(",?");
                args[i] = String.valueOf(ids.get(i));
            }
            String sql = "select id,time,uuId,content  from history_tata_acticle where  uuId in (" + sb + ")";
            List<String[]> datas = getSystemDbContext().queryList(sql, args);
            acticles = new ArrayList<>();
            for (String[] data : datas) {
                try {
                    acticles.add(getTataActicle(data));
                } catch (Exception e) {
                }
            }
        } else {
            acticles = new ArrayList<>();
        }
        return acticles;
    }


    public synchronized void save(TataActicle tataActicle) {
        // Only the newest row is compared, case-insensitively on "id#type": opening A twice in a
        // row stores one row, while A, B, A stores three.
        TataActicle ta = getLastTataActicle();
        if (ta != null) {
            String id = ta.getId() + "#" + ta.getType();
            String taId = tataActicle.getId() + "#" + tataActicle.getType();
            if (id.equalsIgnoreCase(taId)) {
                return;
            }
        }
        String insertSQL = "insert into history_tata_acticle(uuId,time ,content) values(?,?,?)";
        String datas[] = new String[3];
        String content = ETMan.getMananger().getGson().toJson(tataActicle);
        datas[0] = tataActicle.getId() + "#" + tataActicle.getType();
        datas[1] = String.valueOf(System.currentTimeMillis());
        datas[2] = content;
        getSystemDbContext().executeSQL(insertSQL, datas);
    }


    public synchronized List<TataActicle> listHistory(int from, int size) {
        // from and size are concatenated into LIMIT as offset and count, newest first by id; e.g.
        // from 20, size 10 returns the 21st to 30th most recent rows.
        String sql = "select id,time,uuId,content  from history_tata_acticle order by id desc limit " + from + "," + size;
        List<String[]> datas = getSystemDbContext().queryList(sql, new String[]{});
        List<TataActicle> acticles = new ArrayList<>();
        for (String[] data : datas) {
            try {
                acticles.add(getTataActicle(data));
            } catch (Exception e) {
            }
        }
        return acticles;
    }

    public synchronized List<TataActicle> listTataActicleByDay(int from, int size) {
        String sql = "select id,time,uuId,content  from history_tata_acticle order by id desc limit " + from + "," + size;
        List<String[]> datas = getSystemDbContext().queryList(sql, new String[]{});
        List<TataActicle> acticles = new ArrayList<>();
        // Starts empty so the first parsed row always gets a header; since it resets on each call,
        // a page continuing the same day begins with a repeated header for it.
        String lastDay = "";
        for (String[] data : datas) {
            try {
                TataActicle acticle = getTataActicle(data);
                String day = TimeUtil.getDate(acticle.getCreateTime());
                if (!lastDay.equalsIgnoreCase(day)) {
                    TataActicle dayHeader = new TataActicle();
                    dayHeader.setTitle(day);
                    // Header entries carry id -2 and the formatted date as title, telling them
                    // apart from real history rows.
                    dayHeader.setId(-2);
                    lastDay = day;
                    acticles.add(dayHeader);
                }
                acticles.add(acticle);
            } catch (Exception e) {
            }
        }
        return acticles;
    }

    /**
     * Indexes follow the SELECT order id,time,uuId,content: index 3 is the JSON, index 1 the
     * insert time. A non-numeric time leaves the create time from the JSON in place; a JSON parse
     * failure propagates to the caller, which skips that row.
     */
    public synchronized TataActicle getTataActicle(String[] data) {
        String content = data[3];
        TataActicle ns = ETMan.getMananger().getGson().fromJson(content, TataActicle.class);
        try {
            long time = Long.parseLong(data[1]);
            ns.setCreateTime(time);
        } catch (NumberFormatException e) {

        }
        return ns;
    }


    public synchronized TataActicle getLastTataActicle() {
        List<TataActicle> tas = listHistory(0, 1);
        if (tas.size() > 0)
            return tas.get(0);
        return null;
    }

    public synchronized void deleteHistoryAll() {
        String deleteSQL = "delete from history_tata_acticle";
        getSystemDbContext().executeSQL(deleteSQL, new String[]{});
    }

    public synchronized void deleteHistoryByTime(String time) {
        // Matches the stored millisecond string exactly, so only rows inserted at that exact time
        // are removed.
        String deleteSQL = "delete from history_tata_acticle where time = ?";
        getSystemDbContext().executeSQL(deleteSQL, new String[]{time});
    }
}
