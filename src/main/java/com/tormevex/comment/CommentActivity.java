/*
 * Reads the target's id, type and title from the intent, and loads page 1 of its comments through
 * CommentDataMan into an ArrayAdapter backed by comments. desc shows the count. send builds a
 * Comment from the logged-in user and the trimmed text, posts it, and on success puts the server's
 * copy at the top. Both callbacks change comments, then call notifyDataSetChanged and refreshDesc,
 * which keeps the list and the count in step.
 */
package com.tormevex.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one target, newest first, and a box to post one as the logged-in user.
 */
public class CommentActivity extends ETActivity {
    private long targetId;
    private String type;
    private List<Comment> comments = new ArrayList<Comment>();
    private ArrayAdapter<Comment> adapter;
    private TextView desc;
    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        // A missing id extra reads as 0.
        targetId = getIntent().getLongExtra("id", 0L);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        desc = (TextView) findViewById(R.id.desc);
        desc.setText("正在加载...");
        commentEdit = (EditText) findViewById(R.id.commentEdit);

        // Resource id 0 is passed because getView inflates its own two-line row, with the nickname
        // above the text.
        adapter = new ArrayAdapter<Comment>(this, 0, comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when none is offered for reuse, and
                // both texts are reset every time.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                Comment comment = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.getFromLabel());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getContent());
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.commentList)).setAdapter(adapter);

        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        CommentDataMan.getCommentDataMan().listComments(targetId, type, 1, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // The result is a List<Comment> because listComments parses the reply with that
                // type; the cast depends on it.
                comments.addAll((List<Comment>) datas);
                adapter.notifyDataSetChanged();
                refreshDesc();
            }

            @Override
            public void onFail(Object input, String msg) {
                desc.setText("加载失败");
            }
        });
    }

    private void refreshDesc() {
        // For example, 3 comments show "共3条评论", and an empty list shows the invitation to comment
        // first.
        desc.setText(comments.isEmpty() ? "还没有评论，快来抢沙发" : "共" + comments.size() + "条评论");
    }

    private void send() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtils.show("请先登录后再评论");
            return;
        }
        // trim makes text of only spaces count as empty, so it is refused below.
        String content = commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.show("请输入评论内容");
            return;
        }
        Comment comment = new Comment();
        // The comment carries the same type and id that were used to list comments, so it belongs
        // to this target.
        comment.setSource(type);
        comment.setTargetId(String.valueOf(targetId));
        comment.setContent(content);
        comment.setFromId(user.getOpenId());
        comment.setFromLabel(user.getNickname());
        comment.setFromImgUrl(user.getHeadImgUrl());
        comment.setCreateTime(System.currentTimeMillis());
        CommentDataMan.getCommentDataMan().postComment(comment, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // Index 0 keeps the list newest first, matching the server's order.
                comments.add(0, (Comment) datas);
                adapter.notifyDataSetChanged();
                refreshDesc();
                // The box is cleared only on success, so a failed post leaves the text in place to
                // send again.
                commentEdit.setText("");
                ToastUtils.show("评论成功");
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("评论失败，请稍后再试");
            }
        });
    }
}
