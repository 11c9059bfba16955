package com.tormevex.diandu;

import android.media.MediaPlayer;

import com.tormevex.readfollow.FollowReadDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a local recording (a follow-read attempt) and tells how far it got, by its path. Stopping
 * also stops the reference audio of FollowReadDataMan, so only one sound plays.
 */
public class DianDuAudioMgr {
    private static final Map<String, String> audioTranslateMap = new HashMap<String, String>();
    private static MediaPlayer player;
    private static String playPath;
    private static boolean completed;

    public interface SuccessListener {
        void success();

        void playover();
    }

    /** The text recognised for the line of url. */
    public static void putAudioTranslateMap(String url, String translateText) {
        audioTranslateMap.put(url, translateText);
    }

    /** 1..99 while key plays, 100 once it played to the end, 0 for anything else. */
    public static int getPlayProgress(String key) {
        if (key == null || player == null || !key.equals(playPath)) return 0;
        if (completed) return 100;
        int duration = player.getDuration();
        if (duration <= 0) return 1;
        int p = (int) (player.getCurrentPosition() * 100L / duration);
        return Math.max(1, Math.min(99, p));
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playPath = null;
        FollowReadDataMan.getDataMan().stop();
    }

    public static void startPlayVoice(String path, final SuccessListener l) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                if (l != null) l.playover();
            }
        });
        player = mp;
        playPath = path;
        completed = false;
        mp.start();
        if (l != null) l.success();
    }
}
