/*
 * Keeps the app's one lesson list and stores it as JSON in the app's external files directory.
 * init must run first: it sets the file path, then loads the list from the file, or builds the
 * fixed lessons when the file is missing, unreadable, empty or written under another version
 * number. save writes the whole instance back through Gson, so the file carries the lesson list,
 * the path and the version. Screens read and change the list through getInstance and call save to
 * keep changes such as an unlocked lesson.
 */
package com.valroro.beatboxlivelessons.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Model {
    public static final String LOG_TAG = "Model";
    /**
     * Created when the class loads, so getInstance never returns null; the fields inside stay
     * unset until init.
     */
    private static Model instance = new Model();
    /**
     * Null until init runs; callers rely on init having been called first.
     */
    private List<Lesson> lessonList;
    /**
     * Null until init; save refuses to write while it is null.
     */
    private String jsonFullPath;
    /**
     * Static, so Gson leaves it out of the saved JSON.
     */
    public static final String JSON_FILENAME = "model.json";
    /**
     * Saved with the instance. Raising it makes the next init discard the stored list and rebuild
     * it, dropping stored unlocks and recorded samples.
     */
    private int version = 14;

    /**
     * Private so that the one static instance is the only Model.
     */
    private Model() {}

    /**
     * Replaces the list with four lessons from fixed data. Each gets its song file, its beats and
     * matching sequence and times arrays, and only the first stays unlocked. Recorded samples and
     * unlocks held in the old list are lost.
     */
    private void initLessonList() {
        Log.d(LOG_TAG, "init lesson list");
        lessonList = new ArrayList<>();
        Lesson lesson = new Lesson("Lesson 1", "lesson2.ogg");
        lesson.getBeatList().add(new Beat("lesson2_1.ogg"));
        lesson.getBeatList().add(new Beat("lesson2_2.ogg"));
        lesson.getBeatList().add(new Beat("lesson2_3.ogg"));
        lesson.getBeatList().add(new Beat("lesson2_4.ogg"));
        // Both arrays hold 18 entries, and each sequence value stays below the four beats added
        // above.
        int[] sequence = new int[18];
        int[] times = new int[18];
        sequence[0] = 0;
        sequence[1] = 1;
        sequence[2] = 2;
        sequence[3] = 1;
        sequence[4] = 0;
        sequence[5] = 3;
        sequence[6] = 0;
        sequence[7] = 2;
        sequence[8] = 1;
        sequence[9] = 0;
        sequence[10] = 1;
        sequence[11] = 2;
        sequence[12] = 3;
        sequence[13] = 0;
        sequence[14] = 3;
        sequence[15] = 0;
        sequence[16] = 2;
        sequence[17] = 3;
        times[0] = 0;
        times[1] = 312;
        times[2] = 624;
        times[3] = 936;
        times[4] = 1092;
        times[5] = 1248;
        times[6] = 1560;
        times[7] = 1872;
        times[8] = 2184;
        times[9] = 2496;
        times[10] = 2808;
        times[11] = 3120;
        times[12] = 3432;
        times[13] = 3588;
        times[14] = 3744;
        times[15] = 4056;
        times[16] = 4368;
        times[17] = 4680;
        lesson.setBeatSequence(sequence);
        lesson.setBeatTimes(times);
        lessonList.add(lesson);


        Lesson lesson2 = new Lesson("Lesson 2", "lesson3.ogg");
        lesson2.setLocked(true);
        lesson2.getBeatList().add(new Beat("lesson3_1.ogg"));
        lesson2.getBeatList().add(new Beat("lesson3_2.ogg"));
        lesson2.getBeatList().add(new Beat("lesson3_3.ogg"));
        lesson2.getBeatList().add(new Beat("lesson3_4.ogg"));
        lesson2.getBeatList().add(new Beat("lesson3_5.ogg"));
        // New arrays are made because the first lesson keeps references to the previous pair;
        // writing into them would change that lesson.
        sequence = new int[30];
        times = new int[30];
        sequence[0] = 0;
        sequence[1] = 1;
        sequence[2] = 2;
        sequence[3] = 3;
        sequence[4] = 1;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 1;
        sequence[8] = 2;
        sequence[9] = 2;
        sequence[10] = 1;
        sequence[11] = 3;
        sequence[12] = 1;
        sequence[13] = 1;
        sequence[14] = 2;
        sequence[15] = 0;
        sequence[16] = 3;
        sequence[17] = 1;
        sequence[18] = 1;
        sequence[19] = 2;
        sequence[20] = 1;
        sequence[21] = 2;
        sequence[22] = 2;
        sequence[23] = 2;
        sequence[24] = 3;
        sequence[25] = 1;
        sequence[26] = 4;
        sequence[27] = 1;
        sequence[28] = 4;
        sequence[29] = 3;
        times[0] = 0;
        times[1] = 570;
        times[2] = 760;
        times[3] = 950;
        times[4] = 1140;
        times[5] = 1330;
        times[6] = 1520;
        times[7] = 1710;
        times[8] = 1900;
        times[9] = 2090;
        times[10] = 2280;
        times[11] = 2470;
        times[12] = 2660;
        times[13] = 2850;
        times[14] = 3040;
        times[15] = 3230;
        times[16] = 3990;
        times[17] = 4180;
        times[18] = 4370;
        times[19] = 4560;
        times[20] = 4750;
        times[21] = 4940;
        times[22] = 5130;
        times[23] = 5320;
        times[24] = 5510;
        times[25] = 5700;
        times[26] = 5795;
        times[27] = 5890;
        times[28] = 5890;
        times[29] = 6080;
        lesson2.setBeatSequence(sequence);
        lesson2.setBeatTimes(times);
        lessonList.add(lesson2);


        Lesson lesson3 = new Lesson("Lesson 3", "lesson4.ogg");
        lesson3.setLocked(true);
        lesson3.getBeatList().add(new Beat("lesson4_1.ogg"));
        lesson3.getBeatList().add(new Beat("lesson4_2.ogg"));
        lesson3.getBeatList().add(new Beat("lesson4_3.ogg"));
        lesson3.getBeatList().add(new Beat("lesson4_4.ogg"));
        lesson3.getBeatList().add(new Beat("lesson4_5.ogg"));
        lesson3.getBeatList().add(new Beat("lesson4_6.ogg"));
        // Six beats here, so sequence values run from 0 to 5.
        sequence = new int[23];
        times = new int[23];
        sequence[0] = 1;
        sequence[1] = 2;
        sequence[2] = 3;
        sequence[3] = 4;
        sequence[4] = 5;
        sequence[5] = 4;
        sequence[6] = 5;
        sequence[7] = 5;
        sequence[8] = 3;
        sequence[9] = 1;
        sequence[10] = 2;
        sequence[11] = 3;
        sequence[12] = 4;
        sequence[13] = 5;
        sequence[14] = 4;
        sequence[15] = 0;
        sequence[16] = 1;
        sequence[17] = 2;
        sequence[18] = 3;
        sequence[19] = 4;
        sequence[20] = 5;
        sequence[21] = 4;
        sequence[22] = 3;
        times[0] = 0;
        times[1] = 391;
        times[2] = 1130;
        times[3] = 1474;
        times[4] = 1660;
        times[5] = 1816;
        times[6] = 2027;
        times[7] = 2170;
        times[8] = 2495;
        times[9] = 2818;
        times[10] = 3201;
        times[11] = 3905;
        times[12] = 4222;
        times[13] = 4402;
        times[14] = 4506;
        times[15] = 4851;
        times[16] = 5251;
        times[17] = 5653;
        times[18] = 6411;
        times[19] = 6730;
        times[20] = 6900;
        times[21] = 7040;
        times[22] = 7341;
        lesson3.setBeatSequence(sequence);
        lesson3.setBeatTimes(times);
        lessonList.add(lesson3);


        Lesson lesson4 = new Lesson("Lesson 4", "lesson5.ogg");
        lesson4.setLocked(true);
        lesson4.getBeatList().add(new Beat("lesson5_1.ogg"));
        lesson4.getBeatList().add(new Beat("lesson5_2.ogg"));
        lesson4.getBeatList().add(new Beat("lesson5_3.ogg"));
        lesson4.getBeatList().add(new Beat("lesson5_4.ogg"));
        lesson4.getBeatList().add(new Beat("lesson5_5.ogg"));
        // Times step by 220, except for gaps of 660 before entries 13 and 28.
        sequence = new int[29];
        times = new int[29];
        sequence[0] = 0;
        sequence[1] = 1;
        sequence[2] = 2;
        sequence[3] = 1;
        sequence[4] = 0;
        sequence[5] = 1;
        sequence[6] = 2;
        sequence[7] = 1;
        sequence[8] = 0;
        sequence[9] = 1;
        sequence[10] = 2;
        sequence[11] = 1;
        sequence[12] = 4;
        sequence[13] = 2;
        sequence[14] = 0;
        sequence[15] = 1;
        sequence[16] = 2;
        sequence[17] = 3;
        sequence[18] = 3;
        sequence[19] = 0;
        sequence[20] = 0;
        sequence[21] = 3;
        sequence[22] = 0;
        sequence[23] = 3;
        sequence[24] = 2;
        sequence[25] = 3;
        sequence[26] = 3;
        sequence[27] = 4;
        sequence[28] = 2;
        times[0] = 0;
        times[1] = 220;
        times[2] = 440;
        times[3] = 660;
        times[4] = 880;
        times[5] = 1100;
        times[6] = 1320;
        times[7] = 1540;
        times[8] = 1760;
        times[9] = 1980;
        times[10] = 2200;
        times[11] = 2420;
        times[12] = 2640;
        times[13] = 3300;
        times[14] = 3520;
        times[15] = 3740;
        times[16] = 3960;
        times[17] = 4180;
        times[18] = 4400;
        times[19] = 4620;
        times[20] = 4840;
        times[21] = 5060;
        times[22] = 5280;
        times[23] = 5500;
        times[24] = 5720;
        times[25] = 5940;
        times[26] = 6160;
        times[27] = 6380;
        times[28] = 7040;
        lesson4.setBeatSequence(sequence);
        lesson4.setBeatTimes(times);
        lessonList.add(lesson4);
    }

    public static Model getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy; changes made through it are written by the next save.
     */
    public List<Lesson> getLessonList() {
        return lessonList;
    }

    public void setLessonList(List<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    public String getJsonFullPath() {
        return jsonFullPath;
    }

    public void setJsonFullPath(String jsonFullPath) {
        this.jsonFullPath = jsonFullPath;
    }

    private void loadFromJson(String jsonString) {

    }

    /**
     * Returns false when init has not set the path or the write fails, and true after a full
     * write. The whole instance is serialized, so the file holds the list, the path and the
     * version.
     */
    public boolean save() {
        boolean saved = false;
        if (jsonFullPath == null) {
            Log.e(LOG_TAG, "Model not initialized error");
        } else {
            File jsonFile = new File(jsonFullPath);
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(this);
            Log.d(LOG_TAG, "saving json: " + jsonString);
            try {
                // Overwrites any earlier contents of the file.
                FileUtils.writeStringToFile(jsonFile, jsonString);
            } catch (IOException e) {
                Log.d(LOG_TAG, "saving failed");
                e.printStackTrace();
                return saved;
            }
            Log.d(LOG_TAG, "successfully saved");
            saved = true;
        }
        return saved;
    }

    /**
     * Must be called before the list is used or saved, since it sets both the path and the list.
     */
    public void init(Context context) {
        jsonFullPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + JSON_FILENAME;
        File jsonFile = new File(jsonFullPath);
        if (jsonFile.exists()) {
            // model json file exists
            Log.d(LOG_TAG, "json file exists. loading model from file" + jsonFullPath);
            try {
                String jsonString = FileUtils.readFileToString(new File(jsonFullPath));
                Gson gson = new GsonBuilder().create();
                // Only the lesson list is taken from the file. The version field of this instance
                // keeps its own value.
                // An empty file, as after a stop between creating and writing it, reads as null.
                Model model = gson.fromJson(jsonString, Model.class);
                // Example: a file with version 13 first puts its list here, then 13 differs from
                // 14, so the list is rebuilt and saved over the file.
                lessonList = model == null ? null : model.lessonList;
                if (model == null || model.version != version) {
                    Log.d(LOG_TAG, "upgrading to version: " + version);
                    // The list is rebuilt before save so the file gets the new list together with
                    // the current version.
                    initLessonList();
                    save();
                }
                Log.d(LOG_TAG, "loading success");
            } catch (IOException | JsonParseException e) {
                Log.d(LOG_TAG, "loading failed");
                e.printStackTrace();
                initLessonList();
            }
        } else {
            // model json file does not exist
            try {
                // The list is built first, so that it stands even when creating the file fails.
                // A stop before the write leaves an empty file, which the next start rebuilds.
                initLessonList();
                jsonFile.createNewFile();
                Gson gson = new GsonBuilder().create();
                // The JSON carries the current version, so the next init finds a match and loads
                // this list from the file.
                String jsonString = gson.toJson(this);
                Log.d(LOG_TAG, "writing json string to " + jsonFullPath);
                Log.d(LOG_TAG, jsonString);
                FileUtils.writeStringToFile(jsonFile, jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
