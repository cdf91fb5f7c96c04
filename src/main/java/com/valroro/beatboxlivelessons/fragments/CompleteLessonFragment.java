/*
 * Builds and plays the finished song at the end of a lesson. It reads each beat's recorded WAV and
 * pastes the beats into one silent buffer at the lesson's beat times. It saves that buffer as a
 * new WAV file, stores the path on the lesson, persists the model and loads the file into
 * SoundEngine slot 0. The play buttons share one MediaPlayer of the lesson's source song and one
 * CountDownTimer that copies the player position into a progress bar every 100 ms; both are
 * replaced on each click. onViewCreated must resolve the lesson before calling initViews, which
 * reads it.
 */
package com.valroro.beatboxlivelessons.fragments;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;
import com.wa.common.AudioRecorder;
import com.wa.common.BaseFragment;
import com.wa.common.InteractiveImageView;
import com.wa.common.SoundEngine;
import com.wa.common.Utils;

import java.io.IOException;
import java.util.Arrays;

public class CompleteLessonFragment extends BaseFragment implements
		MediaPlayer.OnCompletionListener, InteractiveImageView.OnClickListener{

	public static final String LOG_TAG = CompleteLessonFragment.class
			.getSimpleName();

	private MediaPlayer mediaPlayer;
	private InteractiveImageView playSrcSampleBtn;
	private InteractiveImageView playRecordedSampleBtn;

	private ProgressBar topProgress;
	private ProgressBar botProgress;
	/**
	 * One decoded WAV per beat, indexed like lesson.getBeatList(); getBeatSequence() holds indices
	 * into this array.
	 */
	private byte[][] samples;
	private InteractiveImageView nextLessonBtn;
	private InteractiveImageView repeatBtn;
	/**
	 * Set in initViews from the lesson's position in the model list, and used only to hide the
	 * next-lesson button.
	 */
	private int lessonId;
	private Lesson lesson;
	private InteractiveImageView backBtn;

	final Handler handler = new Handler();

	private CountDownTimer timer;

	public void initViews(View view) {

		topProgress = (ProgressBar) view.findViewById(R.id.play_src_progress);
		botProgress = (ProgressBar) view.findViewById(R.id.recorded_progress);

		repeatBtn = (InteractiveImageView) view.findViewById(R.id.repeat_btn);
		repeatBtn.setOnClickListener(this);

		nextLessonBtn = (InteractiveImageView) view
				.findViewById(R.id.next_lesson_btn);
		nextLessonBtn.setOnClickListener(this);

		// Reads the lesson field, so lesson must be assigned before initViews runs; with 5
		// lessons, index 4 hides the button, and an index of -1 (not found) leaves it visible.
		lessonId = Model.getInstance().getLessonList().indexOf(lesson);
		if (lessonId >= Model.getInstance().getLessonList().size() - 1) {
			nextLessonBtn.setVisibility(View.INVISIBLE);
		}
		
		backBtn = (InteractiveImageView) view.findViewById(R.id.back);
		backBtn.setOnClickListener(new InteractiveImageView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getBaseActivity().back();
			}
		});
		

		Typeface font = Typeface.createFromAsset(getBaseActivity().getAssets(),
				"OpenSans-LightItalic.ttf");
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setTypeface(font);
		tv = (TextView) view.findViewById(R.id.textView2);
		tv.setTypeface(font);

		tv = (TextView) view.findViewById(R.id.textView3);
		tv.setTypeface(font);
		// The layout text carries a "..." placeholder that is replaced with the lesson title.
		String str = tv.getText().toString();
		tv.setText(str.replace("...", lesson.getTitle()));

		font = Typeface.createFromAsset(getActivity().getAssets(),
				"Yellow Design Studio - Eveleth Clean Regular.otf");
		tv = (TextView) view.findViewById(R.id.title_text_view);
		tv.setText(lesson.getTitle().toUpperCase());
		tv.setTypeface(font);

		playSrcSampleBtn = (InteractiveImageView) view
				.findViewById(R.id.play_src);
		playSrcSampleBtn.setOnClickListener(this);

		playRecordedSampleBtn = (InteractiveImageView) view
				.findViewById(R.id.play_recorded);
		playRecordedSampleBtn.setOnClickListener(this);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The argument is an index into the model's lesson list; this local shadows the field,
		// which initViews sets separately.
		int lessonId = getArguments().getInt(SelectLessonFragment.BUNDLE_KEY_LESSON_ID);
		lesson = Model.getInstance().getLessonList().get(lessonId);

		initViews(view);

		// One slot per beat; the first failed read stops the loop, leaving later slots null, and
		// the mix below is skipped.
		samples = new byte[lesson.getBeatList().size()][];
		boolean errors = false;
		for (int i = 0; i < samples.length; i++) {
			try {
				samples[i] = Utils.readWav(lesson.getBeatList().get(i)
						.getRecordedSample());
			} catch (IOException e) {
				errors = true;
				e.printStackTrace();
				samples[i] = null;
				Log.d(LOG_TAG, "error loading recorded beats");
				Toast.makeText(getActivity(),
						"Error loading beats. May be files was deleted. Please repeat the lesson",
						Toast.LENGTH_LONG).show();
				// Slot 0 holds no song of this lesson then, so there is nothing to play.
				playRecordedSampleBtn.setVisibility(View.INVISIBLE);
				break;
			}
		}

		if (!errors) {
			// 16-bit samples at 44.1 kHz: bytes per millisecond
			double bytesPerMs = 44.1 * 2.0;

			// The buffer is sized as the last sequence entry's start offset plus its full sample
			// length, e.g. a last time of 2000 ms and a 17,640-byte sample give 176,400 + 17,640 =
			// 194,040 bytes.
			byte[] s = samples[lesson.getBeatSequence()[lesson.getBeatSequence().length - 1]];
			int t = lesson.getBeatTimes()[lesson.getBeatTimes().length - 1];
			
			byte[] out = new byte[(int) (t * bytesPerMs) + s.length];
			// Zero bytes are silence in 16-bit PCM, so gaps between beats stay quiet.
			Arrays.fill(out, (byte) 0);
			
			for (int i = 0; i < lesson.getBeatSequence().length; i++) {
				s = samples[lesson.getBeatSequence()[i]];
				// A time of 125 ms gives 125 × 88.2 = 11,025, an odd offset, which is lowered to
				// 11,024 so pasting starts on a 2-byte sample boundary.
				int pasteOffset = (int) (lesson.getBeatTimes()[i] * bytesPerMs);
				if (pasteOffset % 2 != 0)
					pasteOffset--;
				for (int j = 0; j < s.length; j++) {
					// Bytes that would land past the buffer end are dropped; where beats overlap,
					// the later paste overwrites the earlier bytes instead of adding to them.
					if (j + pasteOffset < out.length) {
						out[j + pasteOffset] = s[j];
					}
				}
			}

			// A millisecond timestamp gives each result its own file name in the app's external
			// files directory.
			String resultSongFilename = getActivity()
					.getExternalFilesDir(null).getAbsolutePath()
					+ "/"
					+ System.currentTimeMillis() + ".wav";
			AudioRecorder.saveToWav(out, resultSongFilename, 44100);
			lesson.setRecordedSongSample(resultSongFilename);
			// Saving the model keeps the song path with the lesson.
			Model.getInstance().save();

			// Reuses slot 0, replacing whatever beat sample LessonFragment loaded there; the
			// play-recorded button starts this slot.
			SoundEngine.getInstance().cLoadSound(0, resultSongFilename);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_complete_lesson,
				container, false);
	}

	@Override
	public void onStop() {
		// timer and mediaPlayer stay null until the first click, so both calls are wrapped to
		// absorb that case.
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Stops slot 0 if the mixed song is still playing when the view goes away.
		SoundEngine.getInstance().cStopSound();
		super.onDestroyView();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The source song has finished, so its button is unchecked.
		playSrcSampleBtn.setChecked(false, true);
	}

	@Override
	public void onClick(View view) {

		// Every click, including repeat and next, first swaps in a fresh player of the source
		// song.
		String songFilename = lesson.getSourceSongSample();

		try {
			mediaPlayer.release();
		} catch (Exception ex) {
		}

		mediaPlayer = MediaPlayer.create(getActivity(), Uri
				.parse(getActivity().getExternalFilesDir(null).getAbsolutePath()
						+ "/" + songFilename));

		// A missing or unreadable song gives no player; the play buttons then do nothing.
		if (mediaPlayer != null)
			mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.prepare();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		switch (view.getId()) {

		case R.id.play_src:
			if (mediaPlayer == null)
				break;

			topProgress.setProgress(0);
			botProgress.setProgress(0);

			try {
				SoundEngine.getInstance().cStopSound();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			mediaPlayer.setVolume(1, 1);
			mediaPlayer.start();

			// Max is the duration in milliseconds, so the progress bar value can be the player
			// position directly.
			topProgress.setMax(mediaPlayer.getDuration());

			if (timer != null)
				timer.cancel();
			// Runs for the song's length and ticks every 100 ms; the previous timer is cancelled
			// first so only one updates the bars.
			timer = new CountDownTimer(mediaPlayer.getDuration(), 100) {

				@Override
				public void onTick(long millisUntilFinished) {
					topProgress.setProgress(mediaPlayer.getCurrentPosition());
				}

				@Override
				public void onFinish() {
					topProgress.setProgress(0);
				}
			}.start();

			// Only one play button stays checked at a time.
			playRecordedSampleBtn.setChecked(false, true);

			break;

		case R.id.play_recorded:
			if (mediaPlayer == null)
				break;
			playSrcSampleBtn.setChecked(false, true);
			topProgress.setProgress(0);
			botProgress.setProgress(0);

			mediaPlayer.start();

			// song runs muted only to drive the progress bar
			mediaPlayer.setVolume(0, 0);

			if (timer != null)
				timer.cancel();

			// The bottom bar tracks the silent player's position, standing in for slot 0's
			// progress.
			botProgress.setMax(mediaPlayer.getDuration());
			timer = new CountDownTimer(mediaPlayer.getDuration(), 100) {

				@Override
				public void onTick(long millisUntilFinished) {
					botProgress.setProgress(mediaPlayer.getCurrentPosition());
				}

				@Override
				public void onFinish() {
					botProgress.setProgress(0);
				}
			}.start();

			// Stopping slot 0 first restarts the mixed song from the start instead of layering it
			// over a running copy.
			SoundEngine.getInstance().cStopSound();
			SoundEngine.getInstance().cStartSound(0);

			break;

		case R.id.repeat_btn:
			// Passing the same arguments reopens the same lesson index for another attempt.
			getBaseActivity().setFragment(LessonFragment.class, getArguments(),
					true);
			break;

		case R.id.next_lesson_btn:
			// Goes back to the lesson list rather than opening the next lesson directly.
			getBaseActivity().setFragment(SelectLessonFragment.class, null,
					true);
			break;
		}
	}
}
