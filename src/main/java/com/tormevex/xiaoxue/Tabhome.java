/*
 * Hosts the home screen: a four-page fragment pager with a sliding tab strip and a separate row of
 * four tab buttons, a left navigation drawer, and a "now playing" bar for the most recent
 * listening item. onCreate builds everything in a fixed order (initView, drawInit, initPlayBar),
 * and onResume then refreshes the drawer's user info, unread message badge and play bar on every
 * return, checking for an app update only on the first resume. A static field exposes the latest
 * instance so the player's finish callback can tell whether this screen is still alive. A Timer
 * started in drawInit refreshes the sleep-timer label every second until onDestroy cancels it. A
 * back press goes first to a translate page, then closes an open drawer, and only then counts
 * toward a two-press exit.
 */
package com.tormevex.xiaoxue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.diandu.XiaoxueJiaoCaiClickReadFragment;
import com.tormevex.diandu.XiaoxueJiaoCaiFragment;
import com.tormevex.diandu.XiaoxueListenCategoryFragment;
import com.tormevex.diandu.XiaoxueTopFragment;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.ebase.basic.TimerSettingUtils;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenMenuDialog;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.listen.RecentDataMan;
import com.tormevex.market.MarketUtils;
import com.tormevex.msg.MsgDataMan;
import com.tormevex.msg.MsgForwardHelper;
import com.tormevex.msg.MsgSQLDataMan;
import com.tormevex.rtranslate.TranslateFragment;
import com.tormevex.rwordbook.WordBookForwardHelper;
import com.tormevex.settings.SettingsForwardHelper;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class Tabhome extends ETNoBackFragmentActivity {
    /**
     * Assigned in onCreate and never reset here, so it can still point at a finishing activity;
     * callers check isFinishing, as the player's finish listener does.
     */
    private static Tabhome instance = null;

    private ViewPager contentPager;
    private PagerSlidingTabStrip tabs;
    private mPagerAdapter adapter;

    private int zero = 0;
    private int currIndex = 0;
    private int one;
    private int two;

    /**
     * Time in ms of the last back press that showed the exit prompt. Starting at 0 means the first
     * press always only prompts, since the current time minus 0 is far above 800.
     */
    private long firstTime = 0;

    /**
     * Limits the update check and the jump back to page 0 to the first onResume after creation.
     */
    private boolean isFirstIn = true;

    private View indexTab1;
    private View indexTab2;
    private View indexTab3;
    private View indexTab4;
    private TextView tabpoint1;
    private TextView tabpoint2;
    private TextView tabpoint3;
    private TextView tabpoint4;

    /**
     * Fragment of the selected page, read by checkTranslate to route the back key.
     */
    private Fragment currentTab;

    private DrawerLayout drawer_layout;

    private ImageView photoImage;
    private TextView nickName;
    private View timerBtn;
    View favoriteBtn;
    View favoriteWordBtn;
    private TextView timerText;
    private TextView msgNum;
    private View msgBtn;
    private Timer timer;
    /**
     * Created on the thread that builds the activity, so runnables posted from the Timer's
     * background thread run on that thread.
     */
    Handler handler = new Handler();

    Animation operatingAnim;

    private ImageView playBtn;
    private ImageView playImage;
    private TextView playTitle;
    private View playPanel;

    /**
     * Set by a drawer slide or by the menu button, and cleared when the drawer is fully shut again,
     * even after a drag let go before it opened. While it is true, back closes the drawer and does
     * not count toward exit.
     */
    private boolean isDrawLayout = false;

    /**
     * Filled by the update check's response; downloadApp reads its URL, so a download can only
     * start after onComplete has stored one.
     */
    private AppUpdate appUpdate;
    /**
     * The current download, kept so a second request while it runs shows a toast instead of
     * starting another.
     */
    private AppDData appData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhome);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        instance = this;
        // All three setup steps must finish before onResume, which uses views each one looks up,
        // such as the drawer labels, the message badge and the play panel.
        initView();

        drawInit();

        initPlayBar();
    }

    private void initView() {

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Any slide, even a partial drag, marks the drawer as in use until it slides back shut.
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                isDrawLayout = v > 0;
            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                isDrawLayout = false;
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        contentPager = (ViewPager) findViewById(R.id.pager);
        adapter = new mPagerAdapter(getSupportFragmentManager());

        contentPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive once built, so switching tabs never
        // destroys a page's view.
        contentPager.setOffscreenPageLimit(3);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);
        // The listener goes on the tab strip, which relays the pager's page events to it.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // getItem returns the fragment cached in the adapter's map for that page, building
                // and caching a new one only when none is held.
                currentTab = adapter.getItem(page);
                selectTab(page);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Set by hand because no selection event fires for the starting page.
        currentTab = adapter.getItem(0);


        indexTab1 = findViewById(R.id.index_tab1);
        indexTab2 = findViewById(R.id.index_tab2);
        indexTab3 = findViewById(R.id.index_tab3);
        indexTab4 = findViewById(R.id.index_tab4);

        tabpoint1 = (TextView) findViewById(R.id.tabpoint1);
        tabpoint2 = (TextView) findViewById(R.id.tabpoint2);
        tabpoint3 = (TextView) findViewById(R.id.tabpoint3);
        tabpoint4 = (TextView) findViewById(R.id.tabpoint4);

        View.OnClickListener click1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each custom tab button only moves the pager; the resulting page event then
                // updates currentTab and the highlight through the strip's listener.
                contentPager.setCurrentItem(0);
            }
        };

        View.OnClickListener click2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(1);
            }
        };

        View.OnClickListener click3 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(2);
            }
        };

        View.OnClickListener click4 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(3);
            }
        };

        indexTab1.setOnClickListener(click1);
        indexTab2.setOnClickListener(click2);
        indexTab3.setOnClickListener(click3);
        indexTab4.setOnClickListener(click4);

        // When the player closes and the home screen is gone, reopen the main screen
        ListenerPowerBrowser.setFinishListener(new ListenerPowerBrowser.ListenFinishListener() {
            @Override
            public void finish(Context ctx) {
                // Reads the static instance, so the check reflects whichever home screen was
                // created last.
                Tabhome th = Tabhome.getInstance();
                if (th == null || th.isFinishing()) {
                    // ctx is cast to Activity, so the player must pass an Activity as its context.
                    ForwardHelper.toMain((Activity) ctx);
                }
            }
        });

        contentPager.setCurrentItem(0);
        // Called directly because setting the pager to the page it already shows reports no
        // selection, which would leave every label grey.
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
            updateAppVersion();
            // Only on the first resume does the screen return to page 0; later resumes keep the
            // page the user left.
            contentPager.setCurrentItem(0);
        }
        User user = UserDataMan.getUserDataMan().getUser();
        if (user != null) {
            // refreshDrawMenu below repeats this fetch, but only when the open id is non-empty;
            // this call makes no such check.
            refreshNewsMsg(user.getOpenId());
        }

        refreshDrawMenu();
        refreshPlayBar();

        // The message categories are passed as one comma-separated string.
        MsgDataMan.getDataMan().receiveMsgs("audio,baike,read,person,friend");
    }

    /**
     * Resets all four labels to grey and non-bold, then highlights the one at position in teal and
     * bold; a position outside 0–3 leaves all four grey. Colours are ARGB ints.
     */
    public void selectTab(int position) {
        tabpoint1.setTextColor(0xffaaaaaa);
        tabpoint2.setTextColor(0xffaaaaaa);
        tabpoint3.setTextColor(0xffaaaaaa);
        tabpoint4.setTextColor(0xffaaaaaa);

        tabpoint1.getPaint().setFakeBoldText(false);
        tabpoint2.getPaint().setFakeBoldText(false);
        tabpoint3.getPaint().setFakeBoldText(false);
        tabpoint4.getPaint().setFakeBoldText(false);

        if (position == 0) {
            tabpoint1.setTextColor(0xff47a1a1);
            tabpoint1.getPaint().setFakeBoldText(true);
        } else if (position == 1) {
            tabpoint2.setTextColor(0xff47a1a1);
            tabpoint2.getPaint().setFakeBoldText(true);
        } else if (position == 2) {
            tabpoint3.setTextColor(0xff47a1a1);
            tabpoint3.getPaint().setFakeBoldText(true);
        } else if (position == 3) {
            tabpoint4.setTextColor(0xff47a1a1);
            tabpoint4.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Caches fragments by page in a WeakHashMap. The keys 0–3 are autoboxed through
     * Integer.valueOf, whose small-value cache keeps them reachable, so entries are not dropped by
     * key collection.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private WeakHashMap<Integer, Fragment> fragments = new WeakHashMap<Integer, Fragment>();

        public mPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = fragments.get(position);
            // A position outside 0–3 matches no branch and caches null; getCount keeps the pager
            // from asking for one.
            if (ft == null) {
                if (position == 0) {
                    ft = new XiaoxueTopFragment();
                } else if (position == 1) {
                    ft = new XiaoxueJiaoCaiClickReadFragment();
                } else if (position == 2) {
                    ft = new XiaoxueListenCategoryFragment();
                } else if (position == 3) {
                    ft = new XiaoxueJiaoCaiFragment();
                }
                fragments.put(position, ft);
            }
            return ft;
        }

        @Override
        public int getCount() {
            // Must match the four branches in getItem and the four tab buttons.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title.
            return "小学英语";
        }
    }

    /**
     * Returns true to let the back key carry on, unless the current tab is a TranslateFragment
     * whose own onKeyDown returns false; that false makes onKeyDown stop and return false.
     */
    public boolean checkTranslate(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (currentTab instanceof TranslateFragment) {
            TranslateFragment tf = (TranslateFragment) currentTab;
            handled = tf.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void initPlayBar() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed, with no easing where the
        // animation restarts.
        operatingAnim.setInterpolator(lin);

        playBtn = (ImageView) findViewById(R.id.playBtn);
        playImage = (ImageView) findViewById(R.id.playImage);
        playTitle = (TextView) findViewById(R.id.playTitle);
        playPanel = findViewById(R.id.playpanel);

        // The panel, title and image all reopen the last item; only playBtn opens the menu
        // instead.
        View.OnClickListener toPlayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentDataMan.getDataMan().openLastActicle(Tabhome.this);
            }
        };

        playPanel.setOnClickListener(toPlayListener);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentDataMan.Recent recent = RecentDataMan.getDataMan().getLastActicle();
                if (recent != null) {
                    ListenActicle la = recent.getListenActicle();
                    // The menu opens only when the recent entry reports isListenFirst; otherwise
                    // the tap does nothing.
                    if (recent.isListenFirst()) {
                        showListenMenuDialog(la);
                    }
                }
            }
        };
        playBtn.setOnClickListener(listener);
        playTitle.setOnClickListener(toPlayListener);
        playImage.setOnClickListener(toPlayListener);

        try {
            View title_dividerline = findViewById(R.id.title_dividerline);
            // The divider shows only below API 21; any exception here, such as a null view, is
            // ignored and the divider stays as laid out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                title_dividerline.setVisibility(View.VISIBLE);
            } else {
                title_dividerline.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds a menu dialog from the item's menu id and name; picking an entry opens it in the
     * player.
     */
    public void showListenMenuDialog(final ListenActicle news) {
        ListenMenuDialog dialog = new ListenMenuDialog(Tabhome.this, news.getMenuId(), news.getMenuName(), news);
        dialog.setItemClickListener(new ListenMenuDialog.ListenItemClickListener() {
            public void onClick(ListenActicle listenActicle) {
                ListenerPowerBrowser.open(listenActicle, Tabhome.this);
            }
        });
        dialog.show(playPanel, 0, 0, 0);
    }

    /**
     * Restarts the spin from the beginning while playback runs and clears it otherwise; before
     * initPlayBar loads the animation it does nothing.
     */
    public void playAnimate() {
        if (operatingAnim != null && ListenMgr.isPlaying()) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
        } else if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    public void refreshPlayBar() {
        RecentDataMan.Recent la = RecentDataMan.getDataMan().getLastActicle();
        // The bar is hidden whenever there is no recent item, so a first-time user sees no empty
        // panel.
        if (la == null) {
            playPanel.setVisibility(View.GONE);
        } else {
            playPanel.setVisibility(View.VISIBLE);
        }

        if (la != null) {
            ImageManager.bindCircleImageCenterCrop(playImage, la.getImgUrl(), DensityUtil.dip2px(Tabhome.this, 50), 1f);

            // The spin state is checked 250 ms after the refresh rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAnimate();
                }
            }, 250);

            // An empty title keeps whatever text the label already shows.
            if (!TextUtils.isEmpty(la.getTitle())) {
                playTitle.setText(la.getTitle());
            }

            playTitle.setFocusable(true);
            playTitle.requestFocus();
        }
    }

    /**
     * Returning false for the back key without calling super stops the press there. Example: a
     * press at 5000 ms with firstTime 0 gives 5000 > 800, so it prompts and stores 5000; a press
     * at 5600 gives 600 ≤ 800 and goes on to the playback check and super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkTranslate(keyCode, event)) {
                // A translate page that handled the key ends processing here.
                return false;
            }

            if (isDrawLayout) {
                // Clears the flag now rather than waiting for onDrawerClosed, so a quick second
                // press counts toward exit.
                isDrawLayout = false;
                drawer_layout.closeDrawers();
                return false;
            }

            // Exit only on a second back press within 800 ms
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, "再按一次退出程序", 1000).show();
                firstTime = secondTime;
                return false;
            }

            // With background play off (the default is false), playback stops before the press
            // reaches super.
            boolean isContinue = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, false);
            if (!isContinue) {
                if (ListenMgr.isPlaying()) {
                    ListenMgr.stop();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * appUpdate must already be set; this runs only from the update dialog, which is shown after
     * onComplete stores it.
     */
    public void downloadApp(String versionName) {
        if (appData != null && appData.isDownloading()) {
            ToastUtils.show(this, "已在下载了，请稍后!");
        } else {
            appData = new AppDData(appUpdate.getUrl(), "塔塔小学英语");
            new AppDownload(getApplicationContext(), appData).startDownload();
        }
    }

    public void updateAppVersion() {
        AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                // On failure no update is shown, and MarketUtils.checkToScores is called instead.
                MarketUtils.checkToScores(Tabhome.this);
            }

            @Override
            public void onComplete(Object input, Object datas) {
                appUpdate = (AppUpdate) datas;
                updateApp(appUpdate);
            }
        });
    }

    /**
     * Shows the prompt only when the server's version code is newer and no prompt was recorded for
     * today, then records today's prompt right after showing it.
     */
    public void updateApp(AppUpdate appUpdate) {
        if (appUpdate != null) {
            int newVersionCode = appUpdate.getVerCode();
            if (AndroidUtils.isUpdate(newVersionCode, this)) {
                if (!AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday()) {
                    showUpdateNormalDia(appUpdate);
                    AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
                }
            }
        }
    }

    private void showUpdateNormalDia(final AppUpdate appUpdate) {
        // The dialog title joins the update's title and version code; only the confirm button gets
        // a listener, which starts the download.
        DialogUtils.showConfirmNormalDia("发现新版本：" + appUpdate.getTitle() + " " + appUpdate.getVerCode(), appUpdate.getRemark(), "升级", "取消", Tabhome.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApp(appUpdate.getTitle() + " " + appUpdate.getVerCode());
            }
        });
    }

    public void drawInit() {
        photoImage = (ImageView) findViewById(R.id.photoImage);
        nickName = (TextView) findViewById(R.id.settings_nickname_label);

        View woSettingBtn = findViewById(R.id.woSettingBtn);
        woSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = UserDataMan.getUserDataMan().getUser();
                // Acts only when no user is logged in, opening the login screen; for a logged-in
                // user the tap does nothing.
                if (user == null) {
                    UserForwardHelper.toThirdLoginActivity(Tabhome.this);
                }
             }
        });

        View marketBtn = findViewById(R.id.marketBtn);
        marketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message list.
                MsgForwardHelper.toMsgListActivity(Tabhome.this);
            }
        });

        View settingItemBtn = findViewById(R.id.settingItemBtn);
        settingItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardHelper.toSettingActivity(Tabhome.this);
            }
        });

        View favorBtn = findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenFavorListActivity(Tabhome.this);
            }
        });

        View downloadBtn = findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenDownloadListActivity(Tabhome.this, 1, "");
            }
        });

        View wordbookBtn = findViewById(R.id.wordbookBtn);
        wordbookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordBookTabActivity(Tabhome.this);
            }
        });

        View goodBtn = findViewById(R.id.goodBtn);
        goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketUtils.launchAppDetail(Tabhome.this);
            }
        });

        View feedBtn = findViewById(R.id.feedBtn);
        feedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsForwardHelper.toFeedToMeActivity(Tabhome.this);
            }
        });

        View leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before opening so a back press during the open animation closes
                // the drawer; the drawer is also unlocked for swiping.
                isDrawLayout = true;
                drawer_layout.openDrawer(Gravity.START);
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            }
        });

        timerBtn = findViewById(R.id.timerBtn);
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerSettingUtils.showTimerSettingDialog(Tabhome.this);
            }
        });

        timerText = (TextView) findViewById(R.id.timerText);
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerSettingUtils.showTimerSettingDialog(Tabhome.this);
            }
        });

        msgNum = (TextView) findViewById(R.id.msgNum);
        // Refresh the sleep-timer label once a second on the UI thread
        timer = new Timer();
        // A delay of 0 and a period of 1000 ms give a first refresh at once, then one each second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        refreshTimerSetting();
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * A null close time shows the default "timer off" label instead.
     */
    private void refreshTimerSetting() {
        String timeStr = SystemSettingDataMan.getDataMan().getSettingCloseTime();
        if (timeStr != null) {
            timerText.setText(timeStr);
        } else {
            timerText.setText("定时关闭");
        }
    }

    /**
     * A logged-out user gets the default avatar and prompt text, so a logout shows on the next
     * resume. For a logged-in user, empty image or nickname fields leave the old values in place.
     */
    private void refreshDrawMenu() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user != null) {
            String headImgUrl = user.getHeadImgUrl();
            String title = user.getNickname();
            if (!TextUtils.isEmpty(headImgUrl)) {
                ImageManager.bindCircleImage(photoImage, headImgUrl, 1000);
            }
            if (!TextUtils.isEmpty(title)) {
                nickName.setText(title);
            }
            if (!TextUtils.isEmpty(user.getOpenId())) {
                refreshUnReadedMsgNum(user.getOpenId());
                refreshNewsMsg(user.getOpenId());
            }
        } else {
            photoImage.setImageResource(R.drawable.dhead);
            nickName.setText("你还未登录呢");
        }
    }

    private void refreshNewsMsg(final String openId) {
        // Fetches the "book" category; on success the badge is recounted from the local database,
        // and a failure leaves it unchanged.
        MsgDataMan.getDataMan().receiveMsgsFromUI("book", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {

            }

            @Override
            public void onComplete(Object input, Object datas) {
                refreshUnReadedMsgNum(openId);
            }
        });
    }

    /**
     * A count below 1 hides the badge, but the text is set either way. Example: 0 hides it, 3
     * shows "3".
     */
    private void refreshUnReadedMsgNum(String openId) {
        int unreadNum = MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(openId);
        if (unreadNum < 1){
            msgNum.setVisibility(View.GONE);
        } else {
            msgNum.setVisibility(View.VISIBLE);
        }
        msgNum.setText(String.valueOf(unreadNum));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the background ticks; without it, the Timer would keep posting
        // refreshes to this destroyed activity's views.
        timer.cancel();
    }

    /**
     * Returns null before any onCreate, and otherwise the most recently created instance, which
     * may already be finishing.
     */
    public static Tabhome getInstance() {
        return instance;
    }
}
