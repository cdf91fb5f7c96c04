/*
 * Boots the real MainActivity and checks the launch state: the start screen in place, full screen,
 * both ads ready, and the built-in lessons saved to the external files folder with each sound file
 * copied there by StartFragment.
 */
package com.wa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.fragments.StartFragment;
import com.valroro.beatboxlivelessons.model.Beat;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsStartScreenSavesBuiltInLessonsAndCopiesSounds() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs work posted to the main looper during startup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment) instanceof StartFragment);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getmInterstitialAd().isLoaded());
        assertTrue(activity.getWazzAdvertising().isAdReady());

        File dir = activity.getExternalFilesDir(null);
        // The model's JSON path points into the same external files folder.
        assertEquals(new File(dir, Model.JSON_FILENAME).getPath(), Model.getInstance().getJsonFullPath());
        List<Lesson> lessons = TestApp.savedLessons();
        assertEquals(4, lessons.size());
        for (int i = 0; i < lessons.size(); i++) {
            assertEquals("Lesson " + (i + 1), lessons.get(i).getTitle());
            // Only the first lesson starts unlocked.
            assertEquals(i > 0, lessons.get(i).isLocked());
            // A non-empty file shows the asset was really copied; a missing file has length 0.
            assertTrue(new File(dir, lessons.get(i).getSourceSongSample()).length() > 0);
            for (Beat beat : lessons.get(i).getBeatList()) {
                assertTrue(new File(dir, beat.getSourceSample()).length() > 0);
            }
        }
    }
}
