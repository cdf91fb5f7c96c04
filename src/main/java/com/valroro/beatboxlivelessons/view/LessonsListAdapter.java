/*
 * Binds a list of lessons to rows that each have a preview play toggle and a start button, and
 * keeps at most one play toggle on at a time. The boolean array, one slot per lesson, is the only
 * record of which toggle is on: getView copies it into each row's button, and onChecked,
 * disableAll and onCompletion change it and then ask the list to redraw. Each button is tagged
 * with its row position so the handlers know which lesson was pressed. Play and pause requests are
 * passed on to the OnTrackPlayPauseListener, and start taps go to the start listener that the
 * caller sets.
 */
package com.valroro.beatboxlivelessons.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.wa.common.InteractiveImageView;

import java.util.Arrays;
import java.util.List;

public class LessonsListAdapter extends BaseAdapter implements InteractiveImageView.OnCheckedListener, MediaPlayer.OnCompletionListener {
	public static final String LOG_TAG = LessonsListAdapter.class.getSimpleName();

	private List<Lesson> lessonList;
	/**
	 * One slot per lesson, indexed by row position, sized from the list when the adapter is built.
	 */
	private boolean[] togglesPlayBtn; //toggle state for play buttons (which start playback for lesson's preview)
	private Context context;
	private InteractiveImageView.OnClickListener onStartClickListener; //listener for start button
	private OnTrackPlayPauseListener onTrackPlayPauseListener; //listener for play button, which starts playback for lesson's preview
	private Typeface font;

	public LessonsListAdapter(Context context, List<Lesson> objects) {
		super();
		font = Typeface.createFromAsset(context.getAssets(), "OpenSans-LightItalic.ttf");
		this.lessonList = objects;
		this.context = context;
		this.togglesPlayBtn = new boolean[objects.size()];//default values are false
		Arrays.fill(togglesPlayBtn, false);
	}

	@Override
	public int getCount() {
		return lessonList.size();
	}

	@Override
	public Lesson getItem(int i) {
		return lessonList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every property set in the locked branch below is also set in the
		// unlocked branch; otherwise a reused row would keep the look and listeners of the lesson
		// it showed before.
		View v = convertView;
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(this.context);
			v = li.inflate(R.layout.lessons_list_item, parent, false);
		}
		Lesson l = null;
		// If the lookup throws, the row is returned without new data.
		try {
			l = getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (l != null) {
			TextView title = (TextView) v.findViewById(R.id.lesson_title);
			InteractiveImageView btnPlay = (InteractiveImageView) v.findViewById(R.id.lesson_play_btn);
			// The position tag is how onChecked and the start listener find out which lesson a
			// button belongs to.
			btnPlay.setTag(new Integer(position));
			btnPlay.setChecked(togglesPlayBtn[position], true);
			if (!togglesPlayBtn[position]) { //reset progress bar to zero, when playback is not toggled on
				((ProgressBar) v.findViewById(R.id.lesson_progress_bar)).setProgress(0);
			}
			final View touchZone = v.findViewById(R.id.item_touch_zone);
			final InteractiveImageView btnStart = (InteractiveImageView) v.findViewById(R.id.lesson_start_btn);
			btnStart.setTag(new Integer(position));
			btnStart.setOnClickListener(onStartClickListener);

			if (l.isLocked()) { //make the item disabled, if it's locked
				btnPlay.setOnCheckedListener(null);
				btnPlay.setEnabled(false);
				title.setTextColor(0xff5c5a5a);
				btnPlay.setColorFilter(0x88000000);
				// While a row is locked, this overlay takes its taps and turns them into clicks on
				// the start button, so the start listener still decides what happens.
				touchZone.setVisibility(View.VISIBLE);
				touchZone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						btnStart.click();
					}
				});
				Drawable startLock = this.context.getResources().getDrawable(R.drawable.start_lock);
				btnStart.setNormalDrawable(startLock);
			} else { //restore normal view otherwise
				touchZone.setVisibility(View.GONE);
				btnPlay.setEnabled(true);
				btnPlay.setOnCheckedListener(this);
				title.setTextColor(0xffffffff);
				btnPlay.setColorFilter(0);
				Drawable start = this.context.getResources().getDrawable(R.drawable.start);
				btnStart.setNormalDrawable(start);
			}

			title.setText(l.getTitle());
			title.setTypeface(font);
		}
		return v;
	}

	public void disableAll() {
		Arrays.fill(togglesPlayBtn, false);
		notifyDataSetChanged();
	}

	public InteractiveImageView.OnClickListener getOnStartClickListener() {
		return this.onStartClickListener;
	}

	public void setOnStartClickListener(InteractiveImageView.OnClickListener onStartClickListener) {
		this.onStartClickListener = onStartClickListener;
	}

	public OnTrackPlayPauseListener getOnTrackPlayPauseListener() {
		return this.onTrackPlayPauseListener;
	}

	public void setOnTrackPlayPauseListener(OnTrackPlayPauseListener onTrackPlayListener) {
		this.onTrackPlayPauseListener = onTrackPlayListener;
	}

	@Override
	public void onChecked(View v, boolean isChecked) { //handle user input events for track playback
		Log.d(LOG_TAG, "lesson " + v.getTag() + " is checked to play: " + isChecked);
		int lessonIndex = (Integer) v.getTag();

		// Unchecking clears the stored state, or the next redraw would check the row again and
		// restart its song.
		if (isChecked) { //disable all toggles, except for the pressed one if it is toggled
			for (int i = 0; i < togglesPlayBtn.length; i++) {
				togglesPlayBtn[i] = i == lessonIndex;
			}
			notifyDataSetChanged();
		} else {
			togglesPlayBtn[lessonIndex] = false;
		}

		// The listener is told after the state has changed, so a redraw it causes shows the new
		// state.
		if (this.onTrackPlayPauseListener != null) {
			this.onTrackPlayPauseListener.onPlayPause(lessonIndex, isChecked);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) { //finishes playback, resets all play buttons to stopped states
		// The player is released here, so the caller must not use it again after completion.
		if (mp != null) {
			mp.release();
		}
		// Playback ended, so every row goes back to stopped and its progress bar is reset to zero
		// on the next redraw.
		Arrays.fill(togglesPlayBtn, false);
		notifyDataSetChanged();
	}


	public interface OnTrackPlayPauseListener { //track playback listener
		void onPlayPause(int lessonPosition, boolean play);
	}
}
