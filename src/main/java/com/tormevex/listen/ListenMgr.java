/*
 * Static entry point for audio playback, built on one AudioPlaySource, which holds the current
 * article and its playlist, and one AudioPlayerPresto that plays from that source; both are shared
 * by every caller in the process. Starting playback sets the current article, picks a playlist
 * from the downloaded cache or from the network, and then starts ListenService with PLAY_START and
 * the article's mp3 path. The other methods pass seek, pause and speed calls to the player or turn
 * its position and duration into text and pixel widths.
 */
package com.tormevex.listen;

import android.content.Context;
import android.content.Intent;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

public class ListenMgr {

	public static final String PLAY_START = "play_start";
	public static final String PLAY_PAUSE = "play_pause";
	public static final String PLAY_FILE = "play_file";


	/**
	 * Created once per process, so every screen reads and changes the same playlist and player
	 * state.
	 */
	private static AudioPlaySource audioPlaySource = new AudioPlaySource();

	private static AudioPlayer audioPlayer = new AudioPlayerPresto(audioPlaySource);


	public static void setSpeed(float speed){
		audioPlayer.setSpeed(speed);
	}

	public static ListenActicle playPrev(){
		return audioPlaySource.playPrev();
	}

	public static ListenActicle playNext(){
		return audioPlaySource.playNext();
	}

	public static List<ListenActicle> getListenActicles(){
		return audioPlaySource.getListenActicles();
	}

	public static void play(String fileName){
		audioPlayer.play(fileName);
	}

	public static void startPlay(Context context,
								 ListenActicle la) {
		// Switching to a different article stops the player and resets the saved "CurrentPosition"
		// to 0; replaying the same article keeps both.
		if (!audioPlaySource.isSamePlaying(la)) {
			ListenMgr.stop();
			SuperDataMan.savePref("CurrentPosition", 0);

		}
		audioPlaySource.setListenActicle(la);
		loadMenuToPlay(la, context);
	}

	public static void checkCache(Context context, ListenActicle la) {
		String mp3path = la.getMp3path();

		// A file found on disk but not yet recorded is recorded. A missing file is recorded and
		// downloaded only when DownloadMgr allows it for this context.
		boolean download = ListenDataMan.getListenDataMan().containDownloadListen(la);

		//判断有没有下载
		if (FileDownload.isExistFile(mp3path)) {
			if (!download) {
				ListenDataMan.getListenDataMan().saveDownloadListen(la);
			}
		} else { //如果没下载下载
			if (DownloadMgr.downloadAllowed(context)) {
				ListenDataMan.getListenDataMan().saveDownloadListen(la);
				DownloadMgr.getDownloadMgr().startListenDownload(context, la);
			}
		}
	}

	public static void loadMenuToPlay(final ListenActicle la,
			final Context context) {

		if (la == null) {
			return;
		}

		// Downloaded articles play from the cached list of their menu; in every other case
		// playback needs a network connection.
		final boolean isDownload = ListenDataMan.getListenDataMan().containDownloadListen(la);

		if (isDownload) { // 已下载到SD卡上

			//下载的则播放我的下载中的
			List<ListenActicle> las = ListenDataMan.getListenDataMan().loadCacheByMenu(
						String.valueOf((la.getMenuId())));
			// The downloaded article plays on through its own menu, not the last streamed one.
			audioPlaySource.setListenActicles(las);

			// A non-empty cached playlist starts the service at once and skips the network
			// request.
			if (las != null && las.size() > 0) {
				ListenerBrowserActivity.isLocal = true;

				Intent intent = new Intent(context,
						ListenService.class);
				intent.putExtra("type", PLAY_START);
				intent.putExtra(PLAY_FILE, la.getMp3path());

				context.startService(intent);
				return;
			} else if (las.size() == 0
					&& !AndroidUtils.isNetworkConnected(context)) {
				// With no cached list and no connection, the article is played on its own as a
				// one-item playlist.
				las.add(la);
				ListenerBrowserActivity.isLocal = true;

				Intent intent = new Intent(context,
						ListenService.class);
				intent.putExtra("type", PLAY_START);
				intent.putExtra(PLAY_FILE, la.getMp3path());

				context.startService(intent);
				return;
			}

		}

		// Reached for articles that are not downloaded, and for downloaded ones whose cached list
		// is empty while online. Offline, nothing is played.
		if (AndroidUtils.isNetworkConnected(context)) {
			ListenerBrowserActivity.isLocal = false;

			ListenDataMan.getListenDataMan().listActicleByMenu(
					la.getMenuId(),
					new HttpModuleHandleListener() {
						@Override
						public void onFail(Object input, String msg) {
							ToastUtils.show("加载专辑信息失败!");
						}

						@Override
						public void onComplete(Object input, Object output) {

							// The service starts only after the network playlist has replaced the
							// source's list, so next and previous use that list; on failure
							// nothing plays.
							audioPlaySource.setListenActicles((List<ListenActicle>)output);

							Intent intent = new Intent(context,
									ListenService.class);
							intent.putExtra("type", PLAY_START);
							intent.putExtra(PLAY_FILE, la.getMp3path());

							context.startService(intent);
						}
					});
		}

	}

