/*
 * Checks DianduBookDataMan's file cache. A book parsed with the app's Gson is stored by
 * putCacheBook, comes back with its pages and lines from getCacheBook, and comes back with no
 * pages from getCacheSimpleBook. Storing the book must leave the caller's object whole.
 */
package com.tormevex.diandu;

import com.tormevex.base.ETMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DianduBookDataManTest {

    @Test
    public void aBookIsCachedWholeAndWithoutItsPages() {
        String json = "{\"id\":9012,\"title\":\"三年级上册\",\"typeLabel\":\"人教版\",\"pages\":[{\"id\":1,\"name\":\"Unit 1\","
                + "\"lines\":[{\"id\":11,\"pageId\":1,\"startX\":10,\"enText\":\"Hello!\",\"cnText\":\"你好！\","
                + "\"mp3Url\":\"http://api.example/media/a.mp3\"}]}]}";
        DianDu book = ETMan.getMananger().getGson().fromJson(json, DianDu.class);
        DianduBookDataMan man = DianduBookDataMan.getDataMan();
        // The cache file is deleted first, because it persists on disk between runs. Otherwise the
        // null check could see an earlier test's copy.
        new File(DianduBookDataMan.getFile("diandu_9012.txt")).delete();
        assertNull(man.getCacheBook("9012"));

        man.putCacheBook(book);
        // The passed book still has its one page, so the page-less simple copy is not made by
        // clearing the caller's object.
        assertEquals(1, book.getPages().size());
        DianDu full = man.getCacheBook("9012");
        assertEquals("三年级上册", full.getTitle());
        DianDuLine line = full.getPages().get(0).getLines().get(0);
        assertEquals("Hello!", line.toEnTextStr());
        // toMp3Url returns a list, and its first entry is the line's mp3Url unchanged.
        assertEquals("http://api.example/media/a.mp3", line.toMp3Url().get(0));
        assertEquals("你好！", line.toCnTextStr());
        DianDu simple = man.getCacheSimpleBook("9012");
        assertEquals("人教版", simple.getTypeLabel());
        // The simple book has an empty page list rather than null, while the type label survives.
        assertEquals(0, simple.getPages().size());
    }
}
