/*
 * Runs the lesson screen for lesson 0 under Robolectric, with a fake microphone behind
 * ShadowAudioRecord and a listener that keeps every MediaPlayer created. The main test walks a
 * full lesson: playing a beat, recording, checking the saved WAV and model, playback, deletion, a
 * held record button, then the remaining beats up to the result screen. Two more tests cover a
 * lifecycle restart and switching beats while a recording is running.
 */
package com.valroro.beatboxlivelessons.fragments;

import static com.wa.common.TestApp.openList;
import static com.wa.common.TestApp.row;
import static com.wa.common.TestApp.shown;
import static com.wa.common.TestApp.tap;
import static com.wa.common.TestApp.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Beat;
import com.valroro.beatboxlivelessons.model.Model;
import com.wa.common.MainActivity;
import com.wa.common.TestApp;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {
    /**
     * Kept so a test can drive the activity through pause, stop and restart.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        controller = TestApp.start();
        activity = controller.get();
        ShadowAudioRecord.setSource(new TestApp.Microphone());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openList(activity);
        tap(row(activity, 0, R.id.lesson_start_btn));
    }

    private Beat beat(int i) {
        // Reads the live model singleton, so each call sees the recording path the fragment last
        // stored.
        return Model.getInstance().getLessonList().get(0).getBeatList().get(i);
    }

    private TextView tab(int i) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.textTabsLayout)).getChildAt(i);
    }

    private int tabColor(int i) {
        return tab(i).getCurrentTextColor();
    }

    private void assertButtonsShown(int visibility) {
        for (int id : new int[]{R.id.play_recorded, R.id.del_recorded, R.id.next_beat_btn}) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void eachBeatIsListenedToRecordedPlayedBackAndDeletedUpToTheResult() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lesson_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prepared_progressbar).getVisibility());
        touch(activity.findViewById(R.id.src_play), MotionEvent.ACTION_DOWN);
        assertTrue(players.get(0).isPlaying());
        assertTrue(shadowOf(players.get(0)).getSourceUri().toString().endsWith("/lesson2_1.ogg"));

        tap(tab(1));
        assertEquals(0xffffffff, tabColor(0));
        // The play, delete and next buttons stay hidden while the selected beat has no recording.
        assertButtonsShown(View.INVISIBLE);

        TestApp.record(activity, 300);
        File wav = new File(beat(0).getRecordedSample());
        assertEquals(activity.getExternalFilesDir(null), wav.getParentFile());
        byte[] bytes = FileUtils.readFileToByteArray(wav);
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        // Bytes 40 to 43 hold the data chunk size, which must equal everything after the 44-byte
        // header.
        assertEquals(bytes.length - 44, header.getInt(40));
        assertTrue(bytes.length - 44 >= TestApp.Microphone.LOUD.length);
        assertArrayEquals(TestApp.Microphone.LOUD, Arrays.copyOfRange(bytes, 44, 44 + TestApp.Microphone.LOUD.length));
        // Reading the saved lessons file shows the path was persisted, not just set in memory.
        assertEquals(wav.getPath(), TestApp.savedLessons().get(0).getBeatList().get(0).getRecordedSample());
        assertButtonsShown(View.VISIBLE);
        tap(activity.findViewById(R.id.play_recorded));
        // The playback bar's range comes from the beat's recorded length.
        assertEquals(beat(0).getRecLength(), ((ProgressBar) activity.findViewById(R.id.lesson_progress_bar_user)).getMax());

        tap(activity.findViewById(R.id.del_recorded));
        assertNull(beat(0).getRecordedSample());
        assertButtonsShown(View.INVISIBLE);

        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        // The real sleep lets the recording thread capture audio; idling the main looper for three
        // seconds then lets the held recording finish with no ACTION_UP sent.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(new File(beat(0).getRecordedSample()).exists());
        assertButtonsShown(View.VISIBLE);

        // Beats 1 to 3 are reached with the next button; after the last one it hides and only the
        // result button leads on.
        for (int i = 1; i < 4; i++) {
            tap(activity.findViewById(R.id.next_beat_btn));
            assertEquals(0xffffffff, tabColor(i));
            TestApp.record(activity, 100);
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_beat_btn).getVisibility());
        tap(activity.findViewById(R.id.show_result_btn));
        assertTrue(shown(activity) instanceof CompleteLessonFragment);
    }

    @Test
    public void aBeatStillPlaysAfterTheAppComesBack() {
        // Moves the activity through a full background-and-return cycle before the beat is played
        // again.
        controller.pause().stop().restart().resume();
        // as on a device, a released player throws when started
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        touch(activity.findViewById(R.id.src_play), MotionEvent.ACTION_DOWN);
        // players.get(0) is the player made when the lesson opened, so this only passes if that
        // same player is still usable after the restart.
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void tappingAnotherBeatMidRecordingKeepsTheRecordingOnItsBeat() throws Exception {
        TestApp.record(activity, 100);
        String first = beat(0).getRecordedSample();
        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        // Gives the recording thread real time to capture audio before the tab is switched.
        Thread.sleep(100);
        tap(tab(1));
        // The tab tap ends the running take and stores it as a new file on beat 0 rather than on
        // beat 1.
        assertNotEquals(first, beat(0).getRecordedSample());
        assertNull(beat(1).getRecordedSample());
        assertEquals(0xffffffff, tabColor(1));
    }
}
