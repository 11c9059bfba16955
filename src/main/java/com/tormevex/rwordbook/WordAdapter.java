/*
 * Adapts a list of Word objects to the platform's two-line list row, reusing any row the list
 * hands back instead of inflating a new one.
 */
package com.tormevex.rwordbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per word: the word with its phonetic, and the meaning under it.
 */
public class WordAdapter extends ArrayAdapter<Word> {

    public WordAdapter(Context context, List<Word> words) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // ArrayAdapter default one.
        super(context, 0, words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Word word = getItem(position);
        // A null or empty phonetic adds nothing; otherwise it follows the word after two spaces in
        // brackets, so word "cat" with phonetic "kat" shows as "cat  [kat]".
        String phonetic = word.getPhonetic() == null || word.getPhonetic().length() == 0 ? "" : "  [" + word.getPhonetic() + "]";
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(word.getWord() + phonetic);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(word.getMeaning());
        return convertView;
    }
}
