package com.tormevex.listen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormevex.base.http.SuperDataMan;

/**
 * Keeps listening alive while no screen is open. The player itself lives in ListenMgr; stopping
 * this service (stopPlay, pausePlay) pauses it and keeps the position for a later resume.
 */
public class ListenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ListenMgr.PLAY_START.equals(intent.getStringExtra("type"))) {
            ListenMgr.play(intent.getStringExtra(ListenMgr.PLAY_FILE));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        SuperDataMan.savePref("CurrentPosition", ListenMgr.getCurrentPosition());
        if (ListenMgr.isPlaying()) {
            ListenMgr.pause();
        }
        super.onDestroy();
    }
}
