/*
 * Callback that receives a track's current position together with its total duration.
 */
package com.valroro.beatboxlivelessons.view;

public interface MediaPlayerListener {
    void onMediaPlayerProgressChange(int trackPosition, int duration);
}
