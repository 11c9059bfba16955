package com.tormevex.rwordbook;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.readfollow.DbSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of an article come from the server; the word book is a local table.
 */
public class WordBookDataMan extends SuperDataMan {
    private static WordBookDataMan dataMan;

    private WordBookDataMan() {
    }

    public synchronized static WordBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new WordBookDataMan();
            dataMan.checkWordBook();
        }
        return dataMan;
    }

    /** Creates the table on first use, as the other local tables do. */
    private void checkWordBook() {
        try {
            DbSupport.getSystemDbContext().queryList("select * from word_book limit 1", new String[0]);
        } catch (Exception e) {
            DbSupport.getSystemDbContext().execSQL("create table word_book(" +
                    "word varchar(100)," +
                    "phonetic varchar(100)," +
                    "meaning text," +
                    "time bigint," +
                    "primary key(word));");
        }
    }

    /** Answers a List of Word. */
    public void listWords(String targetId, String type, HttpModuleHandleListener listener) {
        get("/wordbook/words?targetId=" + encode(targetId) + "&type=" + encode(type),
                new TypeToken<List<Word>>() {
                }.getType(), targetId, listener);
    }

    /** A word saved again moves to the top of the book. */
    public void saveWord(Word word) {
        DbSupport.DbContext db = DbSupport.getSystemDbContext();
        db.executeSQL("delete from word_book where word=?", new String[]{word.getWord()});
        db.executeSQL("insert into word_book(word,phonetic,meaning,time) values(?,?,?,?)",
                new String[]{word.getWord(), word.getPhonetic(), word.getMeaning(), String.valueOf(System.currentTimeMillis())});
    }

    /** The saved words, newest first. */
    public List<Word> listSavedWords() {
        List<Word> words = new ArrayList<Word>();
        for (String[] row : DbSupport.getSystemDbContext().queryList("select word,phonetic,meaning from word_book order by time desc", new String[0])) {
            Word word = new Word();
            word.setWord(row[0]);
            word.setPhonetic(row[1]);
            word.setMeaning(row[2]);
            words.add(word);
        }
        return words;
    }
}
