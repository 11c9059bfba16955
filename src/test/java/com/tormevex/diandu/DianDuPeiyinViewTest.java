/*
 * Robolectric tests of the follow-read panel inside ImageClickReadTabActivity, run against a stub
 * server. setUp starts the server, records every /translate/update request into reports, gives all
 * media a 2000 ms length and a silent microphone, and opens the first page of the first stub book.
 * The helpers tap a line, record while feeding partial recognition results, read a line's comments
 * and wait for reports. The tests then check the score text, the locally kept Peiyin row and file,
 * the upload and its report, comment sharing, the panel's timer after destroy, and that the
 * reference audio stops when recording starts.
 */
package com.tormevex.diandu;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.RoundProgressBar;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.testutil.TestServer;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.xiaoxue.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DianDuPeiyinViewTest {
    private StubServer server;
    /**
     * A thread-safe list, so the stub server's route callback can add reports while the test's
     * wait loops read the size and entries.
     */
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
    private DianDuPeiyinView peiyin;
    private PublishAudioRecorder recorder;
    private TextView scoresText;
    private ActivityController<ImageClickReadTabActivity> screen;
    private ImageClickReadTabActivity reader;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server is started for each test, and the report route is registered on it
        // before the activity is built.
        server = TestServer.start();
        // watch the follow-read reports the panel sends
        server.route("/translate/update", new StubServer.Route() {
            @Override
            public Object answer(StubServer.Req req) {
                // Each report's request parameters are kept in arrival order and echoed back as
                // the response body.
                reports.add(req.params);
                return req.params;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 2000 ms duration with no preparation delay, so
                // reference audio and play-back prepare at once and end after a known time.
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        // a silent microphone
        ShadowAudioRecord.setSource(microphone((byte) 0));
        // The books are parsed from the stub data file with the app's own Gson. This gives the
        // intent the same book and page objects, and the same line ids, that the activity expects.
        List<DianDu> books = ETMan.getMananger().getGson().fromJson(
                new String(Files.readAllBytes(new File("stubs/server/data/diandu_books.json").toPath()), "UTF-8"),
                new TypeToken<List<DianDu>>() {
                }.getType());
        // The first book and its first page travel as the "book" and "page" extras, which
        // ImageClickReadTabActivity needs in order to show a page.
        Intent intent = new Intent().putExtra("book", books.get(0)).putExtra("page", books.get(0).getPages().get(0));
        screen = Robolectric.buildActivity(ImageClickReadTabActivity.class, intent).setup();
        reader = screen.get();
        // Runs the main-looper tasks due within 100 ms, so the page's line areas and the panel
        // exist before the view lookups below.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        peiyin = (DianDuPeiyinView) reader.findViewById(R.id.peiyin);
        // These ids come from the video and user modules' R classes, because the panel's inner
        // views are declared in those modules' resources.
        scoresText = (TextView) reader.findViewById(com.tormevex.video.R.id.scoresText);
        recorder = (PublishAudioRecorder) peiyin.findViewById(com.tormevex.user.R.id.lv_record);
    }

    /** A microphone at the pace of real time (20 ms of 16 kHz 16-bit mono per read) that hears one level. */
    private static ShadowAudioRecord.AudioRecordSource microphone(final byte level) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // On interrupt the read returns 0 bytes and fills nothing, so a recorder
                    // thread that is being stopped ends its read without data.
                    return 0;
                }
                // 640 bytes is one 20 ms read: 16000 samples per second × 0.02 s = 320 samples,
                // and 320 × 2 bytes = 640. A smaller requested size caps it.
                int n = Math.min(size, 640);
                Arrays.fill(data, offset, offset + n, level);
                return n;
            }
        };
    }

    /** Taps the line's area on the page, which points the panel at it. */
    private void tapLine(int index) {
        ((ViewGroup) reader.currentTab.getView()).getChildAt(index).performClick();
    }

    /** Records, the recogniser hears the text meanwhile, and the panel stops by itself. */
    private void recordSaying(String text) {
        // Clicking the record button starts the PublishAudioRecorder synchronously, which the
        // assertion relies on before any looper idling.
        peiyin.findViewById(com.tormevex.video.R.id.recordBtn).performClick();
        assertTrue(recorder.isRecording());
        // the last words are heard near the end, past the "recording" hint
        final RoundProgressBar ring = (RoundProgressBar) peiyin.findViewById(com.tormevex.video.R.id.recordProgressBar);
        // The wait uses the ring's progress value rather than time, so it does not depend on how
        // fast the test machine runs.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progressOf(ring) > 90;
            }
        });
        // The partial result is delivered while the recorder is still running. The panel is then
        // expected to stop on its own, which the next wait observes.
        hear(text);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !recorder.isRecording();
            }
        });
    }

    /** The recogniser hears the text while the recording goes on. */
    private static void hear(String text) {
        // The recogniser callback expects a Bundle holding an ArrayList of candidate strings under
        // RESULTS_RECOGNITION. Here it holds a single candidate.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(text)));
        // The panel creates the recogniser. Its shadow is taken from the latest instance so the
        // callback reaches the listener the panel registered.
        ShadowSpeechRecognizer speech = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        speech.triggerOnPartialResults(results);
    }

    private static int progressOf(RoundProgressBar ring) {
        // Reads the ring's private progress field by reflection; the waits compare it against 0
        // and 90.
        return ReflectionHelpers.<Integer>getField(ring, "progress");
    }

    /**
     * Fetches page 1 of a line's "diandu" comments through the app's CommentDataMan and blocks
     * until onComplete delivers the list. A failure adds nothing, so the wait keeps polling.
     */
    private List<Comment> comments(long lineId) {
        final List<List<Comment>> answer = new ArrayList<List<Comment>>();
        CommentDataMan.getCommentDataMan().listComments(lineId, "diandu", 1, new HttpModuleHandleListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object input, Object datas) {
                answer.add((List<Comment>) datas);
            }

            @Override
            public void onFail(Object input, String msg) {
            }
        });
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        // Exactly one answer is expected per call, so the first entry is the fetched list.
        return answer.get(0);
    }

    private void waitForReports(final int n) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the panel reports 100 ms after the upload answers
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // At least n, not exactly n, so a report that arrives late from earlier work does
                // not fail the wait.
                return reports.size() >= n;
            }
        });
    }

    @Test
    public void recordingIsScoredKeptUploadedReportedAndPlayedBack() throws Exception {
        // Child 3 of the page view is the line stored under id 1003, as the kept row and the
        // report's contentType below confirm.
        tapLine(3);
        recordSaying("goodbye");
        // A recognised text equal to the line's text yields this exact score string, which is the
        // full-match result.
        assertEquals("100  perfect!!!", scoresText.getText().toString());

        // the latest attempt is kept, as the whole recording
        Peiyin kept = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin("1003");
        assertEquals("goodbye", kept.getTranslateText());
        byte[] recorded = Files.readAllBytes(recorder.getAudio().toPath());
        // More than 44 bytes shows that audio data was written after the file's leading header,
        // not just an empty header.
        assertTrue(recorded.length > 44);
        // The kept Peiyin row points at a local file with the same bytes as the recorder's output,
        // so the whole recording is stored.
        assertArrayEquals(recorded, Files.readAllBytes(new File(kept.getLocalPath()).toPath()));

        // the recording is uploaded, then reported with the url it got
        waitForReports(1);
        Map<String, String> report = reports.get(0);
        assertEquals("1003#diandu", report.get("contentType"));
        assertEquals("goodbye", report.get("translateText"));
        String url = report.get("speakUrl");
        // The uploaded copy is located by the last path segment of speakUrl. For example, a url
        // ending in "/abc" maps to the file abc in the server's upload directory.
        File uploaded = new File(server.uploadDir(), url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(recorded, Files.readAllBytes(uploaded.toPath()));
        // nobody is logged in: nothing is shared
        assertTrue(comments(1003).isEmpty());

        // play-back of the kept attempt moves its ring
        scoresText.setText("");
        // The score text was cleared just before, so seeing it again proves that play-back
        // restores the kept attempt's score.
        peiyin.findViewById(com.tormevex.video.R.id.playInputBtn).performClick();
        assertEquals("100  perfect!!!", scoresText.getText().toString());
        final RoundProgressBar ring = (RoundProgressBar) peiyin.findViewById(com.tormevex.video.R.id.playInputProgressBar);
        // The play-back ring moving above 0 shows that the kept recording is actually playing, and
        // that the 2000 ms fake length lets it progress.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progressOf(ring) > 0;
            }
        });
    }

    @Test
    public void wordsHeardBeforeTheRecorderStopsAtItsOwnLimitAreUploaded() {
        tapLine(3);
        // A 500 ms limit makes the recorder stop at its own limit, instead of the panel stopping
        // it after recognition.
        peiyin.setMaxRecordTime(500);
        peiyin.findViewById(com.tormevex.video.R.id.recordBtn).performClick();
        // Idling here lets recording start and the recogniser be created before hear looks it up.
        ShadowLooper.idleMainLooper();
        hear("goodbye");
        // Advancing the looper by the full 500 ms reaches the recorder's limit. The words heard
        // before that point must still go into the report.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(recorder.isRecording());
        waitForReports(1);
        assertEquals("goodbye", reports.get(0).get("translateText"));
    }

    @Test
    public void closingTheReaderStopsThePanelsPoll() {
        // After destroy, the panel's private Timer must be cancelled. java.util.Timer.schedule
        // throws IllegalStateException on a cancelled timer, and that exception is the pass
        // condition.
        Timer poll = ReflectionHelpers.getField(peiyin, "timer");
        screen.pause().stop().destroy();
        try {
            poll.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the panel still polls every second");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void sameWordsRecordedAgainAreScoredAndTheNewRecordingKept() throws Exception {
        tapLine(3);
        recordSaying("goodbye");
        // the second attempt hears a louder microphone, so its recording differs from the first
        ShadowAudioRecord.setSource(microphone((byte) 7));
        recordSaying("goodbye");
        assertEquals("100  perfect!!!", scoresText.getText().toString());
        Peiyin kept = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin("1003");
        byte[] recorded = Files.readAllBytes(recorder.getAudio().toPath());
        // The last recorded byte being 7 proves that the recorder's file is the second attempt,
        // and the kept file's bytes must equal it.
        assertEquals(7, recorded[recorded.length - 1]);
        assertArrayEquals(recorded, Files.readAllBytes(new File(kept.getLocalPath()).toPath()));
        // each attempt is uploaded and reported, before the next test starts
        waitForReports(2);
    }

    @Test
    public void referencePlaysUntilRecordingStartsAndAutoShareNeedsALogin() {
        // the tapped line's audio is fetched from the server and played; the panel shows it
        tapLine(2);
        // playBtn comes from the app's own R, unlike the panel's views above.
        final ImageView playBtn = (ImageView) peiyin.findViewById(R.id.playBtn);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the play button's drawable was created from diandu_play. After
                // recording starts it must switch to diandu_pause.
                return shadowOf(playBtn.getDrawable()).getCreatedFromResId() == R.drawable.diandu_play;
            }
        });

        // Saving a user makes someone logged in, which is what lets the panel post the attempt as
        // a comment.
        User user = new User();
        user.setNickname("小明");
        UserDataMan.getUserDataMan().saveUser(user);
        // recording stops the sentence's audio, so it is not recorded too
        recordSaying("Hi I am Wu Yifan");
        // The follow-read data manager releases its player when recording starts, so the reference
        // audio does not end up in the recording.
        assertNull(FollowReadDataMan.getDataMan().getMediaPlayer());
        assertEquals(R.drawable.diandu_pause, shadowOf(playBtn.getDrawable()).getCreatedFromResId());

        waitForReports(1);
        // the comment is posted beside the report, so it may reach the server after it
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !comments(1002).isEmpty();
            }
        });
        List<Comment> shared = comments(1002);
        // Exactly one comment, so the attempt is shared once even though both a report and a
        // comment are sent.
        assertEquals(1, shared.size());
        assertEquals("小明", shared.get(0).getFromLabel());
        // Comment's translateText and speakUrl are read by reflection, and they must match the
        // recognised text and the report's uploaded url.
        assertEquals("Hi I am Wu Yifan", ReflectionHelpers.getField(shared.get(0), "translateText"));
        assertEquals(reports.get(0).get("speakUrl"), ReflectionHelpers.getField(shared.get(0), "speakUrl"));
    }
}
