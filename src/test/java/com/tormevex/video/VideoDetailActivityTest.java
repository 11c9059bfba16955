/*
 * Robolectric tests of how a baike item opens and what its detail screen does, run against the
 * stub server. BaikeDetailActivity.open picks the screen to start only after the item loads, so
 * openById idles until an intent is recorded. open() then checks that the intent targets
 * VideoDetailActivity and builds that activity with the same intent. Ids 801 to 804 are stub
 * items, each showing one case: a plain item with comments and related items, a favourite target,
 * a video article and a listen article. The tests cover routing, detail text, the comment count,
 * the related list, the login-gated favourite stored through BaikeHSQLDataMan, the video view, and
 * share buttons that log "stat" events.
 */
package com.tormevex.video;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.view.CollapsibleTextView;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.testutil.TestServer;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.video.index.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * The application, whose shadow records started activities and popups.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens a baike item by id as the app's router does; answers the screen it asks for. */
    private Intent openById(long id) {
        BaikeDetailActivity.open(id, app);
        // A one-element array, because the anonymous Callable can capture only final locals but
        // must hand the intent back.
        final Intent[] started = new Intent[1];
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue, so it is kept from the
                // first poll that finds one.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private VideoDetailActivity open(long id) {
        Intent started = openById(id);
        // Fails with a class-name mismatch if the item was routed to another screen.
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoDetailActivity.class, started).setup().get();
    }

    @Test
    public void videoListenArticleOpensTheListenPlayerOnItsTarget() {
        Intent started = openById(804);
        assertEquals(ListenerPowerBrowser.class.getName(), started.getComponent().getClassName());
        // The extra carries the listen article the item points at, id 4, not the baike id 804.
        assertEquals(4L, ((ListenActicle) started.getSerializableExtra("acticle")).getId().longValue());
    }

    @Test
    public void baikeItemShowsItsDetailCommentCountAndRelatedList() {
        VideoDetailActivity a = open(801);
        final TextView commentText = (TextView) a.findViewById(R.id.commentText);
        final ListView list = (ListView) a.findViewById(R.id.commentList);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the list's own count moves only when the adapter notifies it
                return list.getCount() == 3 && commentText.getText().toString().equals("评论（0）");
            }
        });
        assertEquals("大熊猫 Panda", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        CollapsibleTextView content = (CollapsibleTextView) a.findViewById(R.id.content);
        // The text sits in the first child of the collapsible view, with its two lines joined by a
        // newline.
        assertEquals("大熊猫生活在中国的山林里。\n它们最爱吃竹子。", ((TextView) content.getChildAt(0)).getText().toString());
        // Position 2 is the third related item.
        assertEquals("小猫 Cat", ((BaikeActicle) list.getItemAtPosition(2)).getTitle());
        // An item without video keeps the media view hidden.
        assertEquals(View.GONE, a.findViewById(R.id.mediaView).getVisibility());
    }

    @Test
    public void favouriteNeedsLoginThenToggles() {
        VideoDetailActivity a = open(802);
        ImageView favorBtn = (ImageView) a.findViewById(R.id.favorBtn);
        favorBtn.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused tap stores nothing.
        assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(802L));

        User user = new User();
        user.setOpenId("fav-user");
        // With a saved user, the next tap on the same screen passes the login check.
        UserDataMan.getUserDataMan().saveUser(user);
        favorBtn.performClick();
        assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(802L));
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.video_listenfavored, shadowOf(favorBtn.getDrawable()).getCreatedFromResId());
        // A second tap removes the favourite again and swaps the icon back.
        favorBtn.performClick();
        assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(802L));
        assertEquals(R.drawable.video_listenfavor, shadowOf(favorBtn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoArticleShowsItsVideoView() {
        VideoDetailActivity a = open(803);
        MediaView mediaView = (MediaView) a.findViewById(R.id.mediaView);
        assertEquals(View.VISIBLE, mediaView.getVisibility());
        VideoView video = (VideoView) mediaView.getChildAt(0);
        // The VideoView shadow records the URI it was given, so the source can be checked without
        // playback.
        assertEquals("http://api.example/media/baike_hello.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void shareOpensOnFirstTapAndEachButtonReachesItsSdk() {
        VideoDetailActivity a = open(801);
        // Clears earlier logs so that only the share taps' events are counted.
        ShadowLog.clear();
        a.findViewById(R.id.shareBtn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View pop = popup.getContentView();
        // The popup hides the "tata" row.
        assertEquals(View.GONE, pop.findViewById(R.id.tata).getVisibility());

        pop.findViewById(R.id.weixin).performClick();
        // No client is installed in the test environment, so these two taps only show a toast.
        // They still log their event.
        assertEquals("需要客户端的支持，请确保已安装微信客户端", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.sina).performClick();
        assertEquals("需要客户端的支持，请确保已安装微博客户端", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.pengyouquan).performClick();
        pop.findViewById(R.id.qq).performClick();
        pop.findViewById(R.id.qqkongjian).performClick();
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("stat")) {
            // The first word of each "stat" message is the event name.
            events.add(item.msg.split(" ")[0]);
        }
        // One event per button, in tap order, including the two buttons that only toasted.
        assertEquals("[share_wx, share_weibo, share_wx_timeline, share_qq, share_qzone]", events.toString());
    }
}
