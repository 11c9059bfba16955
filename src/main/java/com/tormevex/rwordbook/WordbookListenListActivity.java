/*
 * Lists an article's words fetched from the server and saves a tapped word into the local word
 * book. The adapter is built over the words field, so the load callback refills that same list in
 * place and notifies the adapter, and the tap handler reads from it too. The status line moves
 * from loading to a hint, an empty note or a failure note.
 */
package com.tormevex.rwordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of one article; a tap puts the word in the word book.
 */
public class WordbookListenListActivity extends ETActivity {
    /**
     * Shared by the adapter and the click handler; change its contents, not the reference, or the
     * adapter keeps showing the old list.
     */
    private List<Word> words = new ArrayList<Word>();
    private WordAdapter adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_list);
        ((TextView) findViewById(R.id.titleText)).setText("本文单词");
        desc = (TextView) findViewById(R.id.desc);
        desc.setText("正在加载...");

        ListView listView = (ListView) findViewById(R.id.wordList);
        adapter = new WordAdapter(this, words);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // saveWord deletes an earlier entry first, so tapping the same word twice keeps a
                // single row with the newer time.
                WordBookDataMan.getDataMan().saveWord(words.get(position));
                ToastUtils.show("已加入单词本");
            }
        });

        WordBookDataMan.getDataMan().listWords(getIntent().getStringExtra("targetId"), getIntent().getStringExtra("type"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // Cleared and refilled in place because the adapter holds this very list.
                words.clear();
                words.addAll((List<Word>) datas);
                adapter.notifyDataSetChanged();
                desc.setText(words.isEmpty() ? "本文暂无单词" : "点击单词加入单词本");
            }

            @Override
            public void onFail(Object input, String msg) {
                desc.setText("加载失败");
            }
        });
    }
}
