/*
 * Runs the listen flow end to end with Robolectric against TestServer. It covers menu lists,
 * playing from a list, moving on when a track completes, the player's previous and next bounds,
 * favouring a menu, downloading and then playing locally with a resume, and pausing for a ringing
 * call. openList builds a file list and waits for its row count. playFromList clicks a row, and
 * run() builds ListenService from the started intent and waits until ListenMgr plays. setUp makes
 * every track 1000 ms long, so idling the main looper 1500 ms always runs a track to completion.
 */
package com.tormevex.listen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.XiaoxueListenCategoryFragment;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.testutil.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        // every track is a second long and prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 1000 ms, and 0 delay before the track is prepared.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        if (ListenMgr.isPlaying()) {
            ListenMgr.pause();
        }
    }

    private static void waitFor(Callable<Boolean> condition) {
        TestServer.waitUntil(condition);
    }

    private ListenFileListActivity openList(long menuId, final int size) {
        // The list screen takes the menu id under "id" and a display name under "name".
        Intent intent = new Intent(app, ListenFileListActivity.class).putExtra("id", menuId).putExtra("name", "menu");
        final ListenFileListActivity activity = Robolectric.buildActivity(ListenFileListActivity.class, intent).setup().get();
        // The exact row count serves as the loaded signal; a size that never matches keeps the
        // wait going.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(activity).getCount() == size;
            }
        });
        return activity;
    }

    private static ListView list(android.app.Activity activity) {
        return (ListView) activity.findViewById(R.id.xListView);
    }

    private Intent nextService() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued, so the get below still returns it.
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        return shadowOf(app).getNextStartedService();
    }

    /** Android would start the service the intent names: Robolectric leaves that to the test. */
    private ServiceController<ListenService> run(Intent service) {
        // startCommand runs onStartCommand with flags 0 and start id 1, as a first start would.
        ServiceController<ListenService> controller = Robolectric.buildService(ListenService.class, service).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ListenMgr.isPlaying();
            }
        });
        return controller;
    }

    private ServiceController<ListenService> playFromList(ListenFileListActivity activity, int position) {
        // Clicking a row starts the player screen and the service intent, but neither is created
        // until the caller builds them.
        shadowOf(list(activity)).performItemClick(position);
        return run(nextService());
    }

    @Test
    public void menuFromListenTabListsItsArticlesOnce() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view can be found on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XiaoxueListenCategoryFragment()).commitNow();
        final ListView menus = list(home);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return menus.getCount() == 2;
            }
        });
        // The first menu opens ListenFileListActivity, and the same intent is reused for both
        // visits below.
        shadowOf(menus).performItemClick(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ListenFileListActivity.class.getName(), intent.getComponent().getClassName());

        // the first visit caches the list; the second shows the cache, then the server's list
        for (int visit = 0; visit < 2; visit++) {
            final ListenFileListActivity files = Robolectric.buildActivity(ListenFileListActivity.class, intent).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list(files).getCount() == 2;
                }
            });
            // Waits 1.5 s of wall-clock time so the server's reply can arrive after the cached
            // rows have shown. The count must still be 2, so the server list replaces the cached
            // rows instead of adding to them.
            final long end = System.currentTimeMillis() + 1500;
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return System.currentTimeMillis() > end;
                }
            });
            assertEquals(2, list(files).getCount());
            assertEquals("三年级上册 课文朗读", ((TextView) files.findViewById(R.id.titleText)).getText().toString());
        }
    }

    @Test
    public void articleFromListPlaysThenCompletionMovesOnAndIsRemembered() {
        // Menu 1 holds two articles. Row 0 plays article 1 streamed, so isLocal is false, and the
        // player screen is started as well.
        ListenFileListActivity files = openList(1, 2);
        ServiceController<ListenService> service = playFromList(files, 0);
        assertEquals(Long.valueOf(1), ListenMgr.getListenActicle().getId());
        assertEquals(ListenerPowerBrowser.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ListenerBrowserActivity.isLocal);

        // 1500 ms passes the end of the 1000 ms track, so completion starts the service for
        // article 2's mp3 and records article 2 as the recent one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = nextService();
        assertEquals("http://api.example/media/listen_2.mp3", next.getStringExtra(ListenMgr.PLAY_FILE));
        assertEquals("Unit 2 Colours 课文朗读", RecentDataMan.getDataMan().getLastActicle().getTitle());
        run(next);
        assertEquals(Long.valueOf(2), ListenMgr.getListenActicle().getId());

        // the last article ends: nothing follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Article 2 is the last of menu 1, so its completion starts no service.
        assertNull(shadowOf(app).peekNextStartedService());
        service.destroy();
    }

    @Test
    public void playerPrevAndNextStopAtTheEnds() {
        ListenFileListActivity files = openList(1, 2);
        playFromList(files, 0);
        // Builds the player from the intent that the row click started.
        ListenerPowerBrowser player = Robolectric.buildActivity(ListenerPowerBrowser.class, shadowOf(files).getNextStartedActivity()).setup().get();
        TextView title = (TextView) player.findViewById(R.id.titleText);
        // The play button toggles: the first click pauses, and the second resumes the same article
        // without starting a service.
        player.findViewById(R.id.playBtn).performClick();
        assertFalse(ListenMgr.isPlaying());
        player.findViewById(R.id.playBtn).performClick();
        assertTrue(ListenMgr.isPlaying());
        assertNull(shadowOf(app).peekNextStartedService());

        // At the first article, previous only shows the toast and starts nothing.
        player.findViewById(R.id.prevBtn).performClick();
        assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        // Next changes the title at once and starts the service for listen_2, which nextService
        // consumes.
        player.findViewById(R.id.nextBtn).performClick();
        assertEquals("Unit 2 Colours 课文朗读", title.getText().toString());
        assertEquals("http://api.example/media/listen_2.mp3", nextService().getStringExtra(ListenMgr.PLAY_FILE));
        // Now at the last article, next only shows the toast.
        player.findViewById(R.id.nextBtn).performClick();
        assertEquals("已经是最后一篇了", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.prevBtn).performClick();
        assertEquals("Unit 1 Hello 课文朗读", title.getText().toString());
    }

    @Test
    public void favouringTheMenuSticks() {
        ListenFileListActivity files = openList(1, 2);
        TextView favor = (TextView) files.findViewById(R.id.favorBtn);
        // the menu is not in the intent, nor known yet
        favor.performClick();
        assertEquals("获取专辑信息失败，无法收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(ListenMenuDataMan.getDataMan().isFavor("1"));

        // Building the category screen fetches the menus, after which loadListenMenu(1) returns a
        // menu and favouring succeeds.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XiaoxueListenCategoryFragment()).commitNow();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ListenDataMan.getListenDataMan().loadListenMenu(1) != null;
            }
        });
        favor.performClick();
        assertEquals("取消收藏", favor.getText().toString());
        assertTrue(ListenMenuDataMan.getDataMan().isFavor("1"));
        // A fresh list of menu 1 reads the stored favour and shows the same label.
        assertEquals("取消收藏", ((TextView) openList(1, 2).findViewById(R.id.favorBtn)).getText().toString());
        favor.performClick();
        assertEquals("添加收藏", favor.getText().toString());
        assertFalse(ListenMenuDataMan.getDataMan().isFavor("1"));
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadCompletesAndTheNextPlayIsLocal() {
        // another menu streamed first
        playFromList(openList(1, 2), 0).destroy();
        // Menu 2 holds three articles; row 0 is the one downloaded below.
        final ListenFileListActivity files = openList(2, 3);
        final ListenActicle la = (ListenActicle) list(files).getAdapter().getItem(0);

        // on mobile data only once allowed
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(DownloadMgr.downloadAllowed(app));
        // The 2G setting allows downloads on mobile data. It is reset afterwards so it does not
        // carry into later steps.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        assertTrue(DownloadMgr.downloadAllowed(app));
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, false);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        ListenMgr.checkCache(files, la);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A freshly built row view is read on each poll, so the label reflects the
                // download state at that moment.
                TextView row = (TextView) list(files).getAdapter().getView(0, null, list(files)).findViewById(R.id.downloadProgress);
                return "已下载".equals(row.getText().toString());
            }
        });
        assertTrue(FileDownload.isExistFile(la.getMp3path()));

        // played from the download: the service starts at once, without asking the server
        shadowOf(list(files)).performItemClick(0);
        assertTrue(ListenerBrowserActivity.isLocal);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(la.getMp3path(), service.getStringExtra(ListenMgr.PLAY_FILE));
        ServiceController<ListenService> playing = run(service);
        // Plays 400 ms before the service is destroyed; that position is what the next play
        // resumes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        playing.destroy();
        // played again, it resumes where it was left, on a player that, like a device's, can't
        // seek while it prepares
        Object presto = ReflectionHelpers.getStaticField(ListenMgr.class, "audioPlayer");
        // Reaches through ListenMgr's static audioPlayer and two nested mp fields to the real
        // MediaPlayer. ASSERT makes any call in an invalid state, such as a seek before prepare
        // finishes, fail the test.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(ReflectionHelpers.getField(presto, "mp"), "mp"));
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(list(files)).performItemClick(0);
        run(shadowOf(app).getNextStartedService());
        // Resuming from at least 400 ms shows the stored position was applied after preparing.
        assertTrue(ListenMgr.getCurrentPosition() >= 400);
        // SILENT restores the default behaviour for the rest of the test.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        // and goes on through its own menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Completion moves on within menu 2, to listen_4, not within menu 1, which played earlier.
        assertEquals("http://api.example/media/listen_4.mp3", nextService().getStringExtra(ListenMgr.PLAY_FILE));
    }

    @Test
    public void ringingCallPausesPlayback() {
        ServiceController<ListenService> service = playFromList(openList(1, 2), 1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow call state alone does nothing; the broadcast plus idling the looper runs the
        // app's receiver.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // the receiver stops the service; Android would then destroy it
        assertEquals(ListenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The receiver only asks to stop the service, so the test destroys it the way Android
        // would.
        service.destroy();
        assertFalse(ListenMgr.isPlaying());
        // The position pref reads -1 when absent, so a value of 0 or more shows the position was
        // saved on stop.
        assertTrue(SuperDataMan.getPref("CurrentPosition", -1) >= 0);
    }
}
