/*
 * Exercises the lesson list screen through the launched MainActivity and the shared model
 * singleton. Tests reach into list rows by position and view id, collect every MediaPlayer through
 * a create listener, and read drawables back as the resource ids they were inflated from. They
 * cover row looks for locked and open lessons, song previews and their progress bar, what the
 * start button opens, unlocking through a rewarded video, the interstitial ad cadence and the
 * completeness rule for a lesson.
 */
package com.valroro.beatboxlivelessons.fragments;

import static com.wa.common.TestApp.openList;
import static com.wa.common.TestApp.row;
import static com.wa.common.TestApp.shown;
import static com.wa.common.TestApp.tap;
import static com.wa.common.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.UnityAds;
import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Beat;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;
import com.wa.common.AudioRecorder;
import com.wa.common.MainActivity;
import com.wa.common.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectLessonFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.launch();
    }

    private Lesson lesson(int i) {
        return Model.getInstance().getLessonList().get(i);
    }

    private int drawableOf(int position, int viewId) {
        // Robolectric records which drawable resource an image came from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) row(activity, position, viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEachLessonAndLockedRowsForwardTapsToTheirStartButton() {
        openList(activity);
        assertTrue(shown(activity) instanceof SelectLessonFragment);
        for (int i = 0; i < 4; i++) {
            // Only the first lesson starts unlocked.
            boolean locked = i > 0;
            TextView title = (TextView) row(activity, i, R.id.lesson_title);
            assertEquals("Lesson " + (i + 1), title.getText().toString());
            assertEquals(locked ? 0xff5c5a5a : 0xffffffff, title.getCurrentTextColor());
            assertEquals(locked ? R.drawable.start_lock : R.drawable.start, drawableOf(i, R.id.lesson_start_btn));
            assertEquals(locked ? View.VISIBLE : View.GONE, row(activity, i, R.id.item_touch_zone).getVisibility());
        }
        // A locked row's touch zone sits over its start button and answers with the unlock dialog.
        tap(row(activity, 2, R.id.item_touch_zone));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void previewPlaysOneSongAtATimeAndShowsItsProgress() throws Exception {
        // Row 1 is unlocked so its play button accepts touches for the switch between previews.
        lesson(1).setLocked(false);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openList(activity);

        touch(row(activity, 0, R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        MediaPlayer first = players.get(0);
        assertEquals(new File(activity.getExternalFilesDir(null), "lesson2.ogg").getPath(),
                shadowOf(first).getSourceUri().toString());
        assertTrue(first.isPlaying());
        // Advancing a quarter of SONG_MS should move the bar to 25, so progress runs from 0 to 100
        // over the song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TestApp.SONG_MS / 4));
        assertBarReaches(25, 0);

        // A second touch on the playing row stops it: its player is released and the bar returns
        // to 0.
        touch(row(activity, 0, R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertBarReaches(0, 0);

        // Starting row 1 while row 0 plays releases row 0's second player and swaps the icons;
        // players.get(2) belongs to row 1.
        touch(row(activity, 0, R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        touch(row(activity, 1, R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(R.drawable.play, drawableOf(0, R.id.lesson_play_btn));
        assertEquals(R.drawable.stop, drawableOf(1, R.id.lesson_play_btn));
        assertTrue(players.get(2).isPlaying());

        // Letting a full song length pass ends playback on its own, releasing the player and
        // resetting the icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TestApp.SONG_MS));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertEquals(R.drawable.play, drawableOf(1, R.id.lesson_play_btn));
    }

    @Test
    public void anUnreadableSongPlaysNoPreview() {
        TestApp.unreadable(activity, lesson(0).getSourceSongSample());
        openList(activity);
        touch(row(activity, 0, R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.play, drawableOf(0, R.id.lesson_play_btn));
    }

    /**
     * The bar follows a timer thread of its own, so its value is waited for.
     */
    private void assertBarReaches(int progress, int position) throws InterruptedException {
        ProgressBar bar = (ProgressBar) row(activity, position, R.id.lesson_progress_bar);
        // At most 40 tries of 50 ms, about two seconds of real time, idling the main looper each
        // time so posted bar updates get applied.
        for (int wait = 0; wait < 40 && bar.getProgress() != progress; wait++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void startOpensTheLessonOrItsCompletionScreen() throws Exception {
        openList(activity);
        tap(row(activity, 0, R.id.lesson_start_btn));
        assertTrue(shown(activity) instanceof LessonFragment);
        assertEquals("LESSON 1", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());

        activity.back();
        TestApp.idle();
        // Giving every beat a saved recording, here 100 zero bytes at 44100 Hz, makes the lesson
        // complete, so the same start button now opens the completion screen.
        for (Beat beat : lesson(0).getBeatList()) {
            String recording = activity.getExternalFilesDir(null) + "/" + beat.getSourceSample() + ".wav";
            AudioRecorder.saveToWav(new byte[100], recording, 44100);
            beat.setRecordedSample(recording);
        }
        tap(row(activity, 0, R.id.lesson_start_btn));
        assertTrue(shown(activity) instanceof CompleteLessonFragment);
    }

    @Test
    public void aLockedLessonUnlocksOnlyAfterARewardedVideo() throws Exception {
        openList(activity);
        // Declining the dialog changes nothing and shows no toast.
        TestApp.answerUnlock(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        assertNull(ShadowToast.getLatestToast());

        TestApp.answerUnlock(activity, 1, DialogInterface.BUTTON_POSITIVE);
        // Without a prepared video, accepting only shows a toast and the lesson stays locked.
        assertEquals("Can't show the ads. Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(lesson(1).isLocked());

        UnityAds.prepareVideoForTest();
        TestApp.answerUnlock(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(lesson(1).isLocked());
        // The unlock is written to the saved lessons file as well as to the model.
        assertFalse(TestApp.savedLessons().get(1).isLocked());
        assertEquals(View.GONE, row(activity, 1, R.id.item_touch_zone).getVisibility());
        assertEquals(R.drawable.start, drawableOf(1, R.id.lesson_start_btn));
        // Only the lesson answered for is unlocked.
        assertTrue(lesson(2).isLocked());
    }

    @Test
    public void everyThirdOpeningOfTheListShowsAnAdWazzFirst() {
        int openings = 0;
        // The Wazz ad is ready from launch; the list is opened, at most three times, until that ad
        // has been used and reports not ready.
        while (activity.getWazzAdvertising().isAdReady()) {
            assertTrue(++openings <= 3);
            openList(activity);
            activity.back();
            TestApp.idle();
        }
        for (int i = 0; i < 3; i++) {
            // Each of the next three openings happens with no interstitial shown yet; only after
            // the third does exactly one appear.
            assertEquals(0, countLogs(InterstitialAd.LOG_TAG, "placeholder ad shown"));
            openList(activity);
            activity.back();
            TestApp.idle();
        }
        assertEquals(1, countLogs(InterstitialAd.LOG_TAG, "placeholder ad shown"));
        assertTrue(activity.getmInterstitialAd().isLoaded());
        // A second load follows the shown ad, so one is ready again.
        assertEquals(2, countLogs(InterstitialAd.LOG_TAG, "placeholder ad loaded"));
    }

    private static long countLogs(String tag, String msg) {
        // Counts log entries under the tag whose message matches exactly.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    @Test
    public void aLessonIsCompleteWhenEveryBeatHasARecording() {
        Lesson lesson = new Lesson("Lesson", "song.ogg");
        // A lesson with no beats counts as complete.
        assertTrue(SelectLessonFragment.isLessonComplete(lesson));
        lesson.getBeatList().add(new Beat("a.ogg", "a.wav"));
        // The one-argument Beat has no recorded sample, which makes the lesson incomplete until
        // one is set.
        lesson.getBeatList().add(new Beat("b.ogg"));
        assertFalse(SelectLessonFragment.isLessonComplete(lesson));
        lesson.getBeatList().get(1).setRecordedSample("b.wav");
        assertTrue(SelectLessonFragment.isLessonComplete(lesson));
    }
}
