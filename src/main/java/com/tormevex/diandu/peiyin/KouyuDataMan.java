/*
 * Keeps speaking-practice scores, practice days and article-reading records as static lists that
 * are mirrored into preferences as JSON strings, and builds seven-day charts and averages from
 * them. getDataMan creates the single instance and fills the lists from preferences on that first
 * call, so every other method works on lists that are already loaded. Each write method changes a
 * list in memory and then rewrites that list's whole JSON under its own preference key. The
 * list-building methods walk a list from newest to oldest, group entries by the TimeUtil.getDate
 * day string, and return keys "0" to "6", with "6" meaning today.
 */
package com.tormevex.diandu.peiyin;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.readfollow.FollowReadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KouyuDataMan extends SuperDataMan {
    private static KouyuDataMan dataMan;
    /**
     * Article ids as strings, oldest first; saveHistoryListenActicle removes an id before adding
     * it again, so each id appears once.
     */
    private static List<String> historyReads = new ArrayList<String>();
    /**
     * Distinct day strings on which saveKouyuStat ran, saved under "listen_article_kouyu_days".
     */
    private static List<String> persistDays = new ArrayList<String>();
    /**
     * One HistoryStat per article id, created by saveHistoryReadArticleStat, in the order the ids
     * were first recorded.
     */
    private static List<HistoryStat> totalHistoryReads = new ArrayList<HistoryStat>();
    /**
     * Practice attempts in the order they were added; saveKouyuStat updates a word's newest entry
     * when it is from today instead of adding another one.
     */
    private static List<KouyuStat> kouyuStats = new ArrayList<KouyuStat>();

    private KouyuDataMan() {

    }

    /**
     * Synchronized, so two threads calling at the same moment still get a single instance loaded
     * once.
     */
    public synchronized static KouyuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new KouyuDataMan();
            dataMan.loadHistoryKouyus();
            dataMan.loadWordStats();
        }
        return dataMan;
    }

    public List<String> getPersistDays() {
        return persistDays;
    }

    /**
     * The stored value defaults to 1, so the tip shows until closeSwipeDailyLineTip stores 0.
     */
    public boolean isSwipeDailyLineTip() {
        return getPref("kouyu_swipe_tip", 1) == 1;
    }

    public void closeSwipeDailyLineTip() {
        savePref("kouyu_swipe_tip", 0);
    }

    /**
     * Defaults to on (1) until closeAuotoShareVoice stores 0.
     */
    public boolean isAuotoShareVoice(){
        return getPref("kouyu_auto_share_voice",1)==1;
    }

    public void openAuotoShareVoice(){
        savePref("kouyu_auto_share_voice",1);
    }

    public void closeAuotoShareVoice(){
        savePref("kouyu_auto_share_voice",0);
    }

    /**
     * Gson parses the stored JSON into an untyped List, which is handed to
     * ReflectionUtil.fillMapByReflect under the key "datas" to get KouyuStat objects. The list is
     * cleared only after that conversion succeeds, so a parse failure keeps what was already in
     * memory.
     */
    private void loadWordStats() {
        String json = getPref("kouyu_article_wordstats", "[]");
        try {
            List data = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("datas", data);
            List<KouyuStat> hses = ReflectionUtil.fillMapByReflect(KouyuStat.class, datas);
            kouyuStats.clear();
            kouyuStats.addAll(hses);
        } catch (Exception e) {

        }
    }

    /**
     * Counts attempts per day for today and the six days before it. The backward walk stops at the
     * eighth distinct day, which relies on entries being stored in time order. Example: three
     * attempts today and one yesterday give {"6":3, "5":1}, and every other key is 0.
     */
    public Map<String, Object> listRecentKouyuStats() {
        Map<String, Object> results = new HashMap<String, Object>();
        Map<String, Integer> tempResults = new HashMap<String, Integer>();
        Set<String> limitDatas = new HashSet<String>();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat hs = kouyuStats.get(i);
            String date = TimeUtil.getDate(hs.getTime());
            if (!limitDatas.contains(date)) {
                if (limitDatas.size() < 7) {
                    limitDatas.add(date);
                } else {
                    break;
                }
            }
            Integer num = tempResults.get(date);
            if (num == null) {
                num = 1;
            } else {
                num = num + 1;
            }
            tempResults.put(date, num);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // The int product 24*60*60*1000*i is largest at i = 6 (518,400,000), which still fits
            // in an int.
            String d = TimeUtil.getDate(now - 24 * 60 * 60 * 1000 * i);
            Integer num = tempResults.get(d);
            if (num == null) {
                num = 0;
            }
            results.put(String.valueOf(6 - i), num);
        }
        return results;
    }

    /**
     * Saves only when today's day string is new, so repeated practice on one day writes the
     * preference once.
     */
    private void savePersistDay() {
        String date = TimeUtil.getDate(System.currentTimeMillis());
        if (!persistDays.contains(date)) {
            persistDays.add(date);
            String data = ETMan.getMananger().getGson().toJson(persistDays);
            savePref("listen_article_kouyu_days", data);
        }
    }

    /**
     * The practice day is recorded before scoring, so it is kept even if scoring throws later in
     * the try. Only the newest entry for the word (matched ignoring case) is checked. If that
     * entry is from today, it is overwritten with the latest score and line, so the last attempt
     * wins rather than the best one. Otherwise a new entry is appended. When no entry matches, the
     * attempt is appended after the loop. Exceptions are swallowed.
     */
    public void saveKouyuStat(String word, String speakLine) {
        try {
            savePersistDay();
            int scores = FollowReadUtils.markReadScores(speakLine, word);
            for (int i = kouyuStats.size() - 1; i >= 0; i--) {
                KouyuStat hs = kouyuStats.get(i);
                if (word.equalsIgnoreCase(hs.getWord())) {
                    String nowDate = TimeUtil.getDate(System.currentTimeMillis());
                    String wDate = TimeUtil.getDate(hs.getTime());
                    if (nowDate.equalsIgnoreCase(wDate)) {
                        hs.setTime(System.currentTimeMillis());
                        hs.setScores(scores);
                        hs.setSpeakLine(speakLine);
                        String data = ETMan.getMananger().getGson().toJson(kouyuStats);
                        savePref("kouyu_article_wordstats", data);
                    } else {
                        kouyuStats.add(new KouyuStat(word, System.currentTimeMillis(), speakLine, scores));
                        String data = ETMan.getMananger().getGson().toJson(kouyuStats);
                        savePref("kouyu_article_wordstats", data);
                    }
                    return;
                }
            }
            kouyuStats.add(new KouyuStat(word, System.currentTimeMillis(), speakLine, scores));
            String data = ETMan.getMananger().getGson().toJson(kouyuStats);
            savePref("kouyu_article_wordstats", data);
        } catch (Exception e) {

        }
    }

    public int getKouyuSize() {
        return kouyuStats.size();
    }

    /**
     * historyReads is filled without being cleared and skips ids already present. The other two
     * lists are cleared and replaced only after their own parse succeeds.
     */
    private void loadHistoryKouyus() {
        String json = getPref("listen_article_kouyu_history", "[]");
        // Each of the three stored lists loads in its own try, so one that fails to parse leaves
        // the others loaded.
        try {
            List<String> fListens = ETMan.getMananger().getGson().fromJson(json, List.class);
            for (String s : fListens) {
                if (!historyReads.contains(s)) {
                    historyReads.add(s);
                }
            }
        } catch (Exception e) {
        }
        try {
            json = getPref("listen_article_kouyu_total_history", "[]");
            List data = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("datas", data);
            List<HistoryStat> hses = ReflectionUtil.fillMapByReflect(HistoryStat.class, datas);
            totalHistoryReads.clear();
            totalHistoryReads.addAll(hses);
        } catch (Exception e) {
        }
        try {
            json = getPref("listen_article_kouyu_days", "[]");
            List days = ETMan.getMananger().getGson().fromJson(json, List.class);
            persistDays.clear();
            // The parsed list is untyped; its elements are whatever Gson produced from the stored
            // JSON array of day strings.
            persistDays.addAll(days);
        } catch (Exception e) {
        }
    }

    /**
     * Reading record for one article: id, the time the id was first recorded, and dura, which
     * saveHistoryReadArticleStat adds to.
     */
    class HistoryStat {
        @Expose
        public String id;
        @Expose
        public long time;
        @Expose
        public int dura;

        public HistoryStat() {

        }

        public HistoryStat(String id, long time, int dura) {
            this.id = id;
            this.time = time;
            this.dura = dura;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getDura() {
            return dura;
        }

        public void setDura(int dura) {
            this.dura = dura;
        }
    }

    /**
     * One practice attempt: the word, when it was last updated, the spoken line and its score.
     */
    class KouyuStat {
        @Expose
        private String word;
        @Expose
        private long time;
        @Expose
        private String speakLine;
        @Expose
        private int scores;

        public String getSpeakLine() {
            return speakLine;
        }

        public void setSpeakLine(String speakLine) {
            this.speakLine = speakLine;
        }

        public int getScores() {
            return scores;
        }

        public void setScores(int scores) {
            this.scores = scores;
        }

        public KouyuStat() {

        }

        public KouyuStat(String word, long time, String speakLine, int scores) {
            this.word = word;
            this.time = time;
            this.speakLine = speakLine;
            this.scores = scores;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public int getHistorySize() {
        return historyReads.size();
    }

    public boolean containHistory(ListenActicle la) {
        return historyReads.contains(String.valueOf(la.getId()));
    }

    /**
     * Removes only the id and rewrites the id list. The per-article JSON stored under
     * "listen_article_kouyu_history_<id>" and the matching HistoryStat are kept.
     */
    public void removeHistory(ListenActicle la) {
        historyReads.remove(String.valueOf(la.getId()));
        String data = ETMan.getMananger().getGson().toJson(historyReads);
        savePref("listen_article_kouyu_history", data);
    }

    /**
     * Clears only the id list; per-article JSON entries and totalHistoryReads stay as they are.
     */
    public void removeAllHistory() {
        historyReads.clear();
        savePref("listen_article_kouyu_history", "[]");
    }


    public int getTotalHistorySize() {
        return totalHistoryReads.size();
    }

    /**
     * Counts distinct day strings across all stats. Each article counts only on the day it was
     * first recorded, because later calls keep the original time.
     */
    public int getTotalReadDay() {
        Set<String> readDay = new HashSet<String>();
        for (HistoryStat hs : totalHistoryReads) {
            long time = hs.getTime();
            String date = TimeUtil.getDate(time);
            readDay.add(date);
        }
        return readDay.size();
    }

    /**
     * Same seven-day bucketing as listRecentKouyuStats, but it counts articles first recorded on
     * each day instead of practice attempts.
     */
    public Map<String, Object> listRecentReadDay() {
        Map<String, Object> results = new HashMap<String, Object>();
        Map<String, Integer> tempResults = new HashMap<String, Integer>();
        Set<String> limitDatas = new HashSet<String>();
        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            HistoryStat hs = totalHistoryReads.get(i);
            String date = TimeUtil.getDate(hs.getTime());
            if (!limitDatas.contains(date)) {
                if (limitDatas.size() < 7) {
                    limitDatas.add(date);
                } else {
                    break;
                }
            }
            Integer num = tempResults.get(date);
            if (num == null) {
                num = 1;
            } else {
                num = num + 1;
            }
            tempResults.put(date, num);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String d = TimeUtil.getDate(now - 24 * 60 * 60 * 1000 * i);
            Integer num = tempResults.get(d);
            if (num == null) {
                num = 0;
            }
            results.put(String.valueOf(6 - i), num);
        }
        return results;
    }

    /**
     * Average score per day for the last seven days, rounded down. Days with no attempts use a
     * count of 1 and a sum of 0, which gives 0 without dividing by zero. Example: scores of 80 and
     * 95 today give 175 / 2 = 87.5, stored as 87 under "6".
     */
    public Map<String, Object> listRecentKouyuScores() {
        Map<String, Object> results = new HashMap<String, Object>();
        Map<String, Integer> tempResults = new HashMap<String, Integer>();
        Set<String> limitDatas = new HashSet<String>();
        Map<String, Integer> kouyuNums = new HashMap<String, Integer>();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat hs = kouyuStats.get(i);
            String date = TimeUtil.getDate(hs.getTime());
            if (!limitDatas.contains(date)) {
                if (limitDatas.size() < 7) {
                    limitDatas.add(date);
                } else {
                    break;
                }
            }
            Integer kyNum = kouyuNums.get(date);
            if (kyNum == null) {
                kyNum = 0;
            }
            Integer num = tempResults.get(date);
            if (num == null) {
                num = hs.getScores();
            } else {
                num = num + hs.getScores();
            }
            kyNum = kyNum + 1;
            tempResults.put(date, num);
            kouyuNums.put(date, kyNum);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String d = TimeUtil.getDate(now - 24 * 60 * 60 * 1000 * i);
            Integer num = tempResults.get(d);
            Integer total = kouyuNums.get(d);
            if (num == null) {
                num = 0;
            }
            if (total == null) {
                total = 1;
            }
            results.put(String.valueOf(6 - i), (int) Math.floor(num / (total * 1.0)));
        }
        return results;
    }

    /**
     * One average over every attempt in the last seven days, so each attempt counts equally and
     * busy days weigh more. Here total is the score sum and num is the attempt count. Example: 80
     * and 90 today plus 60 yesterday give 230 / 3 = 76.67, returned as 76. The result is 0 when
     * there are no attempts.
     */
    public int listRecentTotalAvgKouyuScores() {
        Map<String, Integer> tempResults = new HashMap<String, Integer>();
        Set<String> limitDatas = new HashSet<String>();
        Map<String, Integer> kouyuNums = new HashMap<String, Integer>();
        for (int i = kouyuStats.size() - 1; i >= 0; i--) {
            KouyuStat hs = kouyuStats.get(i);
            String date = TimeUtil.getDate(hs.getTime());
            if (!limitDatas.contains(date)) {
                if (limitDatas.size() < 7) {
                    limitDatas.add(date);
                } else {
                    break;
                }
            }
            Integer kyNum = kouyuNums.get(date);
            if (kyNum == null) {
                kyNum = 0;
            }
            Integer num = tempResults.get(date);
            if (num == null) {
                num = hs.getScores();
            } else {
                num = num + hs.getScores();
            }
            kyNum = kyNum + 1;
            tempResults.put(date, num);
            kouyuNums.put(date, kyNum);
        }
        long now = System.currentTimeMillis();
        int allTotal = 0;
        int allNum = 0;
        for (int i = 0; i < 7; i++) {
            String d = TimeUtil.getDate(now - 24 * 60 * 60 * 1000 * i);
            Integer total = tempResults.get(d);
            Integer num = kouyuNums.get(d);
            if (num == null) {
                num = 0;
            }
            allNum += num;
            if (total == null) {
                total = 0;
            }
            allTotal += total;
        }
        return allNum == 0 ? 0 : (int) Math.floor(allTotal / (allNum * 1.0));
    }

    /**
     * An existing id (matched ignoring case) keeps its first time and only adds dura to it. An
     * unknown id is appended with the current time.
     */
    public void saveHistoryReadArticleStat(String id, int dura) {
        for (HistoryStat hs : totalHistoryReads) {
            if (hs.getId().equalsIgnoreCase(id)) {
                hs.setDura(hs.getDura() + dura);
                String data = ETMan.getMananger().getGson().toJson(totalHistoryReads);
                savePref("listen_article_kouyu_total_history", data);
                return;
            }
        }
        totalHistoryReads.add(new HistoryStat(id, System.currentTimeMillis(), dura));
        String data = ETMan.getMananger().getGson().toJson(totalHistoryReads);
        savePref("listen_article_kouyu_total_history", data);
    }

    /**
     * Removing and then re-adding the id moves it to the end, so the list runs from the article
     * opened longest ago to the most recent one. Calling saveHistoryReadArticleStat with 0 makes
     * sure a reading record exists without changing its duration.
     */
    public void saveHistoryListenActicle(ListenActicle la) {
        if (containHistory(la)) {
            removeHistory(la);
        }
        historyReads.add(String.valueOf(la.getId()));
        String data = ETMan.getMananger().getGson().toJson(historyReads);
        savePref("listen_article_kouyu_history", data);
        data = ETMan.getMananger().getGson().toJson(la);
        savePref("listen_article_kouyu_history_" + la.getId(), data);
        saveHistoryReadArticleStat(String.valueOf(la.getId()), 0);
    }

    /**
     * Inserting each article at index 0 reverses the stored order, so the most recently opened
     * article comes first. Entries whose JSON fails to parse are skipped.
     */
    public List<ListenActicle> listHistorys() {
        List<ListenActicle> las = new ArrayList<ListenActicle>();
        for (String lg : historyReads) {
            try {
                String json = getPref("listen_article_kouyu_history_" + lg, "");
                ListenActicle la = ETMan.getMananger().getGson().fromJson(json, ListenActicle.class);
                las.add(0, la);
            } catch (JsonSyntaxException e) {

            }
        }
        return las;
    }
}
