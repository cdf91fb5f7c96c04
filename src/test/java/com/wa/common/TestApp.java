package com.wa.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Beat;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the app as a user would, with Robolectric as its host.
 */
public class TestApp {
    /**
     * Durations given to ShadowMediaPlayer; 6000 ms per song and 250 ms per beat sample.
     */
    public static final int SONG_MS = 6000;
    public static final int BEAT_MS = 250;

    /**
     * Launches MainActivity. MediaPlayer plays under Robolectric only what it is told of: each
     * lesson's song in the external files folder lasts SONG_MS, each beat sample BEAT_MS.
     */
    public static MainActivity launch() {
        return start().get();
    }

    public static ActivityController<MainActivity> start() {
        // setup runs the activity to resumed; idling then runs posted work so the lesson list is
        // in place before it is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        // Lesson files hold bare names, joined to this folder, so it ends in a slash.
        String dir = activity.getExternalFilesDir(null).getAbsolutePath() + "/";
        for (Lesson lesson : Model.getInstance().getLessonList()) {
            addMedia(dir + lesson.getSourceSongSample(), SONG_MS);
            for (Beat beat : lesson.getBeatList()) {
                addMedia(dir + beat.getSourceSample(), BEAT_MS);
            }
        }
        return controller;
    }

    /**
     * Records every beat of a lesson as the lesson screen would, and unlocks it: beat b's samples
     * all hold b + 1.
     */
    public static Lesson recordAll(MainActivity activity, int lessonId, int beatBytes) {
        // lessonId is an index into the lesson list.
        Lesson lesson = Model.getInstance().getLessonList().get(lessonId);
        lesson.setLocked(false);
        for (int b = 0; b < lesson.getBeatList().size(); b++) {
            byte[] samples = new byte[beatBytes];
            // With beatBytes 100, beat 0 holds a hundred 1s and beat 2 a hundred 3s.
            Arrays.fill(samples, (byte) (b + 1));
            // Lesson 0, beat 1 becomes ".../beat0_1.wav" in the external files folder.
            String filename = activity.getExternalFilesDir(null) + "/beat" + lessonId + "_" + b + ".wav";
            // Written as a WAV at 44100 Hz.
            AudioRecorder.saveToWav(samples, filename, 44100);
            lesson.getBeatList().get(b).setRecordedSample(filename);
        }
        return lesson;
    }

    /**
     * Taps the start button of a locked lesson's row and answers the unlock dialog with a button.
     */
    public static void answerUnlock(MainActivity activity, int position, int button) {
        tap(row(activity, position, R.id.lesson_start_btn));
        // The latest dialog is the one the tap opened; idling runs what the answer posts, such as
        // the Unity Ads stub's report.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Records the beat shown on the lesson screen for some real time: the recorder reads at the
     * microphone's pace.
     */
    public static void record(MainActivity activity, int realMillis) throws InterruptedException {
        // Both touches are ACTION_DOWN because the record button toggles on each press: the first
        // starts, the second stops.
        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        // The microphone sleeps at 88200 bytes per second, so 100 ms records about 8820 bytes.
        Thread.sleep(realMillis);
        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
    }

    /**
     * The lessons as saved in model.json.
     */
    public static List<Lesson> savedLessons() throws IOException {
        String json = FileUtils.readFileToString(new File(Model.getInstance().getJsonFullPath()), "UTF-8");
        // Parsed here with a fresh Gson, so it shows what is on disk, not what Model holds.
        return new Gson().fromJson(json, Model.class).getLessonList();
    }

    /**
     * A song or sample in the external files folder that MediaPlayer can't open.
     */
    public static void unreadable(MainActivity activity, String filename) {
        // ShadowMediaPlayer throws this exception when that file is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity.getExternalFilesDir(null) + "/" + filename), new IOException("unreadable"));
    }

    /**
     * The microphone recorder that AudioRecorder holds now; no call shows it.
     */
    public static AudioRecord recorder() throws ReflectiveOperationException {
        // Read by field name, so renaming audioRecord in AudioRecorder breaks these tests.
        Field audioRecord = AudioRecorder.class.getDeclaredField("audioRecord");
        audioRecord.setAccessible(true);
        return (AudioRecord) audioRecord.get(AudioRecorder.getInstance());
    }

    private static void addMedia(String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * Taps the start button of the start screen, which opens the lesson list.
     */
    public static ListView openList(MainActivity activity) {
        tap(activity.findViewById(R.id.start_btn));
        return activity.findViewById(R.id.lessons_list_view);
    }

    public static View row(MainActivity activity, int position, int viewId) {
        ListView list = activity.findViewById(R.id.lessons_list_view);
        // getChildAt counts only the rows on screen, hence the offset; a row scrolled out of view
        // has no child and fails here.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId);
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * A finger's touch: InteractiveImageView takes touches, not clicks.
     */
    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at (1, 1), inside the view, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idles after every touch, so anything the handler posted runs before the next step.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The microphone, a device: a little quiet, then LOUD again and again, at the pace of 16-bit
     * mono sound at 44.1 kHz.
     */
    public static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * 1000 bytes are 500 16-bit samples, about 11 ms of silence.
         */
        public static final int QUIET_BYTES = 1000;
        public static final byte[] LOUD = {0x10, 0x70, 0x20, 0x60, 0x30, 0x50, 0x40, 0x40};
        /**
         * Counts bytes over all calls, so the quiet start happens once per instance.
         */
        private long read = 0;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, read++) {
                // Byte 1000 is LOUD[0], byte 1009 is LOUD[1]; the pattern repeats every 8 bytes.
                buffer[offset + i] = read < QUIET_BYTES ? 0 : LOUD[(int) ((read - QUIET_BYTES) % LOUD.length)];
            }
            try {
                // 88200 bytes/s is 44100 samples of 2 bytes; 8820 bytes sleep 100 ms, fewer than
                // 89 bytes none.
                Thread.sleep(size * 1000L / 88200);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the recording thread and still returns the bytes
                // written.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }
}
