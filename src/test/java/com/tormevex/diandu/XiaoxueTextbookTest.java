/*
 * Robolectric tests of the textbook screens, run against the stub server. Category fragments are
 * hosted in a plain FragmentActivity, and each screen is then built from the intent the previous
 * screen started, so every step drives the next. loaded waits until a list has both adapter data
 * and laid-out rows. setUp clears the cached book and gives every media source a 500 ms length.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.testutil.TestServer;
import com.tormevex.xiaoxue.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiaoxueTextbookTest {

    @Before
    public void setUp() {
        TestServer.start();
        // the book cache is a fixed folder that outlives the test run
        new File(DianduBookDataMan.getFile("diandu_1.txt")).delete();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A 500 ms length means each idleFor of 600 ms below runs past the end of one
                // line's audio, which lets the play mode pick what plays next.
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
    }

    /** The fragment in a plain FragmentActivity, as Tabhome's pager hosts it, with its list loaded. */
    private ListView hostTab(Fragment fragment, FragmentActivity[] host) {
        // The host is returned through a one-slot array, so the caller can read the activities
        // that the fragment starts.
        host[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when getView is read
        // on the next line.
        host[0].getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return loaded((ListView) fragment.getView().findViewById(R.id.diandu_list));
    }

    private static ListView list(Activity activity) {
        return loaded((ListView) activity.findViewById(R.id.diandu_list));
    }

    private static ListView loaded(final ListView list) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: a count above 0 means the data arrived, and children
                // above 0 means the list laid rows out for getChildAt.
                return list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    private static String title(ListView list, int position) {
        // Child indexes match adapter positions only while the list is scrolled to the top, which
        // it is right after loading.
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue. The new activity is built with
        // that same intent, so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void bookFromCategoryListShowsItsPagesAndIsCached() {
        FragmentActivity[] host = new FragmentActivity[1];
        ListView categories = hostTab(new XiaoxueJiaoCaiClickReadFragment(), host);
        assertEquals("人教版点读", title(categories, 0));
        LinearLayout books = (LinearLayout) categories.getChildAt(0).findViewById(R.id.bookContainer);
        // The stub's first category holds three books.
        assertEquals(3, books.getChildCount());
        books.getChildAt(0).performClick();

        // Opening the book's page screen fetches the book and writes it to the cache, which the
        // lines below read back.
        XiaoxuePageActicleActivity pages = follow(host[0], XiaoxuePageActicleActivity.class);
        ListView list = list(pages);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1.Unit 1 Hello", title(list, 0));
        // The subtitle's count agrees with the three lines that are cached for page one.
        assertEquals("3条练习", ((TextView) list.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        DianDu cached = DianduBookDataMan.getDataMan().getCacheBook("1");
        assertEquals(3, cached.getPages().get(0).getLines().size());

        // The second row is page 102. The reader receives that page and the whole two-page book.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent reader = shadowOf(pages).getNextStartedActivity();
        assertEquals(ImageClickReadTabActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(102, ((DianDuPage) reader.getSerializableExtra("page")).getId());
        assertEquals(2, ((DianDu) reader.getSerializableExtra("book")).getPages().size());
    }

    @Test
    public void readerPlaysTappedLineThenFollowsThePlayMode() {
        // The play mode preference persists between tests, so it is reset to 0 here.
        SuperDataMan.savePref("xiaoxue_diandu_playmodel", 0);
        // A listed book has only id, title and typeLabel, so the page screen must fetch the pages
        // by id. Gson's string fromJson reads leniently, which accepts the unquoted keys.
        DianDu listed = ETMan.getMananger().getGson().fromJson("{id:1,title:'a',typeLabel:'b'}", DianDu.class);
        Intent intent = new Intent().putExtra("book", listed);
        XiaoxuePageActicleActivity pages = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get();
        ListView list = list(pages);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ImageClickReadTabActivity reader = follow(pages, ImageClickReadTabActivity.class);
        // Lets the reader lay out the page and its line areas before they are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView cnText = (TextView) reader.findViewById(R.id.cnText);
        ViewGroup page = (ViewGroup) reader.currentTab.getView();
        // child 0 is the page image, then one area per line
        assertEquals(4, page.getChildCount());
        // A width above 0 shows that the line area was laid out to a clickable size.
        assertTrue(page.getChildAt(1).getWidth() > 0);

        page.getChildAt(1).performClick();
        ShadowMediaPlayer first = playing();
        assertEquals("你好，我是怀特小姐。", cnText.getText().toString());
        assertEquals(View.VISIBLE, cnText.getVisibility());
        assertTrue(page.getChildAt(1).isSelected());

        // 0 -> 1 (one line) -> 2 (the page)
        View playModel = reader.findViewById(R.id.playModel);
        playModel.performClick();
        waitPlayModel(1);
        playModel.performClick();
        waitPlayModel(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowMediaPlayer second = playing();
        // A new player after 600 ms shows that mode 2 moved on to the next line once the 500 ms
        // audio ended.
        assertNotSame(first, second);
        assertEquals("嗨，我是吴一凡。", cnText.getText().toString());
        assertTrue(page.getChildAt(2).isSelected());
        assertFalse(page.getChildAt(1).isSelected());

        // 2 -> 0 -> 1: the line repeats
        playModel.performClick();
        waitPlayModel(0);
        playModel.performClick();
        waitPlayModel(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // In mode 1 the same line plays again with a new player, and the second line stays
        // selected.
        assertNotSame(second, playing());
        assertEquals("嗨，我是吴一凡。", cnText.getText().toString());
        assertTrue(page.getChildAt(2).isSelected());
    }

    private static ShadowMediaPlayer playing() {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The player must be both present and playing, since it is replaced between lines.
                return FollowReadDataMan.getDataMan().getMediaPlayer() != null
                        && FollowReadDataMan.getDataMan().getMediaPlayer().isPlaying();
            }
        });
        return shadowOf(FollowReadDataMan.getDataMan().getMediaPlayer());
    }

    private static void waitPlayModel(final int model) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default -1 never equals a valid mode, so a missing preference keeps the wait
                // going.
                return SuperDataMan.getPref("xiaoxue_diandu_playmodel", -1) == model;
            }
        });
    }

    @Test
    public void moreScreensListTheWholeCategory() {
        // the click-read list also stands as a screen of its own
        Activity clickRead = Robolectric.buildActivity(XiaoxueJiaoCaiClickReadActivity.class).setup().get();
        ListView categories = list(clickRead);
        categories.getChildAt(0).findViewById(R.id.item).performClick();
        ListView books = list(follow(clickRead, XiaoxueJiaoCaiDianDuByCategoryActivity.class));
        // two grade headers over four books
        assertEquals(6, books.getAdapter().getCount());
        assertEquals("三年级", title(books, 0));
        // Row 0 is the first grade header and row 1 its first book, so row 2 is that grade's
        // second book.
        assertEquals("人教版三年级下册", title(books, 2));

        FragmentActivity[] host = new FragmentActivity[1];
        categories = hostTab(new XiaoxueJiaoCaiFragment(), host);
        categories.getChildAt(0).findViewById(R.id.item).performClick();
        // Clicking a category in the textbook tab stores its name in the xiaoxue_jiaocai_category
        // preference before opening the next screen.
        assertEquals("人教版教材", SuperDataMan.getPref("xiaoxue_jiaocai_category", ""));
        ListView textbooks = list(follow(host[0], XiaoxueJiaoCaiByCategoryActivity.class));
        // This screen lists the four textbooks directly, with no header rows.
        assertEquals(4, textbooks.getAdapter().getCount());
        assertEquals("人教版四年级下册", title(textbooks, 3));
    }

    @Test
    public void textbookOpensItsArticles() {
        FragmentActivity[] host = new FragmentActivity[1];
        ListView categories = hostTab(new XiaoxueJiaoCaiFragment(), host);
        ((LinearLayout) categories.getChildAt(0).findViewById(R.id.bookContainer)).getChildAt(0).performClick();
        XiaoxueCategoryActicleActivity acticles = follow(host[0], XiaoxueCategoryActicleActivity.class);
        ListView list = list(acticles);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Unit 1 Hello 课文朗读", title(list, 0));

        // the app's router opens the article in the listen player
        list.performItemClick(list.getChildAt(1), 1, 1);
        final ShadowActivity shadow = shadowOf(acticles);
        // The article may open only after an asynchronous step. peekNextStartedActivity polls
        // without removing the intent, which getNextStartedActivity then takes.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent player = shadow.getNextStartedActivity();
        // The article screen is routed to ListenerPowerBrowser.
        assertEquals(ListenerPowerBrowser.class.getName(), player.getComponent().getClassName());
    }
}
