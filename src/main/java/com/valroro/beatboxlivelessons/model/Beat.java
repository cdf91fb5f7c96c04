/*
 * Holds one beat of a lesson: its source sample file name, the name of the user's recording once
 * made, and a recording length. A null recorded sample means the beat is not recorded yet, which
 * the lesson completeness check reads.
 */
package com.valroro.beatboxlivelessons.model;

import android.util.Log;

public class Beat {

    private long recLength;

    public long getRecLength() {
        return recLength;
    }

    public void setRecLength(long recLength) {
        this.recLength = recLength;
    }

    /**
     * Starts without a recording, so recordedSample stays null until it is set.
     */
    public Beat(String sourceSample) {
        this.sourceSample = sourceSample;
    }

    public Beat(String sourceSample, String recordedSample) {
        this.sourceSample = sourceSample;
        this.recordedSample = recordedSample;
    }

    public String getSourceSample() {
        return sourceSample;
    }

    public void setSourceSample(String sourceSample) {
        this.sourceSample = sourceSample;
    }

    public String getRecordedSample() {
        return recordedSample;
    }

    public void setRecordedSample(String recordedSample) {
        this.recordedSample = recordedSample;
        Log.d("Beat", "setRecordedSample to " + recordedSample);
    }

    private String sourceSample;
    private String recordedSample;
}
