/*
 * Shows the lesson list, plays each lesson's song sample with a moving progress bar, and opens or
 * unlocks a lesson when its start control is tapped. The list shown is the same object the Model
 * singleton holds, so unlocking a lesson and calling save writes the change to the model file.
 * Playback state is a player array indexed by row position plus a Timer whose task posts progress
 * updates for every row to the UI thread. Locked lessons go through a dialog and a rewarded video,
 * and the video-completed callback unlocks the lesson recorded when that video was shown.
 */
package com.valroro.beatboxlivelessons.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;
import com.valroro.beatboxlivelessons.view.LessonsListAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.wa.common.InteractiveImageView;
import com.wa.common.InterstitialFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectLessonFragment extends InterstitialFragment implements IUnityAdsListener, InteractiveImageView.OnClickListener {
    public static final String LOG_TAG = SelectLessonFragment.class.getSimpleName();
    /**
     * Bundle key under which onClick puts the tapped lesson as a Gson JSON string, next to its
     * list position under BUNDLE_KEY_LESSON_ID.
     */
    public static final String BUNDLE_KEY_LESSON_JSON_STRING = "BUNDLE_KEY_LESSON_JSON_STRING";
    public static final String BUNDLE_KEY_LESSON_ID = "BUNDLE_KEY_LESSON_ID";
    /**
     * Period of the progress timer, giving five updates per second.
     */
    public static final int PROGRESS_BAR_UPDATE_RATE_MS = 200;
    /**
     * Scratch reference reassigned by every progress update; it carries no state between updates.
     */
    private ProgressBar progressBar;
    /**
     * Replaced in onViewCreated by the Model's list; this empty list only covers use before that.
     */
    private List<Lesson> lessons = new ArrayList<>();
    private LessonsListAdapter adapter;
    private ListView lessonsListView;
    /**
     * One slot per lesson by list position; a slot stays null until its row is first played, and a
     * released player stays in its slot.
     */
    private MediaPlayer[] mediaPlayers;
    private TextView title;
    /**
     * Lesson whose unlock video was last started; set only after UnityAds.show has been called.
     */
    private Lesson showingAdsFor;
    /**
     * A cancelled Timer cannot take new tasks, so each play replaces this with a fresh one.
     */
    private Timer mpTimer = new Timer();
    private InteractiveImageView backBtn;


    /**
     * Must run after lessons holds the Model list, because the adapter and the player array are
     * built from it and the array length is fixed to the lesson count at this point.
     */
    public void initViews(View view) {
        backBtn = (InteractiveImageView) view.findViewById(R.id.back);
        backBtn.setOnClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().back();
            }
        });

        title = (TextView) view.findViewById(R.id.title_text_view);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Yellow Design Studio - Eveleth Clean Regular.otf");
        title.setTypeface(font);

        lessonsListView = (ListView) view.findViewById(R.id.lessons_list_view);
        adapter = new LessonsListAdapter(getActivity(), lessons);

        adapter.setOnStartClickListener(this);
        lessonsListView.setAdapter(adapter);

        mediaPlayers = new MediaPlayer[lessons.size()];
        adapter.setOnTrackPlayPauseListener(new LessonsListAdapter.OnTrackPlayPauseListener() {
            @Override
            public void onPlayPause(final int id, boolean play) {
                Log.d(LOG_TAG, "id: " + id + "play: " + play);
                if (play) {
                    if (mpTimer != null) {
                        mpTimer.cancel();
                    }
                    mpTimer = new Timer();
                    String songFilename = lessons.get(id).getSourceSongSample();
                    // The song is read from the app's external files directory, so the file must
                    // already be there. MediaPlayer.create returns null when it cannot open the
                    // source; the row then shows as stopped again.
                    mediaPlayers[id] = MediaPlayer.create(getActivity(), Uri.parse(getActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + songFilename));
                    if (mediaPlayers[id] == null) {
                        adapter.onCompletion(null);
                        return;
                    }
                    // The adapter hears when the song ends, just as it is told directly above when
                    // the file cannot be opened.
                    mediaPlayers[id].setOnCompletionListener(adapter);
                    try {
                        mediaPlayers[id].prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayers[id].start();
                    // The first tick runs at once, then every PROGRESS_BAR_UPDATE_RATE_MS.
                    mpTimer.schedule(new MPTimerTask(), 0, PROGRESS_BAR_UPDATE_RATE_MS);
                } else {
                    // Stopping resets the bar and releases the player instead of pausing it, so
                    // the next play starts the song over with a new player. A slot that was never
                    // filled throws here, and the error is only printed.
                    try {
                        progressBar = (ProgressBar) getViewByPosition(id, lessonsListView).findViewById(R.id.lesson_progress_bar);
                        progressBar.setProgress(0);
                        mediaPlayers[id].release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Runs after onViewCreated in the fragment lifecycle, so the adapter already exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        adapter.disableAll();
    }

    // Returns the visible row view, or builds a fresh one from the adapter when the row is off screen
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same list object Model.save serializes, so unlocks made on this screen reach the
        // file.
        lessons = Model.getInstance().getLessonList();
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists so that ad callbacks, onVideoCompleted among them,
        // reach this fragment.
        getBaseActivity().setUnityAdsListener(this);
        return inflater.inflate(R.layout.fragment_select_lesson, container, false);
    }

    @Override
    public void onStop() {
        // Cancelled first so that no tick posts updates while the players are being released.
        if (mpTimer != null) {
            mpTimer.cancel();
        }

        // A null slot throws and the empty catch skips it, so every other player is still
        // released.
        for (int i = 0; i < mediaPlayers.length; i++) {
            try {
                mediaPlayers[i].release();
            }
            catch (Exception e) {
            }
        }

        // Every row's bar goes back to zero, including rows whose player was never created.
        for (int i = 0; i < mediaPlayers.length; i++) {
            progressBar = (ProgressBar) getViewByPosition(i, lessonsListView).findViewById(R.id.lesson_progress_bar);
            progressBar.setProgress(0);
        }
        super.onStop();
    }

    /**
     * Runs on the Timer's own thread. It only queries the players there and posts every view
     * change to the UI thread.
     */
    public class MPTimerTask extends TimerTask {

        @Override
        public void run() {
            for (int i = 0; i < mediaPlayers.length; i++) {
                try {
                    // A null slot throws here; the outer catch skips it and the loop goes on to
                    // the next row.
                    if (mediaPlayers[i].isPlaying()) {
                        final int position = i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressBar = (ProgressBar) getViewByPosition(position, lessonsListView).findViewById(R.id.lesson_progress_bar);
                                    // Percent of the song played, in milliseconds: at 1500 of 6000
                                    // the bar gets 25, and the int cast drops any fraction.
                                    float progress = ((float) mediaPlayers[position].getCurrentPosition() * 100) / ((float) mediaPlayers[position].getDuration());
                                    Log.d(LOG_TAG, "timer tick: " + progress);
                                    progressBar.setProgress((int) progress);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // Rows that are not playing are held at zero on each tick.
                        final int position = i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar = (ProgressBar) getViewByPosition(position, lessonsListView).findViewById(R.id.lesson_progress_bar);
                                progressBar.setProgress(0);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Left empty: this screen changes nothing on these ad events.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * The arguments are not read. The lesson stored by the last show call is unlocked, the model
     * is saved, and the rows are redrawn so the lock state updates.
     */
    @Override
    public void onVideoCompleted(String s, boolean b) {
        if (showingAdsFor != null) {
            showingAdsFor.setLocked(false);
            Model.getInstance().save();
            lessonsListView.invalidateViews();
        }
    }

    @Override
    public void onFetchCompleted() {

    }

    @Override
    public void onFetchFailed() {

    }

    /**
     * The tapped view's tag holds the lesson's list position. Locked lessons go to the unlock
     * dialog; others open CompleteLessonFragment when every beat is recorded, else LessonFragment,
     * with the JSON and position bundle.
     */
    @Override
    public void onClick(View v) {
        final int id = (int) (v.getTag());
        Gson gson = new GsonBuilder().create();
        String jsonStringLesson = gson.toJson(lessons.get(id));
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_LESSON_JSON_STRING, jsonStringLesson);
        bundle.putInt(BUNDLE_KEY_LESSON_ID, id);

        if (lessons.get(id).isLocked()) {
            tryToUnlockByUnityAds(lessons.get(id));
        } else {
            if (isLessonComplete(lessons.get(id))) {
                getBaseActivity().setFragment(CompleteLessonFragment.class, bundle, true);
            } else {
                getBaseActivity().setFragment(LessonFragment.class, bundle, true);
            }
        }
    }

    /**
     * Asks before showing a rewarded video. The lesson is stored only when a video is actually
     * shown, so declining or a failed canShow leaves showingAdsFor as it was.
     */
    public void tryToUnlockByUnityAds(final Lesson lesson) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title)
                .setPositiveButton(R.string.show, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (UnityAds.canShow()) {
                            UnityAds.setZone("rewardedVideoZone");
                            UnityAds.show();
                            showingAdsFor = lesson;
                        } else {
                            Toast.makeText(getActivity(), "Can't show the ads. Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setMessage(R.string.msg);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True when every beat has a recorded sample, and a lesson with no beats counts as complete.
     * Example: with four beats and the third unrecorded, the loop returns false at index 2.
     */
    public static boolean isLessonComplete(Lesson lesson) {
        for (int i = 0; i < lesson.getBeatList().size(); i++) {
            if (lesson.getBeatList().get(i).getRecordedSample() == null) {
                return false;
            }
        }
        return true;
    }

}
