/*
 * Drives the completion screen end to end. Each test records every beat of a lesson through
 * TestApp helpers, opens the lesson from the list and checks what the screen builds and does. The
 * main test reads back the mixed WAV and compares bytes at each beat's offset, then follows the
 * play, repeat and next-lesson buttons. The others cover the final lesson, a deleted recording and
 * an unreadable song file.
 */
package com.valroro.beatboxlivelessons.fragments;

import static com.wa.common.TestApp.openList;
import static com.wa.common.TestApp.row;
import static com.wa.common.TestApp.shown;
import static com.wa.common.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.wa.common.MainActivity;
import com.wa.common.TestApp;
import com.wa.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompleteLessonFragmentTest {
    /**
     * Length in bytes of each fake beat recording; the mix checks below use it to find where each
     * beat's bytes end.
     */
    private static final int BEAT_BYTES = 100;
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = TestApp.launch();
    }

    private Lesson recordAll(int lessonId) {
        return TestApp.recordAll(activity, lessonId, BEAT_BYTES);
    }

    private void open(int lessonId) {
        openList(activity);
        // Tapping start on a lesson whose beats all have recordings lands on the completion screen
        // rather than the lesson screen.
        tap(row(activity, lessonId, R.id.lesson_start_btn));
        assertTrue(shown(activity) instanceof CompleteLessonFragment);
    }

    @Test
    public void recordedBeatsAreMixedIntoASongThatPlaysBesideTheOriginal() throws Exception {
        Lesson lesson = recordAll(0);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open(0);

        byte[] song = Utils.readWav(lesson.getRecordedSongSample());
        int[] times = lesson.getBeatTimes();
        int[] sequence = lesson.getBeatSequence();
        // Scaling by 88.2 (44100 samples a second times two bytes, over 1000) turns a beat time
        // into a byte offset, and the song ends where the last beat's BEAT_BYTES end.
        assertEquals((int) (times[times.length - 1] * 88.2) + BEAT_BYTES, song.length);
        for (int i : new int[]{0, 1, 5, 16}) {
            // Clearing the low bit keeps the offset on a two-byte sample boundary; an offset of
            // 1323 becomes 1322.
            int offset = (int) (times[i] * 88.2) & ~1;
            // The asserts expect each recording's bytes to hold its beat index plus one, so the
            // first and last byte of a placed beat name which beat went there, and the byte just
            // past it is silence.
            assertEquals(sequence[i] + 1, song[offset]);
            assertEquals(sequence[i] + 1, song[offset + BEAT_BYTES - 1]);
            assertEquals(0, song[offset + BEAT_BYTES]);
        }
        assertEquals(sequence[17] + 1, song[song.length - 1]);
        assertTrue(((TextView) activity.findViewById(R.id.textView3)).getText().toString().contains("Lesson 1"));

        tap(activity.findViewById(R.id.play_src));
        // The create listener appends every player, so the last one is the player this tap
        // created.
        MediaPlayer original = players.get(players.size() - 1);
        assertTrue(shadowOf(original).getSourceUri().toString().endsWith("/lesson2.ogg"));
        assertTrue(original.isPlaying());
        assertEquals(1f, shadowOf(original).getLeftVolume(), 0f);
        assertEquals(TestApp.SONG_MS, ((ProgressBar) activity.findViewById(R.id.play_src_progress)).getMax());

        tap(activity.findViewById(R.id.play_recorded));
        // Starting the recorded song releases the original's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(original).getState());
        assertEquals(0f, shadowOf(players.get(players.size() - 1)).getLeftVolume(), 0f);
        assertEquals(TestApp.SONG_MS, ((ProgressBar) activity.findViewById(R.id.recorded_progress)).getMax());

        tap(activity.findViewById(R.id.repeat_btn));
        assertTrue(shown(activity) instanceof LessonFragment);
        // Back returns from the lesson screen to the completion screen, where next lesson is then
        // tapped.
        activity.back();
        TestApp.idle();
        tap(activity.findViewById(R.id.next_lesson_btn));
        assertTrue(shown(activity) instanceof SelectLessonFragment);
    }

    @Test
    public void theLastLessonHasNoNextLesson() {
        recordAll(3);
        open(3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_lesson_btn).getVisibility());
    }

    @Test
    public void aMissingRecordingGivesAToastAndNoSong() {
        Lesson lesson = recordAll(0);
        new File(lesson.getBeatList().get(2).getRecordedSample()).delete();
        open(0);
        assertEquals("Error loading beats. May be files was deleted. Please repeat the lesson", ShadowToast.getTextOfLatestToast());
        // With one beat file gone the mix is abandoned and the lesson keeps no song path.
        assertNull(lesson.getRecordedSongSample());
    }

    @Test
    public void anUnreadableSongLeavesThePlayButtonsIdleAndRepeatWorking() {
        TestApp.unreadable(activity, recordAll(0).getSourceSongSample());
        open(0);
        // These taps only need to run without throwing when the player could not load the file.
        tap(activity.findViewById(R.id.play_src));
        tap(activity.findViewById(R.id.play_recorded));
        tap(activity.findViewById(R.id.repeat_btn));
        assertTrue(shown(activity) instanceof LessonFragment);
    }
}
