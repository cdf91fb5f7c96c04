/*
 * Robolectric tests that drive MainActivity through TestApp's touch helpers and check four things:
 * back navigation between the start, list, lesson and completion screens; recordings and unlocks
 * surviving a destroyed activity; the fallback to the built-in lessons when model.json is of
 * another version, empty or cut off; and the microphone after a shutdown mid-recording. Model and
 * AudioRecorder are reached through getInstance and the model file lives in the external files
 * folder, so a test clears the in-memory lesson list when the next launch must read the file.
 */
package com.wa.common;

import static com.wa.common.TestApp.openList;
import static com.wa.common.TestApp.row;
import static com.wa.common.TestApp.shown;
import static com.wa.common.TestApp.tap;
import static com.wa.common.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.AudioRecord;
import android.view.MotionEvent;

import com.google.gson.JsonParser;
import com.unity3d.ads.android.UnityAds;
import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.fragments.CompleteLessonFragment;
import com.valroro.beatboxlivelessons.fragments.LessonFragment;
import com.valroro.beatboxlivelessons.fragments.SelectLessonFragment;
import com.valroro.beatboxlivelessons.fragments.StartFragment;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void everyBackButtonAndTheSystemBackReturnToTheScreenBefore() {
        MainActivity activity = TestApp.launch();
        openList(activity);
        tap(activity.findViewById(R.id.back));
        assertTrue(shown(activity) instanceof StartFragment);

        openList(activity);
        tap(row(activity, 0, R.id.lesson_start_btn));
        tap(activity.findViewById(R.id.back));
        assertTrue(shown(activity) instanceof SelectLessonFragment);

        // Lesson 0 gets every beat recorded and is unlocked, so its start button now leads to the
        // completion screen rather than the lesson screen.
        TestApp.recordAll(activity, 0, 100);
        tap(row(activity, 0, R.id.lesson_start_btn));
        assertTrue(shown(activity) instanceof CompleteLessonFragment);
        tap(activity.findViewById(R.id.back));
        assertTrue(shown(activity) instanceof SelectLessonFragment);

        activity.onBackPressed();
        // Runs the main looper so the fragment change from the back press is applied before the
        // check.
        TestApp.idle();
        assertTrue(shown(activity) instanceof StartFragment);
        assertFalse(activity.isFinishing());
        // On the start screen there is nothing left to pop, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingsAndUnlocksOutliveTheActivity() throws Exception {
        // Keeps the controller so the activity can later be paused, stopped and destroyed.
        ActivityController<MainActivity> first = TestApp.start();
        MainActivity activity = first.get();
        ShadowAudioRecord.setSource(new TestApp.Microphone());
        openList(activity);
        // Readies exactly one rewarded video, so the positive answer unlocks lesson 1 only and
        // lesson 2 stays locked.
        UnityAds.prepareVideoForTest();
        TestApp.answerUnlock(activity, 1, DialogInterface.BUTTON_POSITIVE);
        tap(row(activity, 0, R.id.lesson_start_btn));
        // Holds recording for 100 ms of real time, since the microphone delivers bytes at its real
        // pace.
        TestApp.record(activity, 100);
        String recording = Model.getInstance().getLessonList().get(0).getBeatList().get(0).getRecordedSample();
        first.pause().stop().destroy();

        Model.getInstance().setLessonList(null); // a new process knows only model.json
        TestApp.launch();
        List<Lesson> lessons = Model.getInstance().getLessonList();
        assertEquals(recording, lessons.get(0).getBeatList().get(0).getRecordedSample());
        assertFalse(lessons.get(1).isLocked());
        assertTrue(lessons.get(2).isLocked());
    }

    @Test
    public void aModelOfAnotherVersionIsReplacedByTheBuiltInLessons() throws Exception {
        File json = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Model.JSON_FILENAME);
        // Version 13 differs from the app's version 14, so this old one-lesson list must be
        // dropped.
        FileUtils.writeStringToFile(json, "{\"lessonList\":[{\"title\":\"Old\",\"sourceSongSample\":\"old.ogg\","
                + "\"beatList\":[],\"locked\":false}],\"version\":13}", "UTF-8");
        TestApp.launch();
        List<Lesson> lessons = Model.getInstance().getLessonList();
        assertEquals(4, lessons.size());
        assertEquals("Lesson 1", lessons.get(0).getTitle());
        String saved = FileUtils.readFileToString(json, "UTF-8");
        // Checks that the replaced model was written back with the new version and all four
        // lessons.
        assertEquals(14, JsonParser.parseString(saved).getAsJsonObject().get("version").getAsInt());
        assertTrue(saved.contains("Lesson 4"));
    }

    @Test
    public void anEmptyOrCutModelFileGivesTheBuiltInLessons() throws Exception {
        File json = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Model.JSON_FILENAME);
        // Two bad files: an empty one, and JSON cut off in the middle of a string.
        for (String saved : new String[]{"", "{\"lessonList\":[{\"title\":\"Less"}) {
            FileUtils.writeStringToFile(json, saved, "UTF-8");
            Model.getInstance().setLessonList(null);
            TestApp.launch();
            assertEquals(4, Model.getInstance().getLessonList().size());
        }
    }

    @Test
    public void shutdownMidRecordingSavesItAndTheNextRecordingStartsTheMicrophoneAgain() throws Exception {
        ActivityController<MainActivity> first = TestApp.start();
        ShadowAudioRecord.setSource(new TestApp.Microphone());
        openList(first.get());
        tap(row(first.get(), 0, R.id.lesson_start_btn));
        // Keeps the array itself, so the later assertNotSame compares identity, not contents.
        byte[] before = AudioRecorder.getInstance().getLastRecordedSample();
        touch(first.get().findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        // Gives the recording thread time to read from the microphone before shutdown.
        Thread.sleep(100);
        first.pause().stop().destroy();
        // Destroying the activity must release the recorder, leaving it uninitialised.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, TestApp.recorder().getState());
        assertNotSame(before, AudioRecorder.getInstance().getLastRecordedSample());

        MainActivity activity = TestApp.launch();
        openList(activity);
        tap(row(activity, 0, R.id.lesson_start_btn));
        // Each ACTION_DOWN on the record button toggles recording, so this press starts it and the
        // next one stops it, which shows the recorder was created anew.
        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, TestApp.recorder().getRecordingState());
        touch(activity.findViewById(R.id.rec_btn), MotionEvent.ACTION_DOWN);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, TestApp.recorder().getRecordingState());
    }
}
