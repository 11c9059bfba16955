/*
 * Checks PeiyinHSQLDataMan's store of dubbing attempts: rows are keyed by followId and grouped by
 * targetId, a repeated followId replaces its row, and rows can be deleted one at a time.
 */
package com.tormevex.diandu.peiyin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PeiyinHSQLDataManTest {

    /**
     * Every attempt has the same speak text and a speak time of 1200. The local path comes from
     * the followId, for example "71#diandu" gives "/tmp/71#diandu.amr".
     */
    private static Peiyin peiyin(String followId, String targetId, String said) {
        Peiyin py = new Peiyin();
        py.setFollowId(followId);
        py.setTargetId(targetId);
        py.setLocalPath("/tmp/" + followId + ".amr");
        py.setSpeakText("Good morning");
        py.setSpeakTime(1200);
        py.setTranslateText(said);
        return py;
    }

    @Test
    public void theLatestAttemptOfALineIsKept() {
        PeiyinHSQLDataMan db = PeiyinHSQLDataMan.getDbDataManager();
        // The database is a singleton, so page7 is emptied first to make the counts below start
        // from zero.
        db.deletePeiyinByTargetId("page7");
        db.savePeiyin(peiyin("71#diandu", "page7", "good"));
        db.savePeiyin(peiyin("72#diandu", "page7", "hello"));
        // Reuses followId 71, so page7 keeps two rows, not three, and row 71 now holds "good
        // morning".
        db.savePeiyin(peiyin("71#diandu", "page7", "good morning"));

        assertEquals(2, db.listPeiyin("page7"));
        Peiyin detail = db.detailPeiyin("71#diandu");
        assertEquals("good morning", detail.getTranslateText());
        assertEquals("/tmp/71#diandu.amr", detail.getLocalPath());
        assertEquals(1200, detail.getSpeakTime());
        // the time is the save time from the row
        assertEquals(System.currentTimeMillis(), detail.getTime(), 60000);
        List<Peiyin> all = db.listPeiyins("page7");
        assertEquals(2, all.size());
        // page7 has saved attempts, so it appears among the draft ids.
        assertEquals(true, db.listDraftPeiyinIds().contains("page7"));

        // Deleting by followId removes only that attempt and leaves the other row of page7.
        db.deletePeiyin("72#diandu");
        assertNull(db.detailPeiyin("72#diandu"));
        assertEquals(1, db.listPeiyin("page7"));
    }
}
