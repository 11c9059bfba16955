/*
 * Robolectric tests of the listen search screen, run against the stub server that
 * TestServer.start() routes HTTP to. Each test builds QueryListenActivity and starts a search in
 * one of three ways: the search button, the Enter key or a tap on a hot word. It then idles the
 * main looper until the result list holds enough data rows. rows() counts only data rows, and
 * assertAllTitlesHold reads items offset by the header count so that its positions line up with
 * the adapter's. The keyword history kept by HistoryDataMan is checked to tell whether a search
 * actually started.
 */
package com.tormevex.listen;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.testutil.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueryListenActivityTest {
    /**
     * The activity under test, built fresh before each test.
     */
    private QueryListenActivity a;
    /**
     * The result list, whose adapter also counts the header and footer views.
     */
    private ListView list;

    @Before
    public void setUp() {
        // The activity starts loading its hot words during setup(), so the proxy must point at the
        // stub server before the activity is built.
        TestServer.start();
        a = Robolectric.buildActivity(QueryListenActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.xListView);
    }

    private int rows() {
        // Worked example: an adapter count of 5 with one header and one footer leaves 3 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void waitRows(final int n) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check is at least n rather than exactly n, so a wait also ends if more rows
                // have already arrived.
                return rows() >= n;
            }
        });
    }

    private void assertAllTitlesHold(String word) {
        for (int i = 0; i < rows(); i++) {
            // Adapter positions begin with the headers, so data row i sits at position i plus the
            // header count. The title is passed as the failure message so that a failing row names
            // itself.
            String title = ((ListenActicle) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getTitle();
            assertTrue(title, title.contains(word));
        }
    }

    @Test
    public void searchListsOnlyMatchesPagesOnAndKeepsTheKeyword() {
        EditText query = (EditText) a.findViewById(R.id.queryText);
        query.setText("song");
        a.findViewById(R.id.queryBtn).performClick();
        // the server answers two a page: the third match comes with the next page
        waitRows(2);
        // Asks for the next page directly, as reaching the end of the list would.
        a.onLoadMore();
        waitRows(3);
        // Exactly three rows: the second page adds only the third match.
        assertEquals(3, rows());
        assertAllTitlesHold("Song");
        // Index 0 holds the latest keyword, which is stored as typed, in lower case.
        assertEquals("song", HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().get(0));

        // an empty box shows the history again, and an empty search is refused
        query.setText("");
        // Clearing the text alone switches back to the history grid. It holds one entry, the
        // search just made.
        assertEquals(1, ((GridView) a.findViewById(R.id.historyList)).getAdapter().getCount());
        a.findViewById(R.id.queryBtn).performClick();
        // The toast shows the refusal, and no search is started for the empty box.
        assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterInTheBoxSearchesOnce() {
        EditText query = (EditText) a.findViewById(R.id.queryText);
        query.setText("song");
        // one search a press: the key going down starts none, its release starts it
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The history is written when a search starts, so an empty history proves the key going
        // down started nothing.
        assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().isEmpty());
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("song", HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().get(0));
        waitRows(2);
        assertAllTitlesHold("Song");
    }

    @Test
    public void hotWordsFillTheGridAndATapSearchesThem() {
        final GridView hot = (GridView) a.findViewById(R.id.topicList);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getAdapter().getCount() == 3;
            }
        });
        // Simulates a tap on the first hot word, with no view and id 0. The tap fills the box with
        // the word and searches for it.
        hot.performItemClick(null, 0, 0);
        assertEquals("Hello", ((EditText) a.findViewById(R.id.queryText)).getText().toString());
        waitRows(2);
        assertAllTitlesHold("Hello");
    }
}
