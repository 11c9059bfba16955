/*
 * Checks that KouyuDataMan keeps spoken-practice stats, read stats and listening history, both in
 * memory and after reload() throws away its static state so that getDataMan() rebuilds everything
 * from the stored prefs. setUp reloads before every test, so no test sees lists or a singleton
 * left in memory by an earlier one.
 */
package com.tormevex.diandu.peiyin;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KouyuDataManTest {

    /** Drops what the process holds, as a new start of the app would; the prefs stay. */
    private static void reload() throws Exception {
        // Each field is read with a null receiver, so this relies on every List-typed or
        // KouyuDataMan-typed field being static. List fields are emptied in place, and the
        // singleton field is set to null so that the next getDataMan() call constructs a fresh
        // instance.
        for (Field f : KouyuDataMan.class.getDeclaredFields()) {
            f.setAccessible(true);
            // The type comparison is exact. A field declared as ArrayList, or as any other List
            // subtype, does not match and keeps its contents.
            if (f.getType() == List.class) {
                ((List) f.get(null)).clear();
            } else if (f.getType() == KouyuDataMan.class) {
                f.set(null, null);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        reload();
    }

    private static ListenActicle acticle(long id) {
        // Builds the article through the app's Gson from JSON holding only an id and a title, so
        // no setters are needed. For example, id 2 gives {"id":2,"title":"t2"}.
        return ETMan.getMananger().getGson().fromJson("{\"id\":" + id + ",\"title\":\"t" + id + "\"}", ListenActicle.class);
    }

    @Test
    public void statsAreReadBackAfterAReload() throws Exception {
        KouyuDataMan man = KouyuDataMan.getDataMan();
        // The said text matches the expected text apart from case. "Hello Tom" said as "hello" is
        // the record the average below pairs with it, so today's score is (100 + 50) / 2 = 75.
        man.saveKouyuStat("Good morning", "good morning");
        man.saveKouyuStat("Hello Tom", "hello");
        man.saveHistoryListenActicle(acticle(1));
        man.saveHistoryListenActicle(acticle(2));
        // One read stat for article "1", which later counts as one read day.
        man.saveHistoryReadArticleStat("1", 30);

        reload();
        man = KouyuDataMan.getDataMan();
        assertEquals(2, man.getKouyuSize());
        // today's average of 100 and 50
        assertEquals(75, man.listRecentKouyuScores().get("6"));
        // Only today holds records, so the average over the recent days also comes to 75.
        assertEquals(75, man.listRecentTotalAvgKouyuScores());
        assertEquals(2, man.listRecentKouyuStats().get("6"));
        // A day with no practice reports 0 rather than being absent from the map.
        assertEquals(0, man.listRecentKouyuStats().get("5"));
        assertTrue(man.getPersistDays().contains(TimeUtil.getDate(System.currentTimeMillis())));
        assertEquals(2, man.getTotalHistorySize());
        assertEquals(1, man.getTotalReadDay());
        List<ListenActicle> las = man.listHistorys();
        // History is listed newest first: article 2 was saved last, so it comes before article 1.
        assertEquals(Long.valueOf(2), las.get(0).getId());
        assertEquals(Long.valueOf(1), las.get(1).getId());
    }

    @Test
    public void historyIdsStoredAsNumbersLeaveTheOtherListsLoaded() throws Exception {
        KouyuDataMan man = KouyuDataMan.getDataMan();
        man.saveKouyuStat("Hello Tom", "hello");
        man.saveHistoryListenActicle(acticle(1));
        // Overwrites the stored history with a JSON array of bare numbers instead of article
        // objects. After the reload, the history still counts one entry, and the stats stored
        // under other prefs still load.
        SuperDataMan.savePref("listen_article_kouyu_history", "[1]");

        reload();
        man = KouyuDataMan.getDataMan();
        assertEquals(1, man.getTotalHistorySize());
        assertTrue(man.getPersistDays().contains(TimeUtil.getDate(System.currentTimeMillis())));
    }

    @Test
    public void aWordKeepsOneRecordADayWithTheLatestScore() {
        KouyuDataMan man = KouyuDataMan.getDataMan();
        // Both saves are for the same word on the same day and differ only in case, so the second
        // one replaces the first. The count stays 1 and the score becomes the later 100.
        man.saveKouyuStat("Good morning", "good");
        man.saveKouyuStat("good MORNING", "good morning");
        assertEquals(1, man.getKouyuSize());
        assertEquals(100, man.listRecentKouyuScores().get("6"));
    }

    @Test
    public void reopeningAnArticleMovesItToTheFront() {
        KouyuDataMan man = KouyuDataMan.getDataMan();
        man.saveHistoryListenActicle(acticle(1));
        man.saveHistoryListenActicle(acticle(2));
        // Saving article 1 again moves it to the front without adding a second entry.
        // removeHistory is given a freshly built object with the same id and still finds the
        // entry.
        man.saveHistoryListenActicle(acticle(1));
        assertEquals(2, man.getHistorySize());
        assertEquals(Long.valueOf(1), man.listHistorys().get(0).getId());
        man.removeHistory(acticle(1));
        assertEquals(1, man.getHistorySize());
    }
}
