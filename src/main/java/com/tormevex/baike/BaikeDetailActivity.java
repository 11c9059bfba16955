package com.tormevex.baike;

import android.content.Context;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.VideoDataMan;
import com.tormevex.video.index.VideoDetailActivity;

/**
 * Opens a baike article known only by its id: loads it, then shows it in the detail screen
 * (VideoDetailActivity), which needs the whole article.
 */
public class BaikeDetailActivity {

    public static void open(Long id, final Context context) {
        VideoDataMan.getDataMan().getBaikeActicle(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("加载失败");
            }

            @Override
            public void onComplete(Object input, Object datas) {
                VideoDetailActivity.open((BaikeActicle) datas, context);
            }
        });
    }
}
