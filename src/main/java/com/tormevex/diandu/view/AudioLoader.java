/*
 * Drives line-by-line audio for a read-along page. playByParagraph remembers the chosen line,
 * downloads its first audio URL and starts the shared FollowReadDataMan player on the local file.
 * When the player reports completion, the listener installed by init reads the stored play model
 * and either replays the remembered line or moves to the following one through the activity's
 * static instance. lastLine is the state linking these steps, and setPage changes which lines
 * getNext walks.
 */
package com.tormevex.diandu.view;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;
import com.tormevex.diandu.ImageClickReadTabActivity;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import java.util.List;

public class AudioLoader {

    private DianDuPage page;

    private DianDu book;

    /**
     * Set only by playByParagraph, so until a line has been played, mode 2 finds no next line and
     * stops.
     */
    private DianDuLine lastLine;

    public AudioLoader(DianDu book, DianDuPage page) {
        this.book = book;
        this.page = page;
        init();
    }

    /**
     * Defaults to 0, which matches neither branch in the completion listener, so playback ends
     * after each line.
     */
    public int getPlayModelValue() {
        return SuperDataMan.getPref("xiaoxue_diandu_playmodel", 0);
    }

    public void savePlayModelValue(int value) {
        SuperDataMan.savePref("xiaoxue_diandu_playmodel", value);
    }

    public void setPage(DianDuPage page) {
        this.page = page;
    }

    public void init() {
        FollowReadDataMan.getDataMan().setPlayListener(new FollowReadDataMan.PlayListener() {
            @Override
            public void start(int duration) {

            }

            @Override
            public void complete(int duration) {
                // play model 1 repeats the last line, 2 moves on to the next line
                if (getPlayModelValue() == 1) {
                    playMainView(lastLine);
                } else if (getPlayModelValue() == 2) {
                    DianDuLine line = getNext();
                    if (line != null) {
                        playMainView(line);
                    }
                }
            }
        });
    }

    public void playMainView(DianDuLine line) {
        if (ImageClickReadTabActivity.instance != null)
            ImageClickReadTabActivity.instance.playClickWithAnimate(line);
    }

    /**
     * Finds lastLine on the current page by id and returns the line after it, wrapping to the
     * first; with ids [5, 8, 9] and last id 9, i is 2 and 3 is not below 3, so id 5 is returned.
     * Returns null when lastLine is null or its id is absent.
     */
    public DianDuLine getNext() {
        DianDuLine line = null;
        if (lastLine != null) {
            List<DianDuLine> lines = page.getLines();
            for (int i = 0; i < lines.size(); i++) {
                DianDuLine dLine = lines.get(i);
                if (dLine.getId() == lastLine.getId()) {
                    if (i + 1 < lines.size()) {
                        line = lines.get(i + 1);
                    } else {
                        line = lines.get(0);
                    }
                    break;
                }
            }
        }
        return line;
    }

    public void playByParagraph(DianDuLine line) {
        lastLine = line;
        List<String> mp3s = line.toMp3Url();
        playMp3s(mp3s);
    }

    /**
     * Only the first URL is fetched; an empty list does nothing, and a failed download shows a
     * network error toast.
     */
    private void playMp3s(List<String> mp3s) {
        if (mp3s.size() >= 1) {
            FollowReadDownloadMgr.loadAudio(mp3s.get(0), new FollowReadDownloadMgr.AudioLoadListener() {
                @Override
                public void load(String localPath, String url) {
                    FollowReadDataMan.getDataMan().startMediaPlayer(localPath);
                }

                @Override
                public void fail(String msg, String url) {
                    ToastUtils.show("读取数据失败，请检查网络");
                }
            });
        }
    }

    public void stop() {
        FollowReadDataMan.getDataMan().stop();
    }

}
