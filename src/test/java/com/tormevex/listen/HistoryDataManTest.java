/*
 * Checks HistoryDataMan's search keywords: the list keeps the ten newest words, newest first, a
 * repeated word moves to the front instead of being stored twice, and book search keywords are
 * kept in a separate list.
 */
package com.tormevex.listen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataManTest {

    @Test
    public void keepsTheTenNewestKeywordsNewestFirst() {
        HistoryDataMan man = HistoryDataMan.getHistoryDataMan();
        man.clearHistoryQueryKeyword();
        // Eleven words overflow the limit of ten, so the oldest, w1, is dropped.
        for (int i = 1; i <= 11; i++) {
            man.addHistoryQueryKeyword("w" + i);
        }
        // w5 moves to the front, which leaves w5, w11, w10, w9, w8, w7, w6, w4, w3, w2. That is
        // still ten words, with w2 last.
        man.addHistoryQueryKeyword("w5");
        List<String> words = man.getHistoryQueryKeywords();
        assertEquals(10, words.size());
        assertEquals("w5", words.get(0));
        assertEquals("w11", words.get(1));
        assertEquals("w2", words.get(9));
        // the book search keeps its own list
        assertEquals(0, man.getHistoryBookQueryKeywords().size());
        man.addHistoryBookQueryKeyword("cat");
        assertEquals(Arrays.asList("cat"), man.getHistoryBookQueryKeywords());
        // Clearing empties the main keyword list. The book list is not checked again here.
        man.clearHistoryQueryKeyword();
        assertEquals(0, man.getHistoryQueryKeywords().size());
    }
}
