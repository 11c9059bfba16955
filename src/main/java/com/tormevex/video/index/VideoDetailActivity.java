/*
 * Shows one article passed in the launching intent as a detail screen, with related articles
 * listed below it. The top of the list is a header view holding the title, author, collapsible
 * content, an optional embedded video, and comment, favourite and share buttons. open() sends
 * video-listen articles with a numeric target id to another browser and starts this activity for
 * all other articles. onCreate builds the header from the article, and initContent then records
 * the article in the local database and sets the favourite icon. onResume refreshes the comment
 * count on every resume, but loads the related list only the first time. Pull-to-refresh reloads
 * both, and finish() notifies a static listener.
 */
package com.tormevex.video.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ClientMetadata;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.Md5Util;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.CollapsibleTextView;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.share.ShareDialog;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.video.MediaView;
import com.tormevex.video.NativeResponse;
import com.tormevex.video.R;
import com.tormevex.video.VideoActicle;
import com.tormevex.video.VideoAdRenderer;
import com.tormevex.video.VideoDataMan;
import com.tormevex.video.ViewBinder;
import com.tormevex.video.listen.VideoListenerPowerBrowser;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener  {


    /**
     * The article on screen, read from the "news" extra in onCreate; every click handler and
     * callback reads it afterwards, so it must be set before any listener is wired.
     */
    private BaikeActicle news;
    private PublishAudioPlayer player;
    /**
     * Backing list handed to the adapter; refreshRelevant clears and refills this same instance so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    private VideoSmallCardAdapter adapter;
    private ListView list;
    private RelativeLayout headview;
    private ImageView favorBtn;
    private TextView commentText;
    private View shareBtn;
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView userIcon;
    private TextView userNameText;
    private CollapsibleTextView contentView;
    private TextView commentCounttextView;
    /**
     * Makes onResume fetch related articles only once per activity instance; later reloads come
     * from pull-to-refresh.
     */
    private boolean isFirst = true;
    /**
     * Video-listen articles whose target id parses as a long are handed off by id and the method
     * returns; e.g. "123" opens id 123, while a non-numeric id falls through to the intent below,
     * as do all non-video-listen articles.
     */
    public  static void open(BaikeActicle bac, Context activity) {
        if(bac.isVideoListen()) {
            try {
                Long tId = Long.parseLong(bac.getTargetId());
                VideoListenerPowerBrowser.openById(tId, bac, activity);
                return;
            }
            catch (NumberFormatException e) {
                // not a numeric target id, fall back to the detail page
            }
        }
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("news", bac);
        // From an Activity the screen is started for a result with request code 0 and uses the
        // custom open animations.
        if (activity instanceof Activity) {
            Activity ac = (Activity) activity;
            ac.startActivityForResult(intent, 0);
            ac.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            // Needed when the context is not an Activity, because startActivity from a plain
            // Context requires a new task; for an Activity it would cancel the result at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK up front, so the caller gets RESULT_OK however this screen is
        // closed.
        setResult(Activity.RESULT_OK);
        try {
            // Window features must be requested before setContentView, which is why this comes
            // first and any exception is swallowed.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception ex) {
            // progress feature is optional
        }
        news = (BaikeActicle) getIntent().getSerializableExtra("news");

        setContentView(R.layout.video_detail);
        // The header is inflated on its own, and all header widgets below are looked up on
        // headview rather than on the activity layout.
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_head, list);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        TextView titleText = (TextView) headview.findViewById(R.id.titleText);
        titleText.setText(news.getTitle());
        commentText = (TextView) headview.findViewById(R.id.commentText);
        View commentBtn = headview.findViewById(R.id.commentBtn);
        // One listener serves both the button and the count text, so either opens the comment
        // screen for this article id under type "baike".
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentForwardHelper.toCommentActivity(VideoDetailActivity.this, news.getId(), news.getTitle(), "baike");
            }
        };
        commentBtn.setOnClickListener(commentClickListener);
        commentText.setOnClickListener(commentClickListener);

        shareBtn = headview.findViewById(R.id.shareBtn);

        favorBtn = (ImageView) headview.findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favouriting requires a logged-in user; it checks the local database by article
                // id, then either saves the article with the user's open id or deletes it, and
                // swaps the icon to match.
                User user = UserDataMan.getUserDataMan().getUser();
                if (user == null) {
                    ToastUtils.show("请先登录");
                } else {
                    if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId())) {
                        BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(news, user.getOpenId());
                        favorBtn.setImageResource(R.drawable.video_listenfavored);
                    } else {
                        BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(news.getId());
                        favorBtn.setImageResource(R.drawable.video_listenfavor);
                    }
                }
            }
        });
        list = (ListView) findViewById(R.id.commentList);
        adapter = new VideoSmallCardAdapter(this, items);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        list.addHeaderView(headview);
        list.setAdapter(adapter);

        // List positions include the header, so item index is position minus one; e.g. position 3
        // opens items.get(2).
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                BaikeActicle ba = items.get(position - 1);
                BaikeDetailActivity.open(ba.getId(), VideoDetailActivity.this);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        userIcon = (ImageView) headview.findViewById(R.id.userIcon);
        userNameText = (TextView) headview.findViewById(R.id.userName);
        // The avatar is loaded only when a photo URL is present; otherwise the layout's default
        // image stays.
        if (!TextUtils.isEmpty(news.getPhotoUrl())) {
            ImageManager.bindCircleImage(userIcon, news.getPhotoUrl(), 100);
        }
                // The share link carries article id, product and device ids; for a logged-in user
                // it also carries uId, lType and an MD5 digest of "id-baike-openId", e.g. id 42
                // and open id u1 digest "42-baike-u1".
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = "baike";
                        String title = news.getTitle();

                        ClientMetadata clientData = ClientMetadata.getInstance(ETApplication.getInstance());
                        String imei = clientData.getImei();
                        String androidId = clientData.getAuid();
                        String url = "";
                        User user = UserDataMan.getUserDataMan().getUser();
                        if(user == null) {
                            url = "http://share.example/ttshare.html?id="+news.getId()+"&type=baike&product="+UserConfig.product+"&imei="+imei+"&aId="+androidId+"&title="+SuperDataMan.encode(title);
                        }
                        else {
                            try{
                                // The shared title keeps no '&'; the link carries the title
                                // encoded, as its last parameter.
                                title = title.replace("&", " ");
                            }
                            catch (Exception e){
                                // keep the original title
                            }

                            String digest = Md5Util.MD5(news.getId()+"-"+"baike"+"-"+user.getOpenId());
                            url = "http://share.example/ttshare.html?id="+news.getId()+"&type=baike&product="+UserConfig.product+"&imei="+imei+"&aId="+androidId+"&uId="+user.getOpenId()+"&lType="+user.getLoginType()+"&digest="+digest+"&title="+SuperDataMan.encode(title);
                        }
                        String imgUrl = news.getImgUrl();
                         // For a logged-in user the dialog receives the title with '&' replaced,
                         // the same one encoded into the link.
                         ShareDialog sd= new ShareDialog(VideoDetailActivity.this,title,type,url,imgUrl,news.getId());
                        sd.showShare(shareBtn, 0, 0, 0);
                    }
                });

        View sourceBar = headview.findViewById(R.id.sourceBar);
        // The "" + prefix turns the user id into the string this binder takes.
        GlobalHelper.bindToQuanziIndex(sourceBar, this, "" + news.getUserId());
        if (!TextUtils.isEmpty(news.getUserName())) {
            userNameText.setText(news.getUserName());
        }

        contentView = (CollapsibleTextView) headview.findViewById(R.id.content);
        // Must follow the contentView lookup above, since loadData writes into it.
        loadData(news.getContent());
        commentCounttextView = (TextView) headview.findViewById(R.id.commentCounttextView);
        commentCounttextView.setTypeface(ETApplication.getRobotTypeFace(), Typeface.NORMAL);
        // Runs last so the header views it touches already exist.
        initContent();

    }


    /**
     * Sets the icon purely from local database state, independent of the login check used by the
     * click handler.
     */
    private void refreshFavor() {
        if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId())) {
            favorBtn.setImageResource(R.drawable.video_listenfavor);
        } else {
            favorBtn.setImageResource(R.drawable.video_listenfavored);
        }
    }

    private void initContent() {
        // Only video-type articles get a player; the renderer is built from a binder naming the
        // media and main image ids and renders into the mediaView found in the activity's views.
        if(news.isVideoType()){

            VideoAdRenderer videoAdRender = new VideoAdRenderer(new ViewBinder.Builder(R.layout.baike_head).videoId(R.id.mediaView).mainImageId(R.id.mainimage).build());
            MediaView mediaView = (MediaView) findViewById(R.id.mediaView);
            videoAdRender.renderAdView(mediaView,new NativeResponse(new VideoActicle(news.getLandpage(),news.getImgUrl(),news.getTitle(),news.getId(),news.getUserName())));
        }

        // Every opening stores the article under the "detail" tag before the favourite icon is
        // synced.
        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(news,"detail");
        refreshFavor();
    }

    public void refreshRelevant() {
        // Related articles are fetched by the article's source site; success replaces the whole
        // list and stops the spinner, while failure only stops the spinner and keeps the old
        // items.
        VideoDataMan.getDataMan().listVideoRelevant(news.getSourceSite(),new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {

                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {
                    // activity may already be gone
                }
            }
            @Override
            public void onComplete(Object input, Object datas) {
                List<BaikeActicle> las = (List<BaikeActicle>) datas;
                items.clear();
                items.addAll(las);
                adapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
            }

        });
    }

    /**
     * Only the exact forms "<br/>" and "<BR/>" become newlines; e.g. "a<br/>b" gives "a\nb", while
     * "<br />" is left alone; null is passed on unchanged.
     */
    public void loadData(String data) {
        if(data!=null) {
            data = data.replace("<br/>","\n");
            data = data.replace("<BR/>","\n");
        }
        contentView.setDesc(data, TextView.BufferType.NORMAL);
    }


    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the comment screen shows an updated count.
        refreshCommentNum();
        if(isFirst){
            isFirst = false;
            refreshRelevant();
        }
    }

    @Override
    public void finish() {
        // The listener gets this activity after super.finish(); with no listener registered
        // nothing more happens.
        super.finish();
        if (finishListener != null)
            finishListener.finish(this);
    }
    private void refreshCommentNum() {
        // A failed request leaves the label as it was; on success the returned count string is
        // placed inside the label text.
        CommentDataMan.getCommentDataMan().listCommentSummary(news.getId(), "baike", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {

            }

            @Override
            public void onComplete(Object input, Object datas) {
                String count = (String) datas;
                commentText.setText("评论（" + count + "）");
            }
        });
    }
    @Override
    public void onRefresh() {
        // Both reloads start together; only refreshRelevant's callbacks stop the refresh spinner.
        refreshRelevant();
        refreshCommentNum();
    }

    public interface BaikeFinishListener {
        public void finish(Context activity);
    }

    /**
     * Static, so one listener is shared by all instances and each setFinishListener call replaces
     * it; null means none.
     */
    private static VideoDetailActivity.BaikeFinishListener finishListener;

    public static void setFinishListener(VideoDetailActivity.BaikeFinishListener finishListener) {
        VideoDetailActivity.finishListener = finishListener;
    }
    @Override
    public String getStatType() {
        return "video_detail";
    }

    @Override
    public String getStatValue() {
        // Id and title are joined with no separator, e.g. id 7 and title Cats give "7Cats".
        return news.getId()+news.getTitle();
    }
}
