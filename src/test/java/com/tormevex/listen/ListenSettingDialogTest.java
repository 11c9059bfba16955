/*
 * Drives the listen player's settings popup with Robolectric against TestServer. setUp fetches
 * article 1 through ListenDataMan, waits for the reply, opens ListenerPowerBrowser and builds it
 * from the started intent. Each test clicks one popup button and uses next() to take the intent
 * that click started and build the screen it names, then polls through TestServer.waitUntil until
 * server data shows. tearDown switches the sleep timer setting to 0 and pauses any playback.
 */
package com.tormevex.listen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.comment.CommentActivity;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.question.QuestionDetailActivity;
import com.tormevex.rwordbook.Word;
import com.tormevex.rwordbook.WordBookForwardHelper;
import com.tormevex.rwordbook.WordBookTabActivity;
import com.tormevex.rwordbook.WordbookListenListActivity;
import com.tormevex.settings.FeedToMeActivity;
import com.tormevex.testutil.TestServer;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's settings popup, the screens its buttons open, and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class ListenSettingDialogTest {
    private Application app;
    private ListenerPowerBrowser player;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener hand the article back. onFail leaves it
        // null, so the wait below never sees its condition met.
        final ListenActicle[] la = new ListenActicle[1];
        ListenDataMan.getListenDataMan().getActicleById(1, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                la[0] = (ListenActicle) datas;
            }

            @Override
            public void onFail(Object input, String msg) {
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return la[0] != null;
            }
        });
        // open() only starts an intent; Robolectric does not create the activity, so next() builds
        // it.
        ListenerPowerBrowser.open(la[0], app);
        player = next(ListenerPowerBrowser.class);
    }

    /** The player and the sleep timer outlive the test, while Robolectric drops their pending work. */
    @After
    public void tearDown() {
        SystemSettingDataMan.getDataMan().setSettingCloseMinutes(0);
        if (ListenMgr.isPlaying()) {
            ListenMgr.pause();
        }
    }

    private static void until(Callable<Boolean> c) {
        TestServer.waitUntil(c);
    }

    private <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so successive calls walk the started screens
        // in order. Checking the class name first makes a wrong screen fail here instead of at a
        // later cast.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist and its
        // loads have begun.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks a button of the popup that the player's settings button shows. */
    private View click(int id) {
        // The popup is shown again on every call, and the latest one is used, so a button found in
        // an older popup can be stale.
        player.findViewById(R.id.settingBtn).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(id).performClick();
        return pop;
    }

    private static void untilText(final TextView view, final String text) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A prefix match allows for text after the expected start, for example "共2题"
                // followed by more.
                return view.getText().toString().startsWith(text);
            }
        });
    }

    @Test
    public void wordsOfTheArticleGoToTheWordBook() {
        click(R.id.wordBookBtn);
        WordbookListenListActivity words = next(WordbookListenListActivity.class);
        final ListView list = (ListView) words.findViewById(R.id.wordList);
        // The description starting with "点击" is what marks the word list as loaded; only then are
        // the two rows counted.
        untilText((TextView) words.findViewById(R.id.desc), "点击");
        assertEquals(2, list.getCount());
        // Clicking row 1 adds that word to the word book, which the toast confirms.
        list.performItemClick(null, 1, 0);
        assertEquals("已加入单词本", ShadowToast.getTextOfLatestToast());

        WordBookForwardHelper.toWordBookTabActivity(player);
        WordBookTabActivity book = next(WordBookTabActivity.class);
        // The word book's first row holds "goodbye".
        assertEquals("goodbye", ((Word) ((ListView) book.findViewById(R.id.wordList)).getItemAtPosition(0)).getWord());
    }

    @Test
    public void questionsTellRightFromWrong() {
        click(R.id.questionBtn);
        QuestionDetailActivity q = next(QuestionDetailActivity.class);
        final LinearLayout panel = (LinearLayout) q.findViewById(R.id.questionPanel);
        untilText((TextView) q.findViewById(R.id.desc), "共2题");
        // Relies on the panel's layout: child 1 is the first question's choice group and child 2
        // is its result label.
        RadioGroup first = (RadioGroup) panel.getChildAt(1);
        TextView result = (TextView) panel.getChildAt(2);
        // Picks a wrong choice first, then choice 0, so the answer can be changed after a wrong
        // one and the label updates each time.
        first.getChildAt(1).performClick();
        assertEquals("回答错误，正确答案是A", result.getText().toString());
        first.getChildAt(0).performClick();
        assertEquals("回答正确", result.getText().toString());
    }

    @Test
    public void commentsNeedALoginToPost() {
        click(R.id.commentBtn);
        CommentActivity c = next(CommentActivity.class);
        final ListView list = (ListView) c.findViewById(R.id.commentList);
        final TextView desc = (TextView) c.findViewById(R.id.desc);
        // The description shows text starting with "正在" while loading, so the comments are counted
        // only after that text is gone.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !desc.getText().toString().startsWith("正在");
            }
        });
        final int before = list.getCount();
        ((EditText) c.findViewById(R.id.commentEdit)).setText("好听");
        // With no user saved, sending only shows the toast and posts nothing.
        c.findViewById(R.id.sendBtn).performClick();
        assertEquals("请先登录后再评论", ShadowToast.getTextOfLatestToast());

        User user = new User();
        user.setOpenId("o1");
        user.setNickname("小明");
        // Saving a user with an openId and a nickname is enough for the second send to post; the
        // list then grows by one.
        UserDataMan.getUserDataMan().saveUser(user);
        c.findViewById(R.id.sendBtn).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == before + 1;
            }
        });
        // the comment is on the server: a fresh screen lists it
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, c.getIntent()).setup().get();
        untilText((TextView) again.findViewById(R.id.desc), "共" + (before + 1) + "条");
    }

    @Test
    public void feedbackFavouritesAndDownloadsReachTheirScreens() {
        click(R.id.feedBtn);
        FeedToMeActivity feed = next(FeedToMeActivity.class);
        ((EditText) feed.findViewById(R.id.feedText)).setText("声音太小");
        // Sending feedback shows the thank-you toast and finishes the screen.
        feed.findViewById(R.id.sendBtn).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(feed.isFinishing());

        // The favour button marks the current article at once, so the favourites list then shows
        // article 1 at the top.
        View pop = click(R.id.favorBtn);
        assertEquals("已收藏", ((TextView) pop.findViewById(R.id.favorText)).getText().toString());
        ListenForwardHelper.toListenFavorListActivity(player);
        ListView favors = (ListView) next(ListenFavorListActivity.class).findViewById(R.id.itemList);
        assertEquals(1L, ((ListenActicle) favors.getItemAtPosition(0)).getId().longValue());

        // Downloads the current article. The full download list then shows one entry, and the list
        // asked for by the "英语儿歌" menu shows none.
        click(R.id.downloadBtn);
        // the drawer asks for all downloads; a menu asks for its own
        ListenForwardHelper.toListenDownloadListActivity(player, 1, "");
        assertEquals(1, ((ListView) next(ListenDownloadListActivity.class).findViewById(R.id.itemList)).getCount());
        ListenForwardHelper.toListenDownloadListActivity(player, 2, "英语儿歌");
        assertEquals(0, ((ListView) next(ListenDownloadListActivity.class).findViewById(R.id.itemList)).getCount());
    }

    private static boolean screenKeptOn(Activity activity) {
        // The keep-screen-on flag is read straight from the window attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenLightSwitchKeepsThePlayerScreenOn() {
        assertFalse(screenKeptOn(player));
        click(R.id.screenLightSwitch);
        assertTrue(screenKeptOn(player));
        // the stored setting holds when the player opens again
        player.startActivity(player.getIntent());
        assertTrue(screenKeptOn(next(ListenerPowerBrowser.class)));
        // Switching off clears the flag on the current player again.
        click(R.id.screenLightSwitch);
        assertFalse(screenKeptOn(player));
    }

    @Test
    public void onlyThePickedFontSizeShowsPicked() {
        click(R.id.fontSizeBtn);
        View sizes = shadowOf(app).getLatestPopupWindow().getContentView();
        // The big size is stored as 2, and every other size toggle in the same popup is unchecked.
        sizes.findViewById(R.id.TB_big).performClick();
        assertEquals(2, SystemDataMan.getSystemDataMan().getBookFontSize());
        int[] ids = {R.id.TB_little, R.id.TB_meduim, R.id.TB_big, R.id.TB_bigger};
        for (int id : ids) {
            assertEquals(id == R.id.TB_big, ((ToggleButton) sizes.findViewById(id)).isChecked());
        }
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // A track of 3600000 ms, one hour, so playback cannot end by itself before the
                // ten-minute timer.
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
        player.findViewById(R.id.playBtn).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric does not start services itself, so each polling round builds
                // ListenService from a started intent, if there is one, until ListenMgr reports
                // playing.
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    Robolectric.buildService(ListenService.class, service).create().startCommand(0, 1);
                }
                return ListenMgr.isPlaying();
            }
        });
        View pop = click(R.id.timerBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the timer dialog, which the label then shows as a 10:00 countdown.
        shadowOf(dialog).clickOnItem(1);
        // the popup's label follows the timer
        untilText((TextView) pop.findViewById(R.id.timerText), "10:00后关闭");

        // After 9 minutes of main-looper time playback goes on; one more minute, 10 in all, stops
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(ListenMgr.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(ListenMgr.isPlaying());
    }
}
