/*
 * Checks TTSQLDataMan's history of opened items: how repeated openings of the same id and type are
 * stored, the newest-first listing, day header rows, lookup by "id#type" keys, deletion by save
 * time, and a listen article saved in the background. setUp empties the history so every test
 * starts with no rows.
 */
package com.tormevex.ebase.history;

import com.tormevex.base.ETMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.testutil.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TTSQLDataManTest {
    private TTSQLDataMan db;

    @Before
    public void setUp() {
        db = TTSQLDataMan.getDbDataManager();
        db.deleteHistoryAll();
    }

    /**
     * The title is the type followed by the id, for example "read1".
     */
    private static TataActicle item(long id, String type) {
        TataActicle ta = new TataActicle();
        ta.setId(id);
        ta.setType(type);
        ta.setTitle(type + id);
        return ta;
    }

    /** Rows are told apart by their save time in ms, so each save gets its own. */
    private void saveApart(TataActicle ta) throws InterruptedException {
        db.save(ta);
        Thread.sleep(3);
    }

    @Test
    public void historyKeepsOneRowPerOpeningNewestFirstWithDayHeaders() throws InterruptedException {
        saveApart(item(1, "read"));
        saveApart(item(1, "read"));
        saveApart(item(1, "book"));
        saveApart(item(1, "read"));

        // Four saves of two keys give three rows. The second read, saved right after the first,
        // adds none, while the read saved after book is kept, so the list runs read, book, read
        // from newest to oldest.
        List<TataActicle> list = db.listHistory(0, 10);
        assertEquals(3, list.size());
        assertEquals("read", list.get(0).getType());
        assertEquals("book", list.get(1).getType());

        List<TataActicle> byDay = db.listTataActicleByDay(0, 10);
        // The day listing adds one header row for today in front of the three rows. The header
        // carries id -2 and today's date as its title.
        assertEquals(4, byDay.size());
        assertEquals(-2, byDay.get(0).getId());
        assertEquals(TimeUtil.getDate(System.currentTimeMillis()), byDay.get(0).getTitle());
        // Lookup by "id#type" keys returns every row of those keys: two for read and one for book.
        assertEquals(3, db.listTataActicles(Arrays.asList("1#read", "1#book")).size());

        // Deletes the newest row through its createTime, which leaves the book row as the last
        // one.
        db.deleteHistoryByTime(String.valueOf(list.get(0).getCreateTime()));
        assertEquals("book", db.getLastTataActicle().getType());
    }

    @Test
    public void aListenArticleIsSavedInTheBackgroundAndOpensAgainFromItsTarget() {
        final ListenActicle la = ETMan.getMananger().getGson()
                .fromJson("{\"id\":5,\"title\":\"Unit 1\",\"menuId\":2}", ListenActicle.class);
        // saveSync writes off the calling thread, so the row is polled for instead of read at
        // once.
        db.saveSync(la);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.getLastTataActicle() != null;
            }
        });
        TataActicle ta = db.getLastTataActicle();
        assertTrue(ta.isListen());
        assertEquals(5, ta.getId());
        // the history row's target comes back as a Map; the app rebuilds the article from it
        ListenActicle back = ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map) ta.getTarget());
        assertEquals(Long.valueOf(5), back.getId());
        assertEquals(Long.valueOf(2), back.getMenuId());
        assertEquals("Unit 1", back.getTitle());
    }
}
