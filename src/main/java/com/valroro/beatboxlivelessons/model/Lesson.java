/*
 * Describes one lesson: a title, the song sample file played in the lesson list, its beats, two
 * int arrays for the beat order and times, and a locked flag. Model builds the lessons, Gson turns
 * them into JSON when a lesson is opened and when the model is saved, and the lesson screen clears
 * the locked flag after a rewarded video.
 */
package com.valroro.beatboxlivelessons.model;

import java.util.ArrayList;
import java.util.List;

public class Lesson {
    private String title;
    private String sourceSongSample;
    private String recordedSongSample;
    private List<Beat> beatList = new ArrayList<>();
    /**
     * In every lesson Model builds, this array and beatSequence have the same length, and each
     * sequence value lies between 0 and the beat count minus one.
     */
    private int[] beatSequence;
    private int[] beatTimes;
    /**
     * Starts false; Model sets it on every built lesson after the first.
     */
    private boolean locked = false;

    public Lesson(String title, String sourceSongSample) {
        this.title = title;
        this.sourceSongSample = sourceSongSample;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int[] getBeatTimes() {
        return beatTimes;
    }

    public void setBeatTimes(int[] beatTimes) {
        this.beatTimes = beatTimes;
    }

    public int[] getBeatSequence() {
        return beatSequence;
    }

    public void setBeatSequence(int[] beatSequence) {
        this.beatSequence = beatSequence;
    }

    public List<Beat> getBeatList() {
        return beatList;
    }

    public void setBeatList(List<Beat> beatList) {
        this.beatList = beatList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceSongSample() {
        return sourceSongSample;
    }

    public void setSourceSongSample(String sourceSongSample) {
        this.sourceSongSample = sourceSongSample;
    }

    public String getRecordedSongSample() {
        return recordedSongSample;
    }

    public void setRecordedSongSample(String recordedSongSample) {
        this.recordedSongSample = recordedSongSample;
    }

}
