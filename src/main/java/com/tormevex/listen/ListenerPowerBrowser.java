/*
 * Drives the player screen for one article, while the playback state lives in ListenMgr. onResume
 * starts a tick that runs every 500 ms; it follows ListenMgr to a new article and redraws the
 * button, the bar and the time, and onPause stops it. The la field and the paused flag decide what
 * the play button does: pause the current track, resume one this screen paused, or start la anew.
 * Prev and next ask ListenMgr for the neighbour, then start it through play, which also saves it
 * as the last listened article.
 */
package com.tormevex.listen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

/**
 * The player screen of one article. Playback itself runs in ListenMgr, so the screen only shows
 * it, twice a second, and follows it to the next article when one track ends.
 */
public class ListenerPowerBrowser extends ETActivity implements ListenSettingDialog.ListenSettingListener {

    public interface ListenFinishListener {
        void finish(Context ctx);
    }

    /**
     * Static, so it outlives any one screen and is called on every finish of this class until it
     * is replaced.
     */
    private static ListenFinishListener finishListener;

    public static void setFinishListener(ListenFinishListener listener) {
        finishListener = listener;
    }

    /** Shows the player; it does not start playback. */
    public static void open(ListenActicle la, Context context) {
        Intent intent = new Intent(context, ListenerPowerBrowser.class);
        intent.putExtra("acticle", la);
        // An activity context keeps its task and gets the open animation. Any other context, such
        // as a service, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private ListenActicle la;
    private TextView titleText;
    private ImageView mainImage;
    private TextView playBtn;
    private TextView timeText;
    private SeekBar seekBar;
    private Handler handler = new Handler();
    /**
     * Set only when this screen paused the track; play and resume clear it.
     */
    private boolean paused;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshPlay();
            // Reposts itself, so the loop runs until onPause removes it; without that removal it
            // would keep updating a hidden screen.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_player);
        la = (ListenActicle) getIntent().getSerializableExtra("acticle");
        setScreenLight(ListenDataMan.getListenDataMan().isScreenLight());

        titleText = (TextView) findViewById(R.id.titleText);
        mainImage = (ImageView) findViewById(R.id.mainimage);
        playBtn = (TextView) findViewById(R.id.playBtn);
        timeText = (TextView) findViewById(R.id.timeText);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // ListenMgr.playTo counts the bar as 400 long.
        seekBar.setMax(400);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only what this screen paused resumes: a stopped or finished track starts anew.
                if (isCurrent() && ListenMgr.isPlaying()) {
                    ListenMgr.pause();
                    paused = true;
                } else if (isCurrent() && paused) {
                    ListenMgr.start();
                    paused = false;
                } else {
                    play(la);
                }
                refreshPlay();
            }
        });
        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListenMgr picks the neighbour; a null means there is none, and only then is a
                // message shown instead of playing.
                ListenActicle prev = ListenMgr.playPrev();
                if (prev == null) {
                    ToastUtils.show("已经是第一篇了");
                } else {
                    play(prev);
                }
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenActicle next = ListenMgr.playNext();
                if (next == null) {
                    ToastUtils.show("已经是最后一篇了");
                } else {
                    play(next);
                }
            }
        });
        findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenSettingDialog dialog = new ListenSettingDialog(ListenerPowerBrowser.this, la);
                dialog.setListener(ListenerPowerBrowser.this);
                dialog.show(v, 0, 0, 0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeking applies only while ListenMgr plays this article; on another article's
                // screen, dragging moves nothing but the bar.
                if (isCurrent()) {
                    ListenMgr.playTo(ListenerPowerBrowser.this, bar.getProgress());
                }
            }
        });
        showActicle();
    }

    /** Whether ListenMgr holds this screen's article. */
    private boolean isCurrent() {
        ListenActicle current = ListenMgr.getListenActicle();
        // Articles are compared by id, so the copy read from the intent matches the instance
        // ListenMgr holds.
        return current != null && current.getId().equals(la.getId());
    }

    private void play(ListenActicle acticle) {
        // la is replaced before showActicle, so the title, length and image follow the new
        // article. paused is reset so the button does not resume the old track.
        la = acticle;
        paused = false;
        ListenDataMan.getListenDataMan().saveLastListenActicle(acticle);
        ListenMgr.startPlay(this, acticle);
        showActicle();
    }

    private void showActicle() {
        titleText.setText(la.getTitle());
        timeText.setText(TimeUtil.getTimestr(la.getMp3TimeComsume()));
        // The bar starts at zero for the new article, and the tick sets the real position once it
        // plays.
        seekBar.setProgress(0);
        ImageManager.bindCircleImageCenterCrop(mainImage, la.getImgUrl(), DensityUtil.dip2px(this, 8), 1f);
    }

    private void refreshPlay() {
        // After a track ends ListenMgr moves on by itself: the screen follows.
        ListenActicle current = ListenMgr.getListenActicle();
        // Follows only when ListenMgr is playing another article; a stopped player leaves the
        // screen on its own article.
        if (current != null && !isCurrent() && ListenMgr.isPlaying()) {
            la = current;
            showActicle();
        }
        boolean playing = isCurrent() && ListenMgr.isPlaying();
        playBtn.setText(playing ? "暂停" : "播放");
        // While paused the bar and the time stay where they were.
        if (playing) {
            // Both values are read on the 0 to 400 scale set in onCreate, so 200 means halfway.
            seekBar.setProgress(ListenMgr.getPlayProgress(400));
            seekBar.setSecondaryProgress(ListenMgr.getPlayCacheProgress(400));
            timeText.setText(ListenMgr.getLeftSeconds());
        }
    }

    // The player shows no article text, so the font size, the Chinese text and the cache leave it as it is.
    @Override
    public void setFontSize() {
    }

    @Override
    public void setChineseSwitch(boolean chineseSwitch) {
    }

    @Override
    public void setCatch(boolean cacheSwitch) {
    }

    @Override
    public void setScreenLight(boolean screenLightSwitch) {
        // The window flag keeps the screen on only while this window is shown.
        if (screenLightSwitch) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick loop that onResume started.
        handler.removeCallbacks(tick);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_out_anim);
        // Runs after the close animation is set, each time this screen finishes.
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }
}
