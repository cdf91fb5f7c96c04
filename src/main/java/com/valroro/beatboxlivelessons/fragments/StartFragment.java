/*
 * On each view creation it initializes the Model singleton, walks every lesson and beat to copy
 * their sound assets out of the APK by name, then wires the start button to open the lesson list.
 * The copy loop depends on init having run first, because the lesson list it reads comes from the
 * model.
 */
package com.valroro.beatboxlivelessons.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.beatboxlivelessons.R;
import com.valroro.beatboxlivelessons.model.Beat;
import com.valroro.beatboxlivelessons.model.Lesson;
import com.valroro.beatboxlivelessons.model.Model;
import com.wa.common.BaseFragment;
import com.wa.common.InteractiveImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * First screen. It loads the model and puts the lessons' sound files where the other screens read
 * them: the app's external files folder.
 */
public class StartFragment extends BaseFragment {
    public static final String LOG_TAG = StartFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Model.getInstance().init(getActivity());
        for (Lesson lesson : Model.getInstance().getLessonList()) {
            copyAsset(lesson.getSourceSongSample());
            for (Beat beat : lesson.getBeatList()) {
                copyAsset(beat.getSourceSample());
            }
        }

        InteractiveImageView startBtn = (InteractiveImageView) view.findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this can be tapped the copies have finished, because they run
                // synchronously in onViewCreated.
                getBaseActivity().setFragment(SelectLessonFragment.class, null, true);
            }
        });
    }

    /**
     * Copies a sound file from the assets into the external files folder, unless it is there.
     */
    private void copyAsset(String filename) {
        // A file already at this path is kept as it is, so repeat launches copy only what is
        // missing.
        File file = new File(getActivity().getExternalFilesDir(null), filename);
        if (file.exists()) {
            return;
        }
        try (InputStream in = getActivity().getAssets().open(filename)) {
            FileUtils.copyInputStreamToFile(in, file);
        } catch (IOException e) {
            Log.d(LOG_TAG, "copying " + filename + " failed");
            e.printStackTrace();
        }
    }
}
