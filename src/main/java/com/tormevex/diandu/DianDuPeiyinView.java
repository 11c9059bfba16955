/*
 * A practice panel for repeating one sentence: it records the user's voice through an embedded
 * PublishAudioRecorder, scores the recognized text against speakText, keeps the recording locally
 * and, once recording has stopped, uploads it and may post it as a comment. Callers set speakText,
 * speakUrl, speakTime, contentType, compareTextView and scoresText through the setters before use.
 * A one-second timer runs refreshStatus on the UI thread; it moves the progress rings, stops
 * recording after speakTime plus a margin, and re-runs compareText. contentType in "id#type" form
 * supplies the follow id for saving and the target and source for posting. startRecord resets the
 * per-attempt state: translateText, lastCompareTranslateText, prevTranslateText and the statMap
 * marker.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.FileUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.RoundProgressBar;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.diandu.peiyin.KouyuDataMan;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.publish.view.IAudioPlayerActionListener;
import com.tormevex.publish.view.IAudioRecorderActionListener;
import com.tormevex.publish.view.IAudioTranslateListener;
import com.tormevex.publish.view.IMarkerListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;
import com.tormevex.readfollow.FollowReadUtils;
import com.tormevex.rtranslate.TranslateDataMan;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.xiaoxue.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DianDuPeiyinView extends RelativeLayout implements View.OnClickListener {
    private PublishAudioRecorder mAudioRecorder;
    /**
     * Keyed by speakText; any value means this attempt's recording for that sentence was already
     * sent to upload. startRecord removes the key, so each new attempt can upload once.
     */
    private Map<String, String> statMap = new HashMap<String, String>();
    private ImageView recordBtn;
    private ImageView playBtn;
    private ImageView playInputBtn;
    private String speakUrl;
    /**
     * Expected speaking duration in milliseconds; refreshStatus derives the auto-stop window from
     * it, and it is sent with the posted comment.
     */
    private int speakTime;
    /**
     * Recognized text as delivered by the recorder's translate callback, or restored from a saved
     * Peiyin on playback; updateTranslate uploads this field rather than the recorder's text.
     */
    private String translateText = "";
    private String speakText;
    /**
     * Read as "followId#type"; any other shape gives no follow id, so nothing is saved locally or
     * posted.
     */
    private String contentType = "";
    private RoundProgressBar recordProgressBar;
    private RoundProgressBar playProgressBar;
    private RoundProgressBar playInputProgressBar;
    /**
     * Wall-clock start of the current recording. While it is 0, the elapsed interval is huge, so
     * refreshStatus treats recording as finished.
     */
    private long startAudioTime = 0;
    private TextView scoresText;
    private TextView compareTextView;
    /**
     * Text last scored by compareText, so the per-second poll does not redo scoring and uploading
     * for unchanged text.
     */
    private String lastCompareTranslateText = "";
    private Timer timer;
    private Handler handler = new Handler();
    /**
     * Text last handled by saveToDb; null after startRecord, so the first result of a new attempt
     * can be saved.
     */
    private String prevTranslateText;
    private String targetId;
    /**
     * Local recording last played back; refreshStatus reads its progress from DianDuAudioMgr to
     * fill playInputProgressBar.
     */
    private String playInputPath;

    private PeiyiListener peiyinListener;

    public DianDuPeiyinView(Context context) {
        super(context);
        init();
    }

    public DianDuPeiyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DianDuPeiyinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor. It inflates the layout and binds the recorder, the buttons and
     * the rings. Each button and its ring share onClick, so tapping either starts the same action.
     * It then attaches the recorder callbacks and starts the poll.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.diandu_peiyin_view, this, true);
        mAudioRecorder = (PublishAudioRecorder) findViewById(com.tormevex.user.R.id.lv_record);

        recordBtn = (ImageView) findViewById(com.tormevex.video.R.id.recordBtn);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playInputBtn = (ImageView) findViewById(com.tormevex.video.R.id.playInputBtn);

        recordProgressBar = (RoundProgressBar) findViewById(com.tormevex.video.R.id.recordProgressBar);
        playProgressBar = (RoundProgressBar) findViewById(com.tormevex.video.R.id.playProgressBar);
        playInputProgressBar = (RoundProgressBar) findViewById(com.tormevex.video.R.id.playInputProgressBar);

        recordBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        playInputBtn.setOnClickListener(this);
        recordProgressBar.setOnClickListener(this);
        playProgressBar.setOnClickListener(this);
        playInputProgressBar.setOnClickListener(this);

        // All three rings get the same stroke width and colour, and hide their percentage text.
        recordProgressBar.setTextIsDisplayable(false);
        recordProgressBar.setRoundWidth(3);
        recordProgressBar.setCricleProgressColor(0xFFF63949);
        playProgressBar.setTextIsDisplayable(false);
        playProgressBar.setRoundWidth(3);
        playProgressBar.setCricleProgressColor(0xFFF63949);
        playInputProgressBar.setTextIsDisplayable(false);
        playInputProgressBar.setRoundWidth(3);
        playInputProgressBar.setCricleProgressColor(0xFFF63949);
        mAudioRecorder.setAudioMarkerListener(new IMarkerListener() {
            @Override
            public void show() {

            }

            @Override
            public void dismiss() {

            }
        });

        mAudioRecorder.setAudioTranslateListener(new IAudioTranslateListener() {
            @Override
            public void translate(String translateText) {
                // An empty recognition result keeps this attempt's previous text instead of clearing it.
                if (!TextUtils.isEmpty(translateText))
                    DianDuPeiyinView.this.translateText = translateText;
                // Stores the kept text under speakUrl in DianDuAudioMgr's map even when the new
                // result was empty, so the map mirrors the field.
                DianDuAudioMgr.putAudioTranslateMap(speakUrl, DianDuPeiyinView.this.translateText);

                compareText();
            }
        });

        mAudioRecorder.setAudioRecorderActionListener(new IAudioRecorderActionListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordStop() {
                // Order matters: compareText may upload and score first, then saveToDb stores the
                // same recognized text. The text is compared afresh, as a comparison made while
                // recording neither uploaded nor kept it.
                DianDuAudioMgr.putAudioTranslateMap(speakUrl, DianDuPeiyinView.this.translateText);

                lastCompareTranslateText = "";
                compareText();
                saveToDb();
            }

            @Override
            public void onAudioDelete() {

            }


        });
        // Polls every second, with the work posted to the UI thread through handler. Any exception
        // from refreshStatus cancels the timer for good, so the view stops updating; so does
        // leaving the window (onDetachedFromWindow).
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            refreshStatus();
                        } catch (Exception e) {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
        // Calls setEnLanguage on the shared recognition manager before any recording starts.
        RecognitionDataMan.getDataMan().setEnLanguage();
    }

    /**
     * Saves only with a follow id from contentType, non-empty recognized text that differs,
     * ignoring case, from the text last handled in this attempt, and an existing recording.
     * prevTranslateText is set even when the copy fails, so the same text is not retried.
     */
    private void saveToDb() {

        String fId = getFollowId();
        String tText = getTranslateText();
        if (fId == null || TextUtils.isEmpty(tText) || tText.equalsIgnoreCase(prevTranslateText)) return;
        if (mAudioRecorder.getAudio() == null) return;

        // Copies the recorded file into follow storage keyed by the follow id; a null path means
        // the copy failed and nothing is stored.
        String nFilePath = FileUtils.copyFollowTo(mAudioRecorder.getAudio().getAbsolutePath(), getFollowId());
        prevTranslateText = tText;
        if (nFilePath == null) return;

        Peiyin pin = new Peiyin();
        pin.setSpeakText(speakText);
        pin.setSpeakTime(speakTime);
        pin.setSpeakUrl(speakUrl);
        pin.setTranslateText(tText);

        pin.setFollowId(fId);
        pin.setTargetId(targetId);

        pin.setLocalPath(nFilePath);
        // peiyiOver fires only after a record has been passed to savePeiyin, never on any early
        // return.
        PeiyinHSQLDataMan.getDbDataManager().savePeiyin(pin);
        if (peiyinListener != null) peiyinListener.peiyiOver();
    }

    /**
     * Returns the part before "#" only when the split gives exactly two parts. For example,
     * "123#book" gives "123". "123", "1#2#3" and "123#" give null; for "123#", String.split drops
     * the trailing empty part and leaves one element.
     */
    private String getFollowId() {
        String followId = null;
        if (contentType != null && contentType.contains("#")) {
            String[] splitStr = contentType.split("#");
            if (splitStr.length == 2) {
                followId = splitStr[0];
            }
        }
        return followId;
    }

    /**
     * Runs on every timer tick, so it returns early unless the recognized text changed, ignoring
     * case, since the last comparison in this attempt. Needs both compareTextView and speakText.
     */
    public void compareText() {
        if (compareTextView == null) return;
        if (speakText == null) return;
        // Reads the recorder's current recognition, not the translateText field, so the live
        // result is scored during recording.
        String translateText = mAudioRecorder.getTranslateText().toString();
        Log.w("kouyuview", "compare text:" + translateText);
        if (translateText == null || TextUtils.isEmpty(translateText)) return;

        // Case is ignored, so "Hello" followed by "hello" does not rescore, re-upload or re-save.
        if (lastCompareTranslateText == translateText || (lastCompareTranslateText != null && lastCompareTranslateText.equalsIgnoreCase(translateText)))
            return;

        // The upload and the save run only once recording has stopped, so a partial result never
        // uploads or keeps a file still being written; onRecordStop compares the text again then.
        if (!mAudioRecorder.isRecording())
            updateTranslate();
        // Set before saveToDb, which has its own duplicate guard through prevTranslateText.
        lastCompareTranslateText = translateText;

        if (!mAudioRecorder.isRecording())
            saveToDb();
        // Scoring runs during recording as well, so the score updates live while upload and save
        // wait.
        updateScores(translateText);
    }

    /**
     * Marks the compare view with the matched text, then shows the score. A score of 100 gets its
     * own label; any other score gets a suffix, so 85 is shown as "85分".
     */
    private void updateScores(String translateText) {
        FollowReadUtils.populateTranslateReads(compareTextView, translateText, speakText);

        int scores = FollowReadUtils.markReadScores(translateText, speakText);
        String scoresStr;
        if (scores == 100)
            scoresStr = "100  perfect!!!";
        else
            scoresStr = String.valueOf(scores) + "分";
        scoresText.setText(scoresStr);
        scoresText.setVisibility(VISIBLE);
    }

    public TextView getScoresText() {
        return scoresText;
    }

    public void setScoresText(TextView scoresText) {
        this.scoresText = scoresText;
    }

    public TextView getCompareTextView() {
        return compareTextView;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    /**
     * Progress strictly between 0 and 100 counts as playing without asking the player. Otherwise
     * it falls back to FollowReadDataMan's MediaPlayer. For example, p=40 gives true; p=0 gives
     * true only if that player exists and reports isPlaying.
     */
    private boolean isPlaying() {
        int p = DianDuAudioMgr.getPlayProgress(speakUrl);
        if (p <= 0 || p >= 100) {
            MediaPlayer mp = FollowReadDataMan.getDataMan().getMediaPlayer();
            if (mp == null) return false;
            if (!mp.isPlaying()) return false;
        }
        return true;
    }

    /**
     * Both rings show 0 when progress is 0 or 100, so a finished clip leaves an empty ring rather
     * than a full one.
     */
    private void refreshStatus() {
        int p = DianDuAudioMgr.getPlayProgress(speakUrl);
        if (p > 0 && p < 100) {
            playProgressBar.setProgress(p);
        } else {
            playProgressBar.setProgress(0);
        }

        p = DianDuAudioMgr.getPlayProgress(playInputPath);
        if (p > 0 && p < 100) {
            playInputProgressBar.setProgress(p);
        } else {
            playInputProgressBar.setProgress(0);
        }


        // recording is stopped automatically a little after the expected speaking time
        long now = System.currentTimeMillis();
        long interval = now - startAudioTime;
        // The ring fills over speakTime+2000 ms, but recording stops at speakTime+3000 ms. With
        // speakTime 4000 and 3000 ms elapsed, the ring shows 50. It reaches 100 at 6000 ms, and
        // recording stops at 7000 ms.
        int recordSpeakTime = speakTime + 2000;
        int recordRealSpeakTime = speakTime + 3000;
        // The zero test keeps the division below from dividing by zero; interval <= 0 covers a
        // start time later than now, including a clock that moved back.
        if (recordSpeakTime == 0 || interval <= 0 || interval >= recordRealSpeakTime) {
            if (mAudioRecorder.isRecording()) {
                mAudioRecorder.stopAudioRecord();
                // Uploads right after stopping; the statMap marker keeps a later call for the same
                // sentence in this attempt from uploading again.
                updateTranslate();
                String tText = mAudioRecorder.getTranslateText().toString();
                // No recognized text after stopping: a toast is shown and the score line is
                // cleared.
                if (TextUtils.isEmpty(tText)) {
                    ToastUtils.show("你还未发音呢");
                    scoresText.setText("");
                }
            }
            recordProgressBar.setProgress(0);
        } else {
            double progress = interval * 100.0 / recordSpeakTime;
            if (progress > 100) progress = 100;
            recordProgressBar.setProgress((int) progress);
            // The recording label is shown until the ring passes 90. With speakTime 4000 that is
            // up to 5400 ms.
            if (progress <= 90)
                scoresText.setText("正在录音...");
        }

        // diandu_play is shown while audio plays and diandu_pause otherwise; onClick sets the same
        // pairing when it starts or stops playback.
        if (isPlaying()) {
            playBtn.setImageResource(R.drawable.diandu_play);

        } else {
            playBtn.setImageResource(R.drawable.diandu_pause);
        }

        // Comparing on every tick picks up recognition results that arrive without a translate
        // callback.
        compareText();
    }

    private void startRecord() {
        // A tap while recording is ignored, so startAudioTime and the attempt state are not reset
        // mid-recording.
        if (mAudioRecorder.isRecording()) return;

        // Stops reference playback through DianDuAudioMgr before recording begins.
        if (isPlaying()) {
            playBtn.setImageResource(R.drawable.diandu_pause);
            DianDuAudioMgr.stop();
        }

        startAudioTime = System.currentTimeMillis();
        // Points the recognizer at the recorder's voice file when the recorder reports one.
        if (mAudioRecorder.getVoicePath() != null) {
            RecognitionDataMan.getDataMan().setAudioPath(mAudioRecorder.getVoicePath());
        }

        // Clears the upload marker and the last attempt's texts, so this new attempt at the same
        // sentence is scored, kept and uploaded afresh.
        statMap.remove(speakText);
        translateText = "";
        lastCompareTranslateText = "";
        prevTranslateText = null;
        mAudioRecorder.startAudioRecord();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.tormevex.video.R.id.recordBtn || id == com.tormevex.video.R.id.recordProgressBar) {
            startRecord();
        } else if (id == R.id.playBtn || id == com.tormevex.video.R.id.playProgressBar) {
            // Playback is refused while recording, with a toast.
            if (mAudioRecorder.isRecording()) {
                ToastUtils.show("正在录音,请等待");
            } else if (isPlaying()) {
                playBtn.setImageResource(R.drawable.diandu_pause);
                DianDuAudioMgr.stop();
            } else {
                // Loads the audio for speakUrl and plays it on FollowReadDataMan's shared player;
                // the icon changes only once loading succeeds, and a failure shows a toast.
                FollowReadDownloadMgr.loadAudio(speakUrl, new FollowReadDownloadMgr.AudioLoadListener() {
                    @Override
                    public void load(String path, String url) {
                        playBtn.setImageResource(R.drawable.diandu_play);
                        FollowReadDataMan.getDataMan().startMediaPlayer(path);
                    }

                    @Override
                    public void fail(String msg, String url) {
                        ToastUtils.show("读取数据失败，请检查网络");
                    }
                });
            }
        } else if (id == com.tormevex.video.R.id.playInputBtn || id == com.tormevex.video.R.id.playInputProgressBar) {
            String fId = getFollowId();
            // Looks up the saved attempt by follow id; a missing record and a missing file both
            // show the same toast.
            Peiyin pin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(fId);
            if (pin == null) {
                ToastUtils.show("你还未发音呢");
            } else {
                String path = pin.getLocalPath();
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.show("你还未发音呢");
                } else {

                    // Restores the saved text and its score before playback, so the score shown
                    // matches the recording played.
                    translateText = pin.getTranslateText();
                    updateScores(this.translateText);
                    // Set before playback starts, so the next tick tracks this file's progress on
                    // playInputProgressBar.
                    playInputPath = file.getAbsolutePath();
                    DianDuAudioMgr.startPlayVoice(file.getAbsolutePath(), new DianDuAudioMgr.SuccessListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void playover() {

                        }
                    });
                }
            }
        }

    }

    public File getAudio() {
        return mAudioRecorder.getAudio();
    }

    public long getAudioLength() {
        return mAudioRecorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        return mAudioRecorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(IAudioRecorderActionListener l) {
        mAudioRecorder.setAudioRecorderActionListener(l);
    }

    public void setAudioPlayerActionListener(IAudioPlayerActionListener l) {
        mAudioRecorder.setAudioPlayerActionListener(l);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns true only when the recorder has an audio file that exists on disk; the flag plays no
     * part.
     */
    public boolean hasContent(boolean trim) {
        if (getAudio() != null && getAudio().exists()) return true;
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone: the poll stops, so its thread no longer holds this view and screen.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Returns an empty Bundle and restores nothing, so after recreation the view starts with
        // none of its earlier fields.
        super.onSaveInstanceState();
        return new Bundle();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
    }

    public boolean isPostPanelVisible() {
        return mAudioRecorder.getVisibility() == View.VISIBLE;
    }

    public void hidePostPanel() {
        mAudioRecorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long maxRecordTimeInMillis) {
        mAudioRecorder.setMaxRecordTime(maxRecordTimeInMillis);
    }

    public void stopVoicePlaying() {
        mAudioRecorder.stopVoicePlaying();
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    /**
     * Sets only the field, which updateTranslate uploads; compareText and saveToDb read the
     * recorder's text instead.
     */
    public void setTranslateText(String tText) {
        translateText = tText;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Uploads at most once per speakText per attempt, and needs a network, a recorded file and
     * non-empty speakText. The statMap mark is set before the thread starts, so a failed upload is
     * not retried until startRecord clears it. tText is captured at call time.
     */
    private void updateTranslate() {

        // Created on the calling UI thread, so the delayed runnable below runs there and may touch
        // views and data managers.
        final Handler handler = new Handler();
        String value = statMap.get(speakText);
        if (value != null) return;
        if (!AndroidUtils.checkNetwork(getContext())) return;
        final String tText = translateText;
        if (mAudioRecorder == null) return;
        final File file = mAudioRecorder.getAudio();
        if (file == null || TextUtils.isEmpty(speakText)) return;
        final String speakPath = file.getAbsolutePath();
        statMap.put(speakText, "1");
        try {
            final Map<String, String> map = new HashMap<String, String>();
            // upload the recording, then report the uploaded url on the ui thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(speakPath);
                    try {
                        String back = FileUploadUtil.uploadSubmit(
                                "http://upload.example/filesystem/file.s", map,
                                new File[]{file});
                        // Acts only on a JSON reply whose code is "200"; the uploaded URL comes
                        // from file1, falling back to file0. Any other reply does nothing.
                        JSONObject jsonObject = new JSONObject(back);
                        String status = jsonObject.optString("code");
                        if ("200".equals(status)) {
                            String speakUrl = jsonObject.optString("file1");
                            if (TextUtils.isEmpty(speakUrl))
                                speakUrl = jsonObject.optString("file0");
                            final String sUrl = speakUrl;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // speakText, contentType and speakTime are read when this
                                        // runs, not when the upload began. sUrl and tText are
                                        // captured values.
                                        TranslateDataMan.getDataMan().updateTranslate(speakText, contentType, sUrl, tText);
                                        postBean(sUrl, speakTime, tText);
                                    } catch (Exception ex) {
                                    }

                                }
                            }, 100);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Posts only when auto-share is on, a user is logged in, contentType splits into exactly two
     * parts, and the text is non-empty. For example, "88#lesson" gives target "88" and source
     * "lesson". The local targetId shadows the field.
     */
    private void postBean(String uploadUrl, int speakTime, String tText) {
        boolean isAutoShare = KouyuDataMan.getDataMan().isAuotoShareVoice();
        if (!isAutoShare) return;
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) return;
        if (contentType == null || !contentType.contains("#"))
            return;
        String[] splitStr = contentType.split("#");
        if (splitStr.length != 2) return;
        String targetId = splitStr[0];
        String type = splitStr[1];
        if (TextUtils.isEmpty(tText)) return;

        String imgUrl = user.getHeadImgUrl();

        Comment bean = new Comment();
        bean.setSource(type);
        bean.setContent("");
        bean.setTranslateText(tText);
        bean.setTargetId(targetId);
        bean.setFromId(String.valueOf(user.getUserId()));
        bean.setFromLabel(user.getNickname());
        bean.setCreateTime(new Date().getTime());
        bean.setContentType(1);
        bean.setToTargetId("0");
        bean.setFromImgUrl(imgUrl);
        bean.setSpeakTime(speakTime);
        bean.setSpeakUrl(uploadUrl);
        CommentDataMan.getCommentDataMan().postComment(bean, null);
    }

    public PeiyiListener getPeiyinListener() {
        return peiyinListener;
    }

    public void setPeiyinListener(PeiyiListener peiyinListener) {
        this.peiyinListener = peiyinListener;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Notified after saveToDb has stored a recording.
     */
    public interface PeiyiListener {
        public void peiyiOver();
    }
}
