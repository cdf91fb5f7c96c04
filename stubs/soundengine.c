/*
 * Stand-in for the native libraries fmodex (FMOD's audio engine) and main (the app's sound code
 * on top of it), which can't be had here. The build compiles this file into libfmodex.so and
 * libmain.so. It implements SoundEngine's native methods: it keeps the file loaded into each
 * slot and prints to stderr what a real engine would play or stop.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SLOT_COUNT 16

static char *slots[SLOT_COUNT];

static void clear_slots(void)
{
    for (int i = 0; i < SLOT_COUNT; i++) {
        free(slots[i]);
        slots[i] = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cBegin(JNIEnv *env, jobject self, jint defaultFormat)
{
    clear_slots();
    fprintf(stderr, "SoundEngine: begun, format %d\n", (int) defaultFormat);
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cEnd(JNIEnv *env, jobject self)
{
    clear_slots();
    fprintf(stderr, "SoundEngine: ended\n");
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cLoadSound(JNIEnv *env, jobject self, jint id, jstring path)
{
    if (id < 0 || id >= SLOT_COUNT || path == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    free(slots[id]);
    slots[id] = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cStartSound(JNIEnv *env, jobject self, jint soundId)
{
    if (soundId >= 0 && soundId < SLOT_COUNT && slots[soundId] != NULL) {
        fprintf(stderr, "SoundEngine: playing slot %d: %s\n", (int) soundId, slots[soundId]);
    }
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cStartAllSounds(JNIEnv *env, jobject self)
{
    for (int i = 0; i < SLOT_COUNT; i++) {
        if (slots[i] != NULL) {
            fprintf(stderr, "SoundEngine: playing slot %d: %s\n", i, slots[i]);
        }
    }
}

JNIEXPORT void JNICALL Java_com_wa_common_SoundEngine_cStopSound(JNIEnv *env, jobject self)
{
    fprintf(stderr, "SoundEngine: stopped\n");
}
