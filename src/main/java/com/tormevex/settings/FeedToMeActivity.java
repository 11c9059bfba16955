/*
 * Collects a feedback text and submits it through FeedDataMan. Optional "id" and "title" extras
 * tie the feedback to an article and change the screen title; without them it is general app
 * feedback. Blank input is rejected locally; on success the screen closes, on failure it stays
 * open with the text kept.
 */
package com.tormevex.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.xiaoxue.R;

/**
 * Feedback to the makers, about the app or, when an article's id is given, about that article.
 */
public class FeedToMeActivity extends ETActivity {
    private EditText feedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_feed);
        // Final so the click listener can capture it; null when the extra is absent, which
        // postFeed sends as an empty id.
        final String targetId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.titleText)).setText(TextUtils.isEmpty(title) ? "意见反馈" : "反馈：" + title);
        feedText = (EditText) findViewById(R.id.feedText);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so input of only spaces counts as empty and is rejected before any
                // request is made.
                String content = feedText.getText().toString().trim();
                if (content.length() == 0) {
                    ToastUtils.show("请输入反馈内容");
                    return;
                }
                FeedDataMan.getDataMan().postFeed(content, targetId, new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object input, Object datas) {
                        ToastUtils.show("感谢您的反馈");
                        // Closed only on success; onFail leaves the screen and its text in place
                        // so the user can send again.
                        finish();
                    }

                    @Override
                    public void onFail(Object input, String msg) {
                        ToastUtils.show("提交失败，请稍后再试");
                    }
                });
            }
        });
    }
}
