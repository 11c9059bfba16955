/*
 * Builds and drives a full-screen popup of playback settings for one listening article, plus a
 * second popup for choosing the font size. The constructor inflates both windows, wires their
 * buttons, and fills toggles and labels from stored state in ListenDataMan, SystemDataMan and
 * SystemSettingDataMan. Call show next: it records the anchor view the font popup reuses, and it
 * starts a one-second Timer that refreshes the close-timer label through the UI Handler until
 * dismissal cancels it. Setting changes are written to the data managers first and then reported
 * to the optional ListenSettingListener.
 */
package com.tormevex.listen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.ebase.basic.TimerSettingUtils;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.question.QuestionForwardHelper;
import com.tormevex.rwordbook.WordBookForwardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenSettingDialog {

    View tata;
    View tataText;

    private Activity context;

    private Bitmap shareBitMap;
    private String imgUrl;
    private String url;
    private String title;
    private Long id;
    private String type;

    private ListenActicle listenActicle;

    /**
     * Bound to the looper of the thread that constructs the dialog; timer ticks post through it so
     * the label is updated on that thread rather than on the Timer's background thread.
     */
    private Handler handler = new Handler();
    private ImageView favorIcon;
    private TextView favorText;
    private TextView downloadText;
    private TextView speedText;
    private TextView commentText;
    private ToggleButton chineseSwitch;
    private ToggleButton screenLightSwitch;

    private Timer timer;
    private TextView timerText;

    private NewsPopupWindow popupWindow;
    private NewsPopupWindow wordSizePopupWindow;

    public void setListener(ListenSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; every switch and font handler null-checks it. It can only be set after the
     * constructor returns, so it is always null during the refresh calls at the end of
     * initPopWindow.
     */
    private ListenSettingListener listener;

    /**
     * Callbacks to the hosting screen after a setting has already been stored; setFontSize carries
     * no value, so the receiver must read the new index from SystemDataMan.
     */
    interface ListenSettingListener {
        void setFontSize();

        void setChineseSwitch(boolean chineseSwitch);

        void setCatch(boolean cacheSwitch);

        void setScreenLight(boolean screenLightSwitch);
    }

    public ListenSettingDialog(Activity context, ListenActicle listenActicle) {
        this.context = context;
        this.listenActicle = listenActicle;
        initPopWindow();
    }

    private View showPointView;

    /**
     * Shows the settings popup at offset (x, y) on parent's window; postion is not used. Storing
     * parent here is what lets the font button reopen the font popup at the same place.
     */
    public void show(View parent, int x, int y, int postion) {
        showPointView = parent;
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // refresh the close-timer label every second on the UI thread while shown
        timer = new Timer();
        // The first run is immediate (delay 0), then every 1000 ms; the body only posts to handler
        // because TimerTask runs on the Timer's own thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshTimerSetting();
                    }
                });

            }
        }, 0, 1000);
    }

    private void initPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.listen_setting_dialog, null);
        popupWindow = new NewsPopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.default_dialog_show);

        // The popup root fills the screen, so a tap on any area not consumed by a child button
        // reaches here and closes the window.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });

        View followReadBtn = popView.findViewById(R.id.followReadBtn);
        followReadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listenActicle.followRead()) {
                    toFollowRead();
                } else {
                    ToastUtils.show("此听力暂不支持跟读");
                }
            }

        });

        // The button stays visible only when the article supports follow-reading and ListenConfig
        // enables it; either check alone hides it.
        if (!listenActicle.followRead()) {
            followReadBtn.setVisibility(View.GONE);
        }

        if (!ListenConfig.supportListenFollow) {
            followReadBtn.setVisibility(View.GONE);
        }

        favorIcon = (ImageView) popView.findViewById(R.id.favorIcon);
        favorText = (TextView) popView.findViewById(R.id.favorText);
        downloadText = (TextView) popView.findViewById(R.id.downloadText);

        speedText = ((TextView) popView.findViewById(R.id.speedText));
        // The initial label comes from the stored play speed, e.g. 1.0 gives a label ending in
        // (1.0x).
        speedText.setText("语速调整(" + ListenDataMan.getListenDataMan().getPlaySpeed()
                + "x)");

        View favorBtn = popView.findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toast is chosen from the state before toggling, so an already-favored
                // article reports removal; toggleFavor then flips it and refreshFavor redraws icon
                // and text from the new state.
                if (ListenDataMan.getListenDataMan().containFavor(listenActicle)) {
                    ToastUtils.show("已取消收藏");
                } else {
                    ToastUtils.show("已收藏");
                }
                ListenDataMan.getListenDataMan().toggleFavor(listenActicle);
                refreshFavor();
            }

        });

        View fontSizeBtn = popView.findViewById(R.id.fontSizeBtn);
        fontSizeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The settings window closes before the font window opens at the same anchor.
                // showPointView is set only by show, so this button works only after that
                // call.
                popupWindow.dismiss();
                showWordSizeWindow(showPointView, 0, 0, 0);
            }
        });

        View velocityBtn = popView.findViewById(R.id.velocityBtn);
        velocityBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> items = new ArrayList<String>();
                items.add("0.3x");
                items.add("0.5x");
                items.add("0.8x");
                items.add("1.0x");
                items.add("1.2x");
                items.add("1.5x");
                items.add("1.8x");

                SwListDialog swListDialog = new SwListDialog(context, items);
                swListDialog.setItemListener(new SwListDialog.ItemListener() {

                    @Override
                    public void click(int position, String title) {
                        // Strips the suffix to get the number, e.g. "1.5x" becomes 1.5f; the label
                        // then prints that float, so "1.0x" shows as 1.0x again.
                        float speed = Float.parseFloat(title.replace("x", ""));
                        ListenMgr.setSpeed(speed);
                        speedText.setText("语速调整(" + speed
                                + "x)");
                    }

                });
                swListDialog.show();
            }

        });

        // Builds the font popup now, so wordSizePopupWindow and its four toggles exist before
        // showWordSizeWindow or refreshChangeSize can use them.
        initwordSizePopWindow();

        View commentBtn = popView.findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(context, listenActicle.getId(), listenActicle.getTitle(), "audio");
            }
        });

        if (!ListenConfig.supportListenComment) {
            commentBtn.setVisibility(View.GONE);
        }

        View downloadBtn = popView.findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                download();
            }
        });

        View wordBookBtn = popView.findViewById(R.id.wordBookBtn);
        wordBookBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookListenListActivity(String.valueOf(listenActicle.getId()), "listen", context);
            }

        });

        View questionBtn = popView.findViewById(R.id.questionBtn);
        questionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionForwardHelper.toQuestionDetailActivity(context, listenActicle, String.valueOf(listenActicle.getId()));
            }
        });

        View feedBtn = popView.findViewById(R.id.feedBtn);
        feedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenFeedActivity(context, listenActicle);
            }
        });

        View closeBtn = popView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Stops the per-second label refresh. Each show starts a new Timer.
                timer.cancel();
            }
        });

        chineseSwitch = (ToggleButton) popView
                .findViewById(R.id.chineseSwitch);
        // Persists first, then notifies. refreshChineseBtn runs after this listener is attached,
        // so a stored true fires this handler during construction and writes the same value back
        // while listener is still null.
        chineseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                ListenDataMan.getListenDataMan().setChineseSwitch(isChecked);
                if (listener != null) {
                    listener.setChineseSwitch(isChecked);
                }
            }

        });

        screenLightSwitch = (ToggleButton) popView
                .findViewById(R.id.screenLightSwitch);
        // Same order and same construction-time behaviour as the Chinese switch, triggered here by
        // refreshScreenLight.
        screenLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                ListenDataMan.getListenDataMan().setScreenLight(isChecked);
                if (listener != null) {
                    listener.setScreenLight(isChecked);
                }
            }
        });

        commentText = (TextView) popView
                .findViewById(R.id.commentText);

        timerText = (TextView) popView.findViewById(R.id.timerText);
        View timerBtn = popView.findViewById(R.id.timerBtn);
        timerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any new close time shows up here only through refreshTimerSetting, which the
                // timer started in show calls each second.
                TimerSettingUtils.showTimerSettingDialog(context);
            }

        });

        // One-time fill from stored state; after this only the timer label is refreshed
        // periodically, and the favor views again after each toggle.
        refreshDownload();
        refreshChineseBtn();
        refreshScreenLight();
        refreshFavor();
        refreshTimerSetting();

    }

    /**
     * Shows the font popup at (x, y) on parent's window and re-syncs the toggles with the stored
     * size; postion is not used.
     */
    public void showWordSizeWindow(View parent, int x, int y, int postion) {

        wordSizePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        wordSizePopupWindow.setFocusable(true);
        wordSizePopupWindow.setOutsideTouchable(true);
        wordSizePopupWindow.update();

        refreshChangeSize();
    }

    /**
     * TB_little to TB_bigger stand for font size indices 0 to 3, in declaration order.
     */
    private ToggleButton TB_little;
    private ToggleButton TB_meduim;
    private ToggleButton TB_big;
    private ToggleButton TB_bigger;

    private void initwordSizePopWindow() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.listen_word_size_pop, null);
        wordSizePopupWindow = new NewsPopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        wordSizePopupWindow.setAnimationStyle(R.style.default_dialog_show);
        wordSizePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Same tap-anywhere-to-close behaviour as the settings popup root.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wordSizePopupWindow.dismiss();
            }

        });

        TB_little = (ToggleButton) popView.findViewById(R.id.TB_little);
        // A ToggleButton flips its own checked state on click; changeFontSize calls
        // refreshChangeSize, which resets all four, so the tapped toggle ends up checked even if
        // it was already the chosen one.
        TB_little.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFontSize(0);
            }
        });

        TB_meduim = (ToggleButton) popView.findViewById(R.id.TB_meduim);
        TB_meduim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFontSize(1);
            }
        });

        TB_big = (ToggleButton) popView.findViewById(R.id.TB_big);
        TB_big.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFontSize(2);
            }
        });

        TB_bigger = (ToggleButton) popView.findViewById(R.id.TB_bigger);
        TB_bigger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFontSize(3);
            }
        });

        refreshChangeSize();

    }

    /**
     * Stores the index (0 little to 3 bigger) as the book font size, redraws the toggles, then
     * tells the listener, which has to read the stored value itself.
     */
    private void changeFontSize(int type) {

        SystemDataMan.getSystemDataMan().setBookFontSize(type);
        refreshChangeSize();
        if (listener != null) {
            listener.setFontSize();
        }
    }

    private void refreshChangeSize() {

        // Only the stored size shows as chosen.
        TB_little.setChecked(false);
        TB_meduim.setChecked(false);
        TB_big.setChecked(false);
        TB_bigger.setChecked(false);
        int type = SystemDataMan.getSystemDataMan().getBookFontSize();
        // A stored value outside 0 to 3 shows the medium toggle as checked and leaves the stored
        // value unchanged. Indices 0 and 1 get #333333 text and 2 and 3 get #999999; the color is
        // set only on the chosen toggle and is never reset on the others.
        switch (type) {
            case 0:
                TB_little.setChecked(true);
                TB_little.setTextColor(Color.parseColor("#333333"));

                break;
            case 1:
                TB_meduim.setChecked(true);
                TB_meduim.setTextColor(Color.parseColor("#333333"));

                break;
            case 2:
                TB_big.setChecked(true);
                TB_big.setTextColor(Color.parseColor("#999999"));

                break;
            case 3:
                TB_bigger.setChecked(true);
                TB_bigger.setTextColor(Color.parseColor("#999999"));

                break;

            default:
                TB_meduim.setChecked(true);
                TB_meduim.setTextColor(Color.parseColor("#333333"));
                break;
        }

    }

    /**
     * Opens follow-reading for this article, passing its id as a string with the "listen" target
     * type.
     */
    private void toFollowRead() {
        GlobalHelper.openFollowByTarget(String.valueOf(listenActicle.getId()), "listen", context);
    }

    /**
     * When SystemSettingDataMan returns null, the fixed default label is shown; otherwise its
     * string is shown as is.
     */
    private void refreshTimerSetting() {

        String timeStr = SystemSettingDataMan.getDataMan()
                .getSettingCloseTime();
        if (timeStr != null) {
            timerText.setText(timeStr);
        } else {
            timerText.setText("定时关闭");
        }

    }

    /**
     * Puts count inside parentheses in the comment label, e.g. "12" gives a label ending in (12);
     * count is not parsed or checked.
     */
    public void setCommentText(String count) {
        commentText.setText("评论(" + count + ")");
    }

    private void refreshChineseBtn() {
        chineseSwitch.setChecked(ListenDataMan.getListenDataMan().isChineseSwitch());
    }

    private void refreshScreenLight() {

        if (ListenDataMan.getListenDataMan().isScreenLight()) {
            screenLightSwitch.setChecked(true);
        } else {
            screenLightSwitch.setChecked(false);
        }
    }

    /**
     * The label reflects only whether the download list holds the article, not whether the file
     * exists on disk.
     */
    private void refreshDownload() {
        if (ListenDataMan.getListenDataMan().containDownloadListen(listenActicle)) {
            downloadText.setText("已下载");
        } else {
            downloadText.setText("下载");
        }
    }

    private void refreshFavor() {
        if (ListenDataMan.getListenDataMan().containFavor(listenActicle)) {
            favorText.setText("已收藏");
            favorIcon.setImageResource(R.drawable.listenfavored);
        } else {
            favorText.setText("收藏");
            favorIcon.setImageResource(R.drawable.listenfavor);
        }
    }

    /**
     * Three paths. If the mp3 file already exists, the method only makes sure the article is in
     * the download list, then stops. Otherwise it adds the article to the list before any network
     * check. It then starts at once when DownloadMgr allows it, or gives up with a network-failure
     * toast when there is no connection. Failing both, it opens a confirm dialog whose accept
     * button sets the SETTING_2G preference and starts the download.
     */
    private void download() {
        String mp3Path = listenActicle.getMp3path();
        boolean isDownloaded = ListenDataMan.getListenDataMan().containDownloadListen(listenActicle);
        if (FileDownload.isExistFile(mp3Path)) {
            ToastUtils.show("已下载，无须重新下载");
            // isDownloaded was read before the file check, so an existing file without a list
            // entry is recorded once, with no duplicate save.
            if (!isDownloaded) ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
            return;
        } else {
            ToastUtils.show("已添加到下载队列，请到我的下载中查看");
            ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
        }
        if (DownloadMgr.downloadAllowed(context)) {
            DownloadMgr.getDownloadMgr().startListenDownload(context, listenActicle);
        } else {
            if (!AndroidUtils.checkNetwork(context)) {
                ToastUtils.show("网络连接失败");
                return;
            }
            String title = "确定打开2G/3G/4G网络下载开关吗？";
            String text = "使用2G/3G/4G网络下载会消耗流量，请慎重设置";
            DialogUtils.showConfirmNormalDia(title, text, "打开下载开关", "取消下载", context, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
                    DownloadMgr.getDownloadMgr().startListenDownload(context, listenActicle);
                }

            });
        }
    }

    public void hideTataShare() {
        tata.setVisibility(View.GONE);
        tataText.setVisibility(View.GONE);
    }

}
