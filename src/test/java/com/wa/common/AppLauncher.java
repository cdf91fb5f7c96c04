package com.wa.common;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, with Robolectric as its host (README): it creates the real MainActivity,
 * taps the start button and prints what the start screen and the lesson list show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        MainActivity activity = TestApp.launch();
        System.out.println("Shown: " + shown(activity));
        ListView list = TestApp.openList(activity);
        System.out.println("Shown: " + shown(activity));
        // A ListView holds only the rows it has laid out, so this may print fewer lessons than the
        // model holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The touch zone shows only on locked rows, so its visibility tells locked from open.
            boolean locked = row.findViewById(R.id.item_touch_zone).getVisibility() == View.VISIBLE;
            System.out.println("  " + ((TextView) row.findViewById(R.id.lesson_title)).getText()
                    + (locked ? "  (locked)" : "  (open)"));
        }
    }

    private static String shown(MainActivity activity) {
        return TestApp.shown(activity).getClass().getSimpleName();
    }
}
