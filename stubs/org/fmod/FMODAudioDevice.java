/*
 * Stand-in for FMOD's FMODAudioDevice (an audio engine that can't be had here). The app only
 * constructs it; the sound engine's native stand-in is stubs/soundengine.c.
 */
package org.fmod;

public class FMODAudioDevice {
}
