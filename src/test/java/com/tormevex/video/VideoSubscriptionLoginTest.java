/*
 * Robolectric tests of subscribing to a video channel and of third-party sign-in. The first test
 * opens MoreVideoSubscriptionActivity with a title extra and waits for the stub server to fill its
 * list. It then drives the subscribe button on the first row. That row changes only after the
 * server answers, so each state is awaited rather than checked right after the tap. The second
 * test drives ThirdLoginActivity: with no answer set, the first login is cancelled, and
 * Tencent.setLoginAnswer supplies what the next QQ login returns.
 */
package com.tormevex.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tormevex.testutil.TestServer;
import com.tormevex.user.ThirdLoginActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSubscriptionLoginTest {
    private Application app;
    /**
     * Set by the test from the activity before subBtn() or waitForButton() is called.
     */
    private ListView list;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private TextView subBtn() {
        // The list creates its row views only when measured and laid out, so this runs on every
        // call before reading row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Returns null until rows exist, so the wait can poll before the data arrives.
        return list.getChildCount() == 0 ? null : (TextView) list.getChildAt(0).findViewById(R.id.subBtn);
    }

    private void waitForButton(final String text) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calls subBtn() twice, so it lays out again and reads the button the list
                // currently shows.
                return subBtn() != null && subBtn().getText().toString().equals(text);
            }
        });
    }

    @Test
    public void subscribeAndUnsubscribeChangeTheRowAfterTheServerAnswers() {
        Intent intent = new Intent(app, MoreVideoSubscriptionActivity.class).putExtra("title", "儿歌");
        Activity a = Robolectric.buildActivity(MoreVideoSubscriptionActivity.class, intent).setup().get();
        list = (ListView) a.findViewById(R.id.videoList);
        waitForButton("关注");
        assertEquals(2, list.getCount());

        // logged out: the tap asks for login and changes nothing
        subBtn().performClick();
        // While logged out, the tap opens the login screen.
        assertEquals(ThirdLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        User user = new User();
        user.setOpenId("sub-user");
        UserDataMan.getUserDataMan().saveUser(user);
        subBtn().performClick();
        // Right after the tap the text is unchanged, because it updates only when the server
        // answers.
        assertEquals("关注", subBtn().getText().toString());
        waitForButton("已关注");
        subBtn().performClick();
        waitForButton("关注");
    }

    @Test
    public void signInAnsweredByTheSdkSavesTheUserAndACancelledOneDoesNot() {
        ThirdLoginActivity a = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        a.findViewById(R.id.weixinLoginBtn).performClick();
        // The cancelled login saves no user and leaves the screen open for another try.
        assertNull(UserDataMan.getUserDataMan().getUser());
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        Tencent.setLoginAnswer("qq-open-1", "小明", "http://api.example/media/video_channel.png");
        a.findViewById(R.id.qqLoginBtn).performClick();
        User user = UserDataMan.getUserDataMan().getUser();
        assertEquals("qq-open-1", user.getOpenId());
        assertEquals("小明", user.getNickname());
        // The login type is recorded from the button used.
        assertEquals("qq", user.getLoginType());
        // A successful login closes the screen.
        assertTrue(a.isFinishing());
    }
}
