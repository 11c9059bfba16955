/*
 * Robolectric tests of the launch and home screens, run against the stub server. They cover the
 * splash hand-off and its ad, the four Tabhome tabs, the feed and search box, opening follow-read
 * attempts through the router, the drawer and settings, the play bar, the once-a-day update
 * dialog, back-to-exit with background playback, and login with the unread-message badge. The
 * helpers next and nextClass consume the intent an activity started, showsText searches a view
 * tree, and the wait helpers poll through TestServer.waitUntil. Most tests build a fresh activity
 * for each check and use pause().resume() where the screen refreshes on resume.
 */
package com.tormevex.xiaoxue;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.*;
import com.tormevex.msg.*;
import com.tormevex.readfollow.FollowReadDetailActivity;
import com.tormevex.sdk.nativeads.*;
import com.tormevex.testutil.TestServer;
import com.tormevex.user.ThirdLoginActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Empties the message table so that unread counts include only messages fetched during the
        // test.
        MsgSQLDataMan.getDbDataManager().getSystemDbContext().executeSQL("delete from msg_tata", new String[0]);
    }

    private static Intent next(Activity a) {
        // Removes the intent from the queue, so successive calls see successive starts. Returns
        // null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String nextClass(Activity a) {
        Intent in = next(a);
        // Null when no activity was started, so a tap that opens nothing can be asserted.
        return in == null ? null : in.getComponent().getClassName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity splash() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Tabhome home() {
        return Robolectric.buildActivity(Tabhome.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean showsText(View v, String text) {
        // Only an exact full-text match counts; the search goes depth-first through every level of
        // nested groups.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitText(final View v, final String text) {
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return showsText(v, text);
            }
        });
    }

    private static void waitUpdateDialog() {
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
    }

    @Test
    public void launchLeavesSplashForHomeAndAtOnceWithoutNetwork() {
        MainActivity splash = splash();
        assertFalse(splash.isFinishing());
        // One second of looper time is enough for the splash's delayed hand-off to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(Tabhome.class.getName(), nextClass(splash));

        // With no active network, the splash finishes during setup itself, without idling.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash = splash();
        assertTrue(splash.isFinishing());
        assertEquals(Tabhome.class.getName(), nextClass(splash));
    }

    @Test
    public void splashAdShowsSkipButtonCountingDown() {
        // Hands this ad to the splash's next request. Its extras map supplies the skip button
        // label.
        TataNative.setNextResponse(new NativeResponse("c1", "广告", "", "http://api.example/media/diandu_cover.png", null,
                Collections.<String, Object>singletonMap("jumpbtn", "跳过")));
        MainActivity splash = splash();
        idle();
        TextView jump = (TextView) splash.findViewById(R.id.jumpBtn);
        assertEquals(View.VISIBLE, jump.getVisibility());
        // The label, then one countdown digit from 1 to 5, then a trailing space.
        assertTrue(jump.getText().toString().matches("跳过 [1-5] "));
        jump.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Tabhome.class.getName(), nextClass(splash));
    }

    @Test
    public void tabsShowTheirDataAndLabelsFollowThePage() {
        Tabhome home = home();
        assertEquals(View.GONE, home.findViewById(R.id.playpanel).getVisibility());
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        int[] tabs = {R.id.index_tab1, R.id.index_tab2, R.id.index_tab3, R.id.index_tab4};
        int[] labels = {R.id.tabpoint1, R.id.tabpoint2, R.id.tabpoint3, R.id.tabpoint4};
        String[] data = {"Unit 1 Hello 课文朗读", "人教版点读", "英语儿歌", "人教版教材"};
        for (int page = 0; page < 4; page++) {
            home.findViewById(tabs[page]).performClick();
            idle();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // Only the label of the selected tab takes the highlight colour; the rest stay
                // grey.
                assertEquals(i == page ? 0xff47a1a1 : 0xffaaaaaa, ((TextView) home.findViewById(labels[i])).getCurrentTextColor());
            }
            // Waits until the page's fragment view shows the text expected from that tab's data.
            waitText(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView(), data[page]);
        }
    }

    @Test
    public void feedItemOpensThroughRouterAndSearchBoxStartsSearch() {
        Tabhome home = home();
        final ListView feed = (ListView) home.findViewById(R.id.home_index_list);
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for all eight feed entries before tapping.
                return feed.getCount() == 8;
            }
        });
        home.findViewById(R.id.home_search_box).performClick();
        assertEquals(QueryListenActivity.class.getName(), nextClass(home));
        // Position 7 routes to the file list of item 1.
        feed.performItemClick(null, 7, 7);
        Intent in = next(home);
        assertEquals(ListenFileListActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(1L, in.getLongExtra("id", 0));
        feed.performItemClick(null, 0, 0);
        // A tap at position 0 starts no activity.
        assertNull(next(home));
    }

    @Test
    public void routerOpensTheFollowReadAttemptsOfATarget() {
        Peiyin py = new Peiyin();
        // Stored under this follow id and target, so that openFollowByTarget with the target and
        // type "diandu" finds the record.
        py.setFollowId("h1#diandu");
        py.setTargetId("home-page");
        py.setTranslateText("good morning");
        PeiyinHSQLDataMan.getDbDataManager().savePeiyin(py);
        Tabhome home = home();
        GlobalHelper.openFollowByTarget("home-page", "diandu", home);
        Activity detail = Robolectric.buildActivity(FollowReadDetailActivity.class, next(home)).setup().get();
        // The detail list shows the saved attempt's translate text.
        assertTrue(showsText(detail.findViewById(R.id.home_follow_list), "good morning"));
    }

    @Test
    public void drawerButtonsReachTheirScreens() {
        Tabhome home = home();
        int[] ids = {R.id.woSettingBtn, R.id.marketBtn, R.id.favorBtn, R.id.downloadBtn, R.id.wordbookBtn, R.id.feedBtn};
        String[] screens = {"user.ThirdLoginActivity", "msg.MsgListActivity", "listen.ListenFavorListActivity",
                "listen.ListenDownloadListActivity", "rwordbook.WordBookTabActivity", "settings.FeedToMeActivity"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // Class names in the list are given relative to com.tormevex.
            assertEquals("com.tormevex." + screens[i], nextClass(home));
        }
        home.findViewById(R.id.goodBtn).performClick();
        // This button opens the app's store page through a market URI rather than an in-app
        // screen.
        assertEquals("market://details?id=com.tormevex.xiaoxue", next(home).getDataString());
        home.findViewById(R.id.timerBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.settingItemBtn).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next(home)).setup().get();
        settings.findViewById(R.id.home_setting_play_bg).performClick();
        settings.findViewById(R.id.home_setting_2g).performClick();
        // Both prefs default to false, so true proves that both switches were turned on.
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, false));
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
    }

    @Test
    public void playBarShowsTheLastListenedArticleAndOpensIt() {
        // Gson parses this single-quoted JSON because fromJson reads leniently.
        ListenDataMan.getListenDataMan().saveLastListenActicle(new Gson().fromJson(
                "{'id':1,'menuId':1,'title':'Unit 1 Hello 课文朗读'}", ListenActicle.class));
        Tabhome home = home();
        // A saved last article makes the play bar visible. Without one it stays hidden, as the
        // tabs test checks.
        assertEquals(View.VISIBLE, home.findViewById(R.id.playpanel).getVisibility());
        assertEquals("Unit 1 Hello 课文朗读", text(home, R.id.playTitle));
        home.findViewById(R.id.playpanel).performClick();
        assertEquals(ListenerPowerBrowser.class.getName(), nextClass(home));
        home.findViewById(R.id.playBtn).performClick();
        // The play button opens a popup list, which is found through the application's latest
        // popup.
        final ListView list = (ListView) shadowOf(ETApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(com.tormevex.listen.R.id.xListView);
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        list.performItemClick(null, 1, 1);
        // Position 1 holds article 2, which is passed to the player as the "acticle" extra.
        assertEquals(Long.valueOf(2), ((ListenActicle) next(home).getSerializableExtra("acticle")).getId());
    }

    @Test
    public void updateDialogOnceADayAndItsButtonDownloads() {
        home();
        waitUpdateDialog();
        // The positive button starts a download whose result opens an installer intent. peek
        // leaves that intent in the queue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent in = shadowOf(ETApplication.getInstance()).peekNextStartedActivity();
                return in != null && "application/vnd.android.package-archive".equals(in.getType());
            }
        });

        ShadowAlertDialog.reset();
        // A second home screen on the same day shows no dialog. The check waits for the pager's
        // content first, so a dialog would have had time to appear.
        waitText(home().findViewById(R.id.pager), "Unit 1 Hello 课文朗读");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Setting the stored day to a past date makes the next home screen show the dialog again.
        SuperDataMan.savePref("app_update_show_day", "2000-01-01");
        home();
        waitUpdateDialog();
    }

    private static boolean back(Activity a) {
        // A full press needs both the down and the up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return a.isFinishing();
    }

    @Test
    public void backTwiceExitsAndStopsPlaybackUnlessPlayInBackground() throws Exception {
        // Every source reports a 60000 ms length and no preparation delay, so play() can start at
        // once under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        for (boolean background : new boolean[]{false, true}) {
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, background);
            ListenMgr.play("http://api.example/media/listen_1.mp3");
            idle();
            assertTrue(ListenMgr.isPlaying());
            Tabhome home = home();
            // The first press only shows the toast.
            assertFalse(back(home));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // After this real-time pause, the first press no longer counts: the next press only
            // shows the toast again, and the press after it exits.
            Thread.sleep(900);
            assertFalse(back(home));
            assertTrue(back(home));
            // Exiting stops playback only when playing in the background is off.
            assertEquals(background, ListenMgr.isPlaying());
        }
        // Stops playback so that it does not carry into later tests.
        ListenMgr.pause();
    }

    @Test
    public void loginShowsNicknameAndUnreadCountThatTheListClears() {
        ActivityController<Tabhome> c = Robolectric.buildActivity(Tabhome.class).setup();
        Tabhome home = c.get();
        assertEquals("你还未登录呢", text(home, R.id.settings_nickname_label));
        home.findViewById(R.id.woSettingBtn).performClick();
        Tencent.setLoginAnswer("qq-openid-1", "小明", "");
        ThirdLoginActivity login = Robolectric.buildActivity(ThirdLoginActivity.class, next(home)).setup().get();
        // The login button's id comes from the user module's resources.
        login.findViewById(com.tormevex.user.R.id.qqLoginBtn).performClick();
        idle();
        // The home screen reads the saved user when it resumes, so it must pass through pause and
        // resume to show the nickname.
        c.pause().resume();
        assertEquals("小明", text(home, R.id.settings_nickname_label));
        // messages 1-3 are for everyone or for this user; 4 is someone else's
        TestServer.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the fetched messages are stored. The stub serves four, and three of
                // them count for this user.
                return MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum("qq-openid-1") == 3;
            }
        });
        c.pause().resume();
        // The badge picks up the stored count only on the next resume.
        waitText(home.findViewById(R.id.msgNum), "3");
        assertEquals(View.VISIBLE, home.findViewById(R.id.msgNum).getVisibility());

        home.findViewById(R.id.marketBtn).performClick();
        Activity msgs = Robolectric.buildActivity(MsgListActivity.class, next(home)).setup().get();
        assertTrue(showsText(msgs.findViewById(R.id.home_msg_list), "有人回复了你"));
        c.pause().resume();
        // Opening the message list marks the messages read, so the badge is hidden on the next
        // resume.
        assertEquals(View.GONE, home.findViewById(R.id.msgNum).getVisibility());
    }
}