	public static int getPlayPosition(){
		return audioPlayer.getCurrentPosition();

	}

	public static String getLeftSeconds(){



		String rtn;
		// When not playing, the article's stored duration is shown; while playing, the remaining
		// milliseconds are turned into whole seconds.
		int seconds = audioPlaySource.getListenActicle().getMp3TimeComsume();
		if (audioPlayer.isPlaying()) {
			seconds = (audioPlayer.getDuration() - audioPlayer
					.getCurrentPosition()) / 1000;
		}

		if (Math.abs(seconds) > 86400) {//超过1天，格式不对，显示为00:00
			rtn = "00:00";
		} else {
			// Minutes are not capped at 59: 185 s gives "03:05" and 3700 s gives "61:40".
			int second = seconds % 60;
			int mins = seconds / 60;
			rtn = (mins < 10 ? ("0" + mins) : mins)
					+ ":" + (second < 10 ? ("0" + second) : second);
		}



		return rtn;
	}

	public static int getPlayProgress(int totalwidth) {

		int left;
		// The bar length is position over duration times the width: 30000 of 120000 ms at width
		// 400 gives 100; when not playing it is 0.
		int position = audioPlayer.getCurrentPosition();
		if (!audioPlayer.isPlaying()) {
			left = 0;
		} else {
			int dur = audioPlayer.getDuration();
			double lefttick = ((double)position)/(double)dur;
			left = (int) ((totalwidth) * lefttick);
		}

		return left;
	}

	public static int getPlayCacheProgress(int totalwidth) {

		int left;
		int cachePercent = audioPlayer.getCachePercent();
		// Multiplied before dividing, so 100% fills any width: 450 at 50% gives 225.
		left = totalwidth*cachePercent/100;



		return left;
	}

	public static boolean isPlaying(){
		return audioPlayer.isPlaying();
	}

	public static void stop() {
		audioPlayer.stop();
	}

	public static void playToSeconds(Context context, int sec){

		// Seconds are converted to the player's milliseconds, so 90 seeks to 90000.
		audioPlayer.seekTo(sec * 1000);
	}

	public static void playTo(Context context, int progress) {
		// A progress of 100 on a 200000 ms track seeks to 50000 ms.
		int newPosition = (int) (progress / 400D * audioPlayer.getDuration()); // 400为进度条总长
		audioPlayer.seekTo(newPosition);
	}

	public static void stopPlay(Context context){
		Intent intent = new Intent(context, ListenService.class);
		context.stopService(intent);
	}

	public static void pausePlay(Context context) {
		Intent intent = new Intent(context, ListenService.class);
		intent.putExtra("type", PLAY_PAUSE);
		context.stopService(intent);

	}

	/**
	 * These act on the player directly and do not go through ListenService.
	 */
	public static void pause(){
		audioPlayer.pause();
	}

	public static void start(){
		audioPlayer.start();
	}

	public static int getCurrentPosition(){
		return audioPlayer.getCurrentPosition();
	}

	public static ListenActicle getListenActicle(){
		return audioPlaySource.getListenActicle();
	}

}
