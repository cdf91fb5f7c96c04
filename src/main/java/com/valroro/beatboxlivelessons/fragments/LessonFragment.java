/*
 * Runs one lesson beat by beat. Each beat has a source sample played through its own MediaPlayer
 * and a user recording written by AudioRecorder to a timestamped WAV. beatId selects the current
 * beat: setBeat moves the tab highlight, refreshes the buttons and loads that beat's recording
 * into SoundEngine slot 0 for the play-recorded button. The record button starts a recording that
 * ends when it is unchecked or when endRecRunnable fires after MAX_REC_LEN_MS; stopping stores the
 * file path and length on the beat and saves the model. onPrepared counts ready players and
 * reveals the lesson view once all beats are loaded; past the last beat, CompleteLessonFragment
 * opens with the same arguments.
 */
package com.valroro.beatboxlivelessons.fragments;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;
import com.wa.common.AudioRecorder;
import com.wa.common.BaseFragment;
import com.wa.common.InteractiveImageView;
import com.wa.common.SoundEngine;

public class LessonFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, InteractiveImageView.OnCheckedListener, InteractiveImageView.OnClickListener {

	public static final String BEAT_PREFIX = "BEAT ";
	public static final String LOG_TAG = LessonFragment.class.getSimpleName();

	/**
	 * Upper bound for one recording in milliseconds; it also sets the auto-stop delay and the
	 * recording progress scale.
	 */
	public static final int MAX_REC_LEN_MS = 3000;

	/**
	 * One player per beat, at the same index as the beat list; nPrepared counts their onPrepared
	 * callbacks.
	 */
	private MediaPlayer[] mediaPlayers;
	private int nPrepared = 0;

	private InteractiveImageView playSrcSampleBtn;
	private InteractiveImageView playRecordedSampleBtn;

	private InteractiveImageView delRecordedSampleBtn;

	
	private LinearLayout imgTabsLayout;
	private LinearLayout textTabsLayout;
	private Space tabsSpace;

	/**
	 * Posted when recording starts and removed when it stops, so it only runs if the user is still
	 * recording after MAX_REC_LEN_MS.
	 */
	private Runnable endRecRunnable = new Runnable() {
		@Override
		public void run() {
			recSampleBtn.setChecked(false, true);
			botProgress.setProgress(0);
		}
	};

	private InteractiveImageView recSampleBtn;
	/**
	 * Holds the start timestamp while recording, the elapsed milliseconds after stopping, or a
	 * beat's stored length during playback.
	 */
	private long recLength;
	private Lesson lesson;
	private ProgressBar topProgress;
	private ProgressBar botProgress;

	private TextView[] tabsTextViews;

	/**
	 * Non-null only between starting and stopping a recording; the stop path checks it, so an
	 * uncheck with no recording saves nothing.
	 */
	private String recordingFilename;

	private CountDownTimer timer;

	private InteractiveImageView nextBeatBtn;

	private InteractiveImageView showResultBtn;
	private View lessonView;
	private View progressBar;
	private InteractiveImageView backBtn;

	final Handler handler = new Handler();

	private int beatId = 0;

