/*
 * Splash screen that shows one advertisement for a few seconds and then moves on. onCreate
 * requests a native ad, which is shown in one of two ways. If its extras redirect to qq, a QQ
 * SplashAD is loaded and its tick, click and dismiss callbacks drive the exit. Otherwise the ad is
 * shown as an image with a five-second countdown, refreshed by a one-second Timer. Every exit goes
 * through loginFoward, where the isJump flag lets only the first call act, and startType from the
 * launching intent decides whether leaving opens the main tab.
 */
package com.tormevex.xiaoxue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.DeviceUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.stat.graph.StatGraph;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ETActivity implements SplashADListener {

    private ImageView mainimage;

    private TextView jumpBtn;

    private Handler mHandler = new Handler();
    private Timer timer;
    private boolean isPause = false;
    private boolean isJump = false;
    private long startTime = 0;

    private String prefixJumpText = "跳过广告";

    private int startType = 0;

    private TataNative tataNative;
    private NativeResponse ad;
    private SplashAD splashAD;

    private boolean isQQAd = false;
    private boolean isQQClickJump = false;
    private long clickTime = 0;

    public MainActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatGraph.openSession();
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        startType = getIntent().getIntExtra("startType", 0);

        mainimage = (ImageView) findViewById(R.id.mainimage);
        jumpBtn = (TextView) findViewById(R.id.jumpBtn);

        tataNative = new TataNative(this, UserConfig.product + "-splash-qq2", new TataNative.TataNativeListener() {
            @Override
            public void onNativeLoad(NativeResponse nativeResponse) {
                ad = nativeResponse;
                // The response is stored before this check, so it is kept even when the activity
                // is already finishing and the rest is skipped.
                if (mainimage == null || isFinishing()) {
                    return;
                }

                // A non-empty "jumpbtn" extra replaces the skip-button prefix before the countdown
                // text is redrawn.
                String jTxt = (String) nativeResponse.getExtra("jumpbtn");
                if (!TextUtils.isEmpty(jTxt)) {
                    prefixJumpText = jTxt;
                }
                refreshTimes();

                String redirect = (String) nativeResponse.getExtra("redirect");
                // With redirect "qq", the appId and posId extras load a QQ splash into adContainer
                // with jumpBtn as its skip view. isQQAd then stops refreshTimes from rewriting the
                // button or ending the countdown.
                if ("qq".equalsIgnoreCase(redirect)) {
                    String appId = (String) nativeResponse.getExtra("appId");
                    String posId = (String) nativeResponse.getExtra("posId");
                    startTime = System.currentTimeMillis();
                    fetchSplashAD(MainActivity.this, (ViewGroup) findViewById(R.id.adContainer), jumpBtn, appId, posId, MainActivity.this, 0);
                    isQQAd = true;
                } else {
                    ImageManager.bindImage(mainimage, nativeResponse.getMainImageUrl());
                    jumpBtn.setVisibility(View.VISIBLE);
                    // startTime is reset here, so the five-second countdown starts when the image
                    // is bound, not when the activity opened.
                    startTime = System.currentTimeMillis();
                    ad.recordImpression(mainimage);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode error) {
                // Waits one second, then stops the countdown and leaves.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        loginFoward();
                    }
                }, 1000);
            }

            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
            }
        });

        mainimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the app's own image ad reacts here; the QQ splash takes its own clicks.
                if (ad != null && !isQQAd) {
                    loginFoward();
                    ad.handleClick(mainimage);
                }
            }
        });

        jumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFoward();
            }
        });

        isQQAd = false;
        isQQClickJump = false;
        startTime = System.currentTimeMillis();
        getAdPositions();
        fetchAds();

        // TimerTask runs on a background thread, so each tick posts refreshTimes to the
        // main-thread Handler before touching views.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTimes();
                    }
                });

            }
        }, 0, 1000);


        // Skip the splash when no splash positions are configured and the activity was opened from inside the app
        List<Integer> poses = AdMgr.getAdMgr().getSplash();
        // hasAd true here means leave at once. With splash positions configured it ends false.
        // With none and startType 1 it is true. With none and startType 0 it stays false, so the
        // splash still waits for an ad or the countdown.
        boolean hasAd = poses.size() >= 1;
        if (hasAd) {
            hasAd = false;
        } else if (startType == 1) {
            hasAd = true;
        }

        if (!DeviceUtils.isNetworkAvailable(this) || hasAd) {
            timer.cancel();
            loginFoward();
        }
    }

    /**
     * The remaining time is 5 minus the whole seconds since startTime. At 3.4 s that gives 5 - 3 =
     * 2, shown as prefix + " 2 ". At 5 s it reaches 0, which stops the timer and leaves.
     */
    private void refreshTimes() {
        if (!isQQAd) {
            long now = System.currentTimeMillis();
            long interval = (now - startTime) / 1000;
            int leftSecs = (int) (5 - interval);
            jumpBtn.setText(prefixJumpText + " " + leftSecs + " ");
            if (leftSecs <= 0) {
                timer.cancel();
                loginFoward();
            }
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    private void fetchAds() {
        tataNative.makeRequest();
    }

    private void getAdPositions() {
        AdMgr.getAdMgr().loadAdConfigsFromServer(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {

            }

            @Override
            public void onFail(Object input, String msg) {

            }
        });
    }

    /**
     * Several triggers call this; isJump lets only the first act. startType 0 opens the main tab;
     * any other value just finishes, returning to whatever launched the splash.
     */
    public void loginFoward() {
        if (!isJump) {
            isJump = true;
            if (startType == 0) {
                ForwardHelper.toMain(this);
            }

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        timer.cancel();
        super.onDestroy();
    }


    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        jumpBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
        // Marks a pending QQ click, so onResume or onADTick leaves and onADDismissed holds off.
        // The click is also recorded on the native response that chose the QQ splash.
        isQQClickJump = true;
        clickTime = System.currentTimeMillis();

        if (ad != null) {
            ad.recordClick(jumpBtn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after a QQ ad click leaves the splash instead of resuming it.
        if (isQQClickJump) {
            loginFoward();
            isQQClickJump = false;
        }
        isPause = false;
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");

        // Seconds are rounded: 2600 ms shows 3, and anything below 500 ms rounds to 0, which
        // leaves. After a click, it also leaves once 300 ms have passed, but never while paused,
        // when onResume takes over.
        jumpBtn.setText(String.format(prefixJumpText + "%d", Math.round(millisUntilFinished / 1000f)));
        long cTimeInterval = System.currentTimeMillis() - clickTime;
        if ((Math.round(millisUntilFinished / 1000f) <= 0) || (isQQClickJump && cTimeInterval >= 300)) {
            if (!isPause) {
                loginFoward();
            }
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // With a click pending, leaving is left to onResume or the tick.
        if (!isQQClickJump) {
            loginFoward();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(),
                error.getErrorMsg()));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer.cancel();
                loginFoward();
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed, so these keys never close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
