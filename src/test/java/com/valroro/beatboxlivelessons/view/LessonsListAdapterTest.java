/*
 * Tests the lessons list adapter on its own, outside any screen, by calling getView directly with
 * a plain FrameLayout as parent. A listener records each play toggle as "position on" or "position
 * off". The rebind helper stands in for a list refresh, so the asserts see state kept in the
 * adapter rather than in the row views.
 */
package com.valroro.beatboxlivelessons.view;

import static com.wa.common.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonsListAdapterTest {
    private final ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
    /**
     * Play toggle events in the order the adapter reported them.
     */
    private final List<String> playPause = new ArrayList<>();

    private LessonsListAdapter adapter(Lesson... lessons) {
        LessonsListAdapter adapter = new LessonsListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(lessons));
        adapter.setOnTrackPlayPauseListener((position, play) -> playPause.add(position + (play ? " on" : " off")));
        return adapter;
    }

    /**
     * What the list does on notifyDataSetChanged: every row is bound again.
     */
    private static void rebind(LessonsListAdapter adapter, View... rows) {
        for (int i = 0; i < rows.length; i++) {
            adapter.getView(i, rows[i], null);
        }
    }

    @Test
    public void onlyOnePlayToggleStaysOnAndAToggleSwitchedOffStaysOff() {
        LessonsListAdapter adapter = adapter(new Lesson("A", "a.ogg"), new Lesson("B", "b.ogg"));
        // Two rows are kept and reused for every rebind, as a ListView recycles them.
        View[] rows = {adapter.getView(0, null, parent), adapter.getView(1, null, parent)};

        touch(rows[0].findViewById(R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        rebind(adapter, rows);
        // Turning row 1 on reports it before row 0 is switched off, which fixes the expected order
        // below.
        touch(rows[1].findViewById(R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        rebind(adapter, rows);
        assertEquals(Arrays.asList("0 on", "1 on", "0 off"), playPause);

        // Switching the active row off must not turn row 0 back on after the rebind.
        touch(rows[1].findViewById(R.id.lesson_play_btn), MotionEvent.ACTION_DOWN);
        rebind(adapter, rows);
        assertEquals(Arrays.asList("0 on", "1 on", "0 off", "1 off"), playPause);
    }

    @Test
    public void aRecycledRowTakesTheLookOfItsNewLesson() {
        Lesson locked = new Lesson("Locked", "a.ogg");
        locked.setLocked(true);
        LessonsListAdapter adapter = adapter(locked, new Lesson("Open", "b.ogg"));

        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_touch_zone).getVisibility());
        assertFalse(row.findViewById(R.id.lesson_play_btn).isEnabled());
        ((ProgressBar) row.findViewById(R.id.lesson_progress_bar)).setProgress(40);

        // Rebinding the same view, with its bar left at 40, to an open lesson must reset
        // everything the locked lesson changed.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("Open", ((TextView) row.findViewById(R.id.lesson_title)).getText().toString());
        assertEquals(0xffffffff, ((TextView) row.findViewById(R.id.lesson_title)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.item_touch_zone).getVisibility());
        assertTrue(row.findViewById(R.id.lesson_play_btn).isEnabled());
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.lesson_progress_bar)).getProgress());
        ImageView start = row.findViewById(R.id.lesson_start_btn);
        assertEquals(R.drawable.start, shadowOf(start.getDrawable()).getCreatedFromResId());

        // Binding back to the locked lesson shows the changes go both ways, not just from locked
        // to open.
        adapter.getView(0, row, parent);
        assertEquals(R.drawable.start_lock, shadowOf(start.getDrawable()).getCreatedFromResId());
        assertEquals(0xff5c5a5a, ((TextView) row.findViewById(R.id.lesson_title)).getCurrentTextColor());
    }
}