	public void initViews(View view) {
		
		backBtn = (InteractiveImageView) view.findViewById(R.id.back);
		backBtn.setOnClickListener(new InteractiveImageView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getBaseActivity().back();
			}
		});
		
		lessonView = view.findViewById(R.id.lesson_view);
		progressBar = view.findViewById(R.id.prepared_progressbar);
		
		topProgress = (ProgressBar) view.findViewById(R.id.lesson_progress_bar_src);
		botProgress = (ProgressBar) view.findViewById(R.id.lesson_progress_bar_user);

		Typeface font = Typeface.createFromAsset(getBaseActivity().getAssets(),
				"OpenSans-LightItalic.ttf");
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setTypeface(font);
		tv = (TextView) view.findViewById(R.id.textView2);
		tv.setTypeface(font);
		
		
		delRecordedSampleBtn = (InteractiveImageView) view.findViewById(R.id.del_recorded);
		delRecordedSampleBtn.setOnClickListener(this);
		
		// ******************* tabs
		imgTabsLayout = (LinearLayout) view.findViewById(R.id.imgTabsLayout);
		textTabsLayout = (LinearLayout) view.findViewById(R.id.textTabsLayout);
		tabsSpace = (Space) view.findViewById(R.id.tabsSpace);
		

		font = Typeface.createFromAsset(getActivity().getAssets(),
				"Yellow Design Studio - Eveleth Clean Regular.otf");
		tv = (TextView) view.findViewById(R.id.title_text_view);
		tv.setText(lesson.getTitle().toUpperCase());
		tv.setTypeface(font);

		nextBeatBtn = (InteractiveImageView) view.findViewById(R.id.next_beat_btn);
		nextBeatBtn.setOnClickListener(this);
		showResultBtn = (InteractiveImageView) view.findViewById(R.id.show_result_btn);
		showResultBtn.setOnClickListener(this);

		
		
		playSrcSampleBtn = (InteractiveImageView) view.findViewById(R.id.src_play);
		playSrcSampleBtn.setOnCheckedListener(this);

		playRecordedSampleBtn = (InteractiveImageView) view.findViewById(R.id.play_recorded);
		playRecordedSampleBtn.setOnClickListener(this);

		recSampleBtn = (InteractiveImageView) view.findViewById(R.id.rec_btn);
		recSampleBtn.setOnCheckedListener(this);

		// setTabs must run before setBeat, because setBeat recolors the tab views that setTabs
		// creates.
		setTabs(lesson);
		setBeat(0);
	}

	
	public void setBeat(int id) {
		beatId = id;
		
		// the space's weight shifts the tab highlight to the selected beat
		LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)tabsSpace.getLayoutParams();
		// With weightSum equal to the beat count, beat 2 gives the space weight 2, pushing the
		// highlight two tab widths to the right.
		lp.weight = id;
		tabsSpace.setLayoutParams(lp);
		
		updateBtns();
		
		for (int i = 0; i < tabsTextViews.length; i++) {
			tabsTextViews[i].setTextColor(i == id ? 0xffffffff : 0x77777777);
		}
		
		// Only beats with a recording load slot 0; for the others, updateBtns hides the
		// play-recorded button.
		String recSample = lesson.getBeatList().get(id).getRecordedSample();
		if (recSample != null) {
			SoundEngine.getInstance().cLoadSound(0, recSample);
		}
	}

	public void setTabs(Lesson lesson) {
		
		// Labels run from "BEAT 1" to "BEAT n", one-based for display while beatIndex stays
		// zero-based.
		String[] tabs = new String[lesson.getBeatList().size()];
		for (int i = 0; i < tabs.length; ++i) {
			tabs[i] = BEAT_PREFIX + (i + 1);
		}
		
		tabsTextViews = new TextView[tabs.length];
		
		Typeface font = Typeface.createFromAsset(getBaseActivity()
				.getAssets(), "Yellow Design Studio - Eveleth Thin.otf");
		

		imgTabsLayout.setWeightSum(tabs.length);
		
		// Clearing first keeps repeated calls from stacking duplicate tabs.
		textTabsLayout.removeAllViews();
		final int count = tabs.length;
		for (int i = 0; i < count; i++) {

			final int beatIndex = i;
			TextView v = new TextView(getActivity());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// a beat is reachable only once the previous one is recorded; a recording in
					// progress is stopped first, so it is kept on its own beat
					if (beatIndex == 0 || lesson.getBeatList().get(beatIndex-1).getRecordedSample() != null) {
						recSampleBtn.setChecked(false, true);
						setBeat(beatIndex);
					}
				}
			});

			tabsTextViews[i] = v;
			v.setText(tabs[i]);
			v.setTextSize(10);
			// Zero width with weight 1 gives every tab an equal share of the row.
			v.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.FILL_PARENT, 1));
			v.setPadding(0, 0, 10, 0);
			v.setGravity(Gravity.CENTER);
			v.setTextColor(0xffffffff);
			v.setTypeface(font);
			textTabsLayout.addView(v);
		}
	
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int lessonId = getArguments().getInt(SelectLessonFragment.BUNDLE_KEY_LESSON_ID);
		lesson = Model.getInstance().getLessonList().get(lessonId);

		// Called only to create the shared recorder before the first recording.
		AudioRecorder.getInstance();
		nPrepared = 0;
		initViews(view);
		
		updateBtns();

		// A failed load leaves that player slot null; the exception is only logged.
		mediaPlayers = new MediaPlayer[lesson.getBeatList().size()];
		for (int i = 0; i < mediaPlayers.length; i++) {
			try {
				String srcSampleFilename = lesson.getBeatList().get(i).getSourceSample();
				Log.d(LOG_TAG , "trying to load sample " + srcSampleFilename);
				mediaPlayers[i] = MediaPlayer.create(getActivity(), Uri
						.parse(getActivity().getExternalFilesDir(null).getAbsolutePath()
								+ "/" + srcSampleFilename));
				mediaPlayers[i].setOnCompletionListener(this);
				mediaPlayers[i].setOnPreparedListener(this);
				Log.d(LOG_TAG , "successfully loaded");
			} catch (Exception e) {
				Log.d(LOG_TAG , "loading song sample");
				e.printStackTrace();
			}
		}
		
	}

	public void updateBtns() {
		String recSample = lesson.getBeatList().get(beatId).getRecordedSample();
		// Both null and an empty path count as no recording.
		if (recSample == null || "".equals(recSample)) {
			playRecordedSampleBtn.setVisibility(View.INVISIBLE);
			delRecordedSampleBtn.setVisibility(View.INVISIBLE);
			nextBeatBtn.setVisibility(View.INVISIBLE);
			showResultBtn.setVisibility(View.INVISIBLE);
		} else {
			// The last beat offers the result screen, and every earlier beat offers the next beat
			// instead.
			if (beatId == lesson.getBeatList().size() - 1) {
				showResultBtn.setVisibility(View.VISIBLE);
				nextBeatBtn.setVisibility(View.INVISIBLE);
			} else {
				nextBeatBtn.setVisibility(View.VISIBLE);
				showResultBtn.setVisibility(View.INVISIBLE);	
			}
			
			playRecordedSampleBtn.setVisibility(View.VISIBLE);
			delRecordedSampleBtn.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lesson, container,
				false);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		playSrcSampleBtn.setChecked(false, false);
		topProgress.setProgress(100);
		
		// The bar is cleared 300 ms after completion.
		topProgress.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				topProgress.setProgress(0);
			}
		}, 300);
	}
	
	@Override
	public void onChecked(View v, boolean isChecked) {
		switch (v.getId()) {
		case R.id.src_play:
			if (isChecked) {
				try {
					topProgress.setProgress(17);
					// Plays the current beat's own source player; a null slot throws, and the
					// exception is caught.
					mediaPlayers[beatId].start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rec_btn:
			if (isChecked) {
				// Hiding these stops the user from playing, deleting or skipping while the
				// recording runs.
				nextBeatBtn.setVisibility(View.INVISIBLE);
				playRecordedSampleBtn.setVisibility(View.INVISIBLE);
				delRecordedSampleBtn.setVisibility(View.INVISIBLE);
				
				recordingFilename = getActivity().getExternalFilesDir(null).getAbsolutePath()
								+ "/" + System.currentTimeMillis() + ".wav";
				AudioRecorder.getInstance().startRecording(recordingFilename);
				// holds the start time until recording stops
				recLength = System.currentTimeMillis();
				handler.postDelayed(endRecRunnable, MAX_REC_LEN_MS);
				
				if (timer != null) timer.cancel();
				
				// Runs 100 ms past the cap; progress is elapsed time, e.g. 2500 ms remaining gives
				// 3000 − 2500 = 500.
				timer = new CountDownTimer(MAX_REC_LEN_MS + 100, 100) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						    long progress = MAX_REC_LEN_MS - millisUntilFinished; 
						    botProgress.setProgress((int)progress);
					}
					
					@Override
					public void onFinish() {
						botProgress.setProgress(0);
					}
				}.start();
				botProgress.setMax(MAX_REC_LEN_MS);
				
			} else {
				if (recordingFilename != null) {
					AudioRecorder.getInstance().stopRecordingAndGetResult();
					// While recording, recLength still holds the start timestamp, which is far
					// above 3000, so this turns it into elapsed time: a start at 1,000,000 and a
					// stop at 1,002,400 give 2400 ms.
					if (recLength > MAX_REC_LEN_MS) {
						recLength = System.currentTimeMillis() - recLength;
					}
					
					// The new file path replaces any earlier recording for this beat.
					lesson.getBeatList().get(beatId).setRecordedSample(recordingFilename);
					lesson.getBeatList().get(beatId).setRecLength(recLength);
					SoundEngine.getInstance().cLoadSound(0, recordingFilename);
					Model.getInstance().save();
					updateBtns();
					recordingFilename = null;
					botProgress.post(new Runnable() {
						
						@Override
						public void run() {
							botProgress.setProgress(0);
						}
					});
					// Cancelling the pending auto-stop keeps it from firing during a later
					// recording.
					handler.removeCallbacks(endRecRunnable);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			}
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.play_recorded:
			
			SoundEngine.getInstance().cStartSound(0);
			
			// The stored length scales the bar; 2400 ms gives a 2500 ms timer, and a tick with
			// 2000 ms remaining shows 400.
			recLength = lesson.getBeatList().get(beatId).getRecLength();
			
			if (timer != null) timer.cancel();
			
			timer = new CountDownTimer(this.recLength + 100, 100) {
				@Override
				public void onTick(long millisUntilFinished) {
					    long progress = recLength - millisUntilFinished; 
					    botProgress.setProgress((int)progress);
				}
				
				@Override
				public void onFinish() {
					botProgress.setProgress(0);
				}
			}.start();
			
			botProgress.setMax((int)recLength);
			break;
			
		case R.id.del_recorded:
			// Clearing the path hides the playback, delete and advance buttons through updateBtns.
			lesson.getBeatList().get(beatId).setRecordedSample(null);
			Model.getInstance().save();
			updateBtns();
			break;

		case R.id.next_beat_btn:
		case R.id.show_result_btn:
			// Both buttons advance one beat, and from the last beat they open the result screen
			// with the same lesson arguments.
			if (beatId < lesson.getBeatList().size() - 1)
				setBeat(beatId + 1);
			else
				getBaseActivity().setFragment(CompleteLessonFragment.class,
						getArguments(), true);
			break;

		}
	}

	@Override
	public void onDestroyView() {
		
		topProgress.setProgress(0);
		try {	
			// Each release has its own try, so a null or failed player does not stop the others
			// from being released.
			for (int i = 0; i < mediaPlayers.length; i++)
				try {
					mediaPlayers[i].release();
					topProgress.setProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} catch (Exception e) {
			
		}
		
		super.onDestroyView();
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		
		nPrepared++;
		
		// show the lesson once every beat sample is ready
		if (nPrepared == lesson.getBeatList().size()) {
			lessonView.post(new Runnable() {
				
				@Override
				public void run() {
					lessonView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
