/*
 * Eagerly created singleton that loads the fmodex and main native libraries when the class
 * initializes, and exposes native calls for starting and ending the engine and for loading,
 * starting and stopping sounds by id.
 */
package com.wa.common;

import org.fmod.FMODAudioDevice;

public class SoundEngine {
    private static SoundEngine ourInstance = new SoundEngine();

    private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();

    public static SoundEngine getInstance() {
        return ourInstance;
    }

    private SoundEngine() {
    }

    static {
        System.loadLibrary("fmodex");
        System.loadLibrary("main");
    }

    public native void cLoadSound(int id, String path);
    public native void cBegin(int defaultFormat);
    public native void cEnd();
    public native void cStartAllSounds();
    public native void cStartSound(int soundId);
    public native void cStopSound();
}
