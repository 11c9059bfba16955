/*
 * Keeps search keyword histories and a hot keyword list as JSON arrays in preferences, through one
 * shared instance. The two query histories are stored oldest first, capped at ten, and returned
 * newest first; adding a keyword moves it to the newest end.
 */
package com.tormevex.listen;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataMan extends SuperDataMan {
    private HistoryDataMan() {
    }

    private static HistoryDataMan historyDataMan;

    public synchronized static HistoryDataMan getHistoryDataMan() {
        if (historyDataMan == null) {
            historyDataMan = new HistoryDataMan();
        }
        return historyDataMan;
    }

    public void saveHistoryHotkeywords(List<String> hotwords){
        String json = ETMan.getMananger().getGson().toJson(hotwords);
        savePref("config_history_hotkeywords",json);
    }

    public List<String> getHistoryHotkeywords(){
        String json = getPref("config_history_hotkeywords","[]");
        // Gson parses into a raw List, so element types come from the JSON; a JSON string array
        // gives strings.
        List<String> words = ETMan.getMananger().getGson().fromJson(json,List.class);
        return words;
    }

    public List<String> getHistoryQueryKeywords(){
        String json = getPref("config_querykeywords","[]");
        List<String> words = ETMan.getMananger().getGson().fromJson(json,List.class);
        List<String> results = new ArrayList<>();
        // Reverses storage order, e.g. stored ["a","b","c"] is returned as ["c","b","a"].
        for (int i = words.size() - 1; i >= 0; i--) {
            results.add(words.get(i));
        }
        return  results;
    }

    public List<String> getHistoryBookQueryKeywords(){
        String json = getPref("config_querybookkeywords","[]");
        List<String> words = ETMan.getMananger().getGson().fromJson(json,List.class);
        List<String> results = new ArrayList<>();
        for (int i = words.size() - 1; i >= 0; i--) {
            results.add(words.get(i));
        }
        return  results;
    }

    public void addHistoryBookQueryKeyword(String s){
        String json = getPref("config_querybookkeywords","[]");
        List<String> keywords =   ETMan.getMananger().getGson().fromJson(json,List.class);
        // Removing before adding moves a repeat to the end instead of duplicating it: stored [a,b]
        // plus a becomes [b,a]. When an eleventh distinct keyword arrives, index 0, the oldest, is
        // dropped.
        keywords.remove(s);
        keywords.add(s);
        if (keywords.size()>10){
            keywords.remove(0);
        }
        json = ETMan.getMananger().getGson().toJson(keywords);
        savePref("config_querybookkeywords",json);
    }

    public void clearHistoryBookQueryKeyword(){
        savePref("config_querybookkeywords","[]");
    }

    public void addHistoryQueryKeyword(String s){
        String json = getPref("config_querykeywords","[]");
        List<String> keywords =   ETMan.getMananger().getGson().fromJson(json,List.class);
        // Same move-to-end and ten-item cap as the book keyword list, under its own preference
        // key.
        keywords.remove(s);
        keywords.add(s);
        if (keywords.size()>10){
            keywords.remove(0);
        }
        json = ETMan.getMananger().getGson().toJson(keywords);
        savePref("config_querykeywords",json);
    }

    public void clearHistoryQueryKeyword() {
        savePref("config_querykeywords","[]");
    }
}
