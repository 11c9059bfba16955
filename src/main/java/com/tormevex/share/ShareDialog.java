/*
 * Builds a full-screen share popup for one news item and wires each target button (WeChat chat,
 * WeChat moments, QQ Zone, QQ, Weibo and the in-app topic) to its SDK call, followed by a
 * page-stat event keyed by id and type. Both constructors store the item fields and then call
 * initPopWindow, which registers the SDKs, inflates the layout and attaches the listeners.
 * showShare displays the popup and starts loadShareImage, which fills shareBitMap in the
 * background. The WeChat and Weibo handlers fall back to the launcher icon if a click comes before
 * that download finishes. QQ results pass through BaseUiListener, which hands a non-empty JSON
 * reply to doComplete.
 */
package com.tormevex.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tormevex.base.ETApplication;
import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.stat.graph.StatGraph;
import com.tormevex.user.LoginConsts;
import com.tormevex.user.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一条新闻关联分享 弹窗
 *
 */
public class ShareDialog {
    /**
     * The activity is used to create the SDK instances, inflate the layout, decode resources,
     * launch the QQ share and log stats.
     */
    private  Activity context;
    private NewsPopupWindow popupWindow;
    private String url;
    private String title;
    private String imgUrl;
    private IWXAPI api;
    /**
     * Stays null until the download in loadShareImage succeeds or a WeChat or Weibo click decodes
     * the launcher icon. A download that finishes after the fallback still replaces it, so a later
     * click uses the real image.
     */
    private Bitmap shareBitMap;
    View tata;
    View tataText;
    //sina
    private IWeiboShareAPI mWeiboShareAPI = null;
    // QQ
    private Tencent mTencent = null;
    /**
     * Stays empty unless the seven-argument constructor supplies one, and it is only passed to the
     * two WeChat shares.
     */
    private String subtitle = "";
    private Handler handler = new Handler();
    private String type;
    /**
     * The stat label is built by string concatenation, so id 42 with type "news" gives "42-news",
     * and a null id prints as "null".
     */
    private Long id;


