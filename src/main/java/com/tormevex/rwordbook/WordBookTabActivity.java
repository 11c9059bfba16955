/*
 * Shows the local word book: saved words are read once in onCreate, a count or an empty note is
 * shown, and the words are listed through WordAdapter.
 */
package com.tormevex.rwordbook;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.comment.R;

import java.util.List;

/**
 * The word book: the saved words, newest first.
 */
public class WordBookTabActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_list);
        ((TextView) findViewById(R.id.titleText)).setText("单词本");
        // Read synchronously and never refreshed afterwards, so words saved while this screen
        // stays open appear only when it is created again.
        List<Word> words = WordBookDataMan.getDataMan().listSavedWords();
        ((TextView) findViewById(R.id.desc)).setText(words.isEmpty() ? "单词本还是空的" : "共" + words.size() + "个单词");
        ((ListView) findViewById(R.id.wordList)).setAdapter(new WordAdapter(this, words));
    }
}