    /**
     * initPopWindow runs inside the constructor, so the popup and its buttons exist before
     * showShare or hideTataShare can be called.
     */
    public ShareDialog(Activity context, String title, String type, String url, String imgUrl, Long id) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.type = type;
        this.id = id;
        initPopWindow();
    }
    public ShareDialog(Activity context, String title, String type, String url, String imgUrl, Long id, String subtitle) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.type = type;
        this.id = id;
        this.subtitle = subtitle;
        initPopWindow();
    }

    /**
     * With NO_GRAVITY, x and y are offsets from the window origin. Focus and outside-touch are set
     * again and then applied by update(). Every call starts a new image download.
     */
    public void showShare(View parent,int x,int y,int postion) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        loadShareImage();
    }

    /**
     * Only read by the tata handler at click time, so set it before the user can tap that button.
     */
    private boolean isSupportImageTransfer = false;

    public void setSupportImageTransfer(boolean isSupportImageTransfer) {
        this.isSupportImageTransfer = isSupportImageTransfer;
    }

    private void initPopWindow() {
        mTencent = Tencent
                .createInstance(UserConfig.QQ_APP_ID, context);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, LoginConsts.WEIBO_APP_KEY);
        // The Weibo app is registered here, once per dialog, before isWeiboAppSupportAPI or
        // sendMultiMessage is used in the sina handler.
        mWeiboShareAPI.registerApp();

        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater
                .inflate(R.layout.ruser_share_news_pop, null);
        popupWindow = new NewsPopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.default_dialog_show);
        // A tap on the root view closes the popup, while taps on the share buttons reach their own
        // listeners below.
        popView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        api = WXAPIFactory.createWXAPI(context, UserConfig.WX_APP_ID, false);
        api.registerApp(UserConfig.WX_APP_ID);
        View weixin = popView.findViewById(R.id.weixin);
        weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If the download has not finished yet, the launcher icon is used so the WeChat
                // share always has a thumbnail.
                if (shareBitMap == null) {
                    shareBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                ShareUtils.shareWeixinUrl(api, shareBitMap, false, title, url, subtitle);
                popupWindow.dismiss();
                // 统计
                StatGraph.doPageStat(context, "share_wx", id + "-" + type, new HashMap<String, Object>());
            }
        });
        View pengyouquan = popView.findViewById(R.id.pengyouquan);
        pengyouquan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (shareBitMap == null) {
                    shareBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                // This differs from the chat handler above only in the true flag passed to
                // ShareUtils.shareWeixinUrl and in the stat event name.
                ShareUtils.shareWeixinUrl(api, shareBitMap, true, title, url, subtitle);
                popupWindow.dismiss();
                // 统计
                StatGraph.doPageStat(context, "share_wx_timeline", id + "-" + type, new HashMap<String, Object>());
            }
        });

        View qqkongjian = popView.findViewById(R.id.qqkongjian);
        qqkongjian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title and targetUrl pair is the same as in the QQ handler, but this bundle
                // carries cflag instead of req_type. The popup is dismissed after shareToQQ here
                // rather than before it.
                final Bundle params = new Bundle();
                params.putInt("cflag", 1);
                params.putString("title", title);
                params.putString("targetUrl", url);

                mTencent.shareToQQ(context, params, new BaseUiListener() {

                    @Override
                    protected void doComplete(JSONObject values) {
                        super.doComplete(values);
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(UiError e) {
                        super.onError(e);
                        ToastUtils.show("分享失败");
                    }

                });
                popupWindow.dismiss();
                // 统计
                StatGraph.doPageStat(context, "share_qzone", id + "-" + type, new HashMap<String, Object>());
            }
        });

        View qq = popView.findViewById(R.id.qq);
        qq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Replaces the shared mTencent with an instance built on the application context,
                // so the QQ Zone handler uses this instance on any later click.
                mTencent = Tencent.createInstance(UserConfig.QQ_APP_ID,
                        context.getApplicationContext());
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("targetUrl", url);
                mTencent.shareToQQ(context, params, new BaseUiListener() {

                    @Override
                    protected void doComplete(JSONObject values) {
                        super.doComplete(values);
                        // Uses the two-argument ToastUtils.show overload, unlike the QQ Zone
                        // callbacks, which call it without the context.
                        ToastUtils.show(context, "分享成功");
                    }

                    @Override
                    public void onError(UiError e) {
                        super.onError(e);
                        ToastUtils.show(context, "分享失败");
                    }

                });

                // 统计
                StatGraph.doPageStat(context, "share_qq", id + "-" + type, new HashMap<String, Object>());
            }
        });

        View sina = popView.findViewById(R.id.sina);
        sina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (shareBitMap == null) {
                    shareBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                // The share is sent only when the installed Weibo client supports the API,
                // otherwise the user is told to install it. The stat event is logged in both
                // cases.
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    ShareUtils.sendMultiMessage(true, false, false , false, false ,false, "", title, mWeiboShareAPI, context);
                }else {
                    ToastUtils.show(context, "需要客户端的支持，请确保已安装微博客户端");
                }
                // 统计
                StatGraph.doPageStat(context, "share_weibo", id + "-" + type, new HashMap<String, Object>());
            }
        });
        tata = popView.findViewById(R.id.tata);
        tataText = popView.findViewById(R.id.tataText);
        tata.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Builds the in-app topic article from the dialog's fields. When
                // isSupportImageTransfer is true, the page url is also set as the big image url.
                TataActicle ta = new TataActicle();
                ta.setImgUrl(imgUrl);
                ta.setTitle(title);
                if (isSupportImageTransfer) {
                    ta.setBigImgUrl(url);
                }
                ta.setId(id);
                ta.setType(type);
                GlobalHelper.shareToTopic(ta, context);
            }
        });
        // The tata button and its label are hidden at build time when the config flag is off.
        // Callers can still call hideTataShare later.
        if (!UserConfig.TATA_SUPPORT_TATA_SHARE) {
            hideTataShare();
        }
    }
    public void loadShareImage() {
        // Only urls beginning with "http" in any letter case are fetched, which covers https. Null
        // or other urls keep the launcher icon fallback.
        if (imgUrl != null && imgUrl.toLowerCase().startsWith("http")) {
            // The request is bound to the application instance rather than the activity, so the
            // load is not tied to the activity lifecycle.
            Glide.with(ETApplication.getInstance()).load(imgUrl).
                    asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    try {
                        // Any exception or null result from ImageUtils.ratio leaves shareBitMap
                        // unchanged, so a failed resize falls back the same way as no download.
                        Bitmap bt = ImageUtils.ratio(resource, 100, 100);
                        if (bt != null) {
                            shareBitMap = bt;
                        }
                    } catch (Exception e) {
                    }
                }

            });
        }
    }

    public void hideTataShare() {
        tata.setVisibility(View.GONE);
        tataText.setVisibility(View.GONE);
    }

    /**
     * 功能描述：处理QQ分享返回信息
     *
     */
    private class BaseUiListener implements IUiListener {

        /**
         * A hook run after cancel, error or a non-empty completion. It does nothing here.
         */
        protected void finished() {

        }

        /**
         * Subclasses override this to react to a non-empty reply. The QQ handlers use it to show
         * the success toast.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onCancel() {
            finished();
        }

        @Override
        public void onComplete(Object response) {
            // A null or empty JSON reply shows the failure toast and returns without calling
            // doComplete or finished.
            if (null == response) {
                ToastUtils.show("返回为空，登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.show("返回为空，登录失败");
                return;
            }
            // doComplete runs before finished, so subclass work completes before the shared hook.
            doComplete(jsonResponse);
            finished();

        }

        @Override
        public void onError(UiError e) {
            // Subclasses call super.onError first and then show their own toast, so finished
            // always runs before the failure message.
            finished();

        }
    }

}
