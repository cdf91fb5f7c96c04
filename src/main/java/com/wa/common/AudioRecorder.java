/*
 * Records microphone PCM on a background thread into memory, then cuts the leading quiet part and
 * writes the result as a WAV file. The single shared instance probes for a working recorder when
 * it is built, trying sample rates from high to low, and the rate it finds becomes the rate
 * written into saved headers. startRecording launches the reader thread, which loops while
 * isReading holds. stopRecording only clears that flag, while stopRecordingAndGetResult also waits
 * for the thread, so lastRecordedSample then holds the trimmed bytes. release stops any recording
 * before it frees the recorder.
 */
package com.wa.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class AudioRecorder {

    public static final String LOG_TAG = AudioRecorder.class.getSimpleName();
    public static final int BUF_SIZE = 4096;
    public static final int GATE_THRESHOLD = 1000;
    private static AudioRecorder ourInstance = new AudioRecorder();
    private AudioRecord audioRecord = null;
    private Thread recordingThread;
    /**
     * Volatile because the caller's thread clears it while the recording thread reads it on each
     * loop pass.
     */
    private volatile boolean isReading = false;
    /**
     * Set by findAudioRecord to the rate of the recorder it returns, and used as the header rate
     * by saveToWav.
     */
    private int sampleRateRec;
    /**
     * Written by the recording thread after the file is saved, and null until the first recording
     * finishes.
     */
    private byte[] lastRecordedSample;

    private AudioRecorder() {
        audioRecord = findAudioRecord();
    }

    public static AudioRecorder getInstance() {
        return ourInstance;
    }

    public void release() {
        try {
            // Joining the reader thread first means it is no longer reading when the recorder is
            // freed.
            stopRecordingAndGetResult();
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecording(final String filename) {
        if (audioRecord == null) {
            Log.d(LOG_TAG, "error recording");
        } else {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                // When starting fails, as after release, the recorder is replaced by a freshly
                // probed one, which is started; the thread below reads from it.
                audioRecord.release();
                audioRecord = findAudioRecord();
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
            }

            // Must be set before start(), or the new thread could see false and leave its loop at
            // once.
            isReading = true;
            recordingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The retry above may have left no recorder, and then the thread ends without
                    // saving, so lastRecordedSample keeps its old value.
                    if (audioRecord == null) {
                        Log.d(LOG_TAG, "error recording");
                    } else {
                        Log.d(LOG_TAG, "recording to file " + filename + " started");
                        byte myBuffer[] = new byte[BUF_SIZE];
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int nRead = 0;
                        // Each pass blocks in read for up to BUF_SIZE bytes and appends them, and
                        // the whole take stays in memory until the loop ends.
                        while (isReading) {
                            nRead = audioRecord.read(myBuffer, 0, BUF_SIZE);
                            out.write(myBuffer, 0, nRead);
                        }
                        // The recorder is stopped here, after the last read, rather than by the
                        // caller.
                        audioRecord.stop();
                        Log.d(LOG_TAG, "recording complete");

                        byte[] res = gateAndTrim(out.toByteArray(), GATE_THRESHOLD);

                        Log.d(LOG_TAG, "saving recorded data");
                        saveToWav(res, filename, sampleRateRec);
                        // Assigned after the file is written, so a caller that joined the thread
                        // sees both.
                        lastRecordedSample = res;
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            recordingThread.start();
        }
    }

    public byte[] getLastRecordedSample() {
        return lastRecordedSample;
    }

    public void stopRecording() {
        isReading = false;
    }

    public byte[] stopRecordingAndGetResult() {
        stopRecording();
        if (recordingThread != null) {
            try {
                // Waiting lets the returned array belong to this take; null comes back if no
                // recording was ever started or the wait is interrupted.
                recordingThread.join();
                return lastRecordedSample;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the bytes as 16-bit little-endian signed samples and drops everything before the first
     * sample whose magnitude exceeds threshold. If no sample does, it cuts from the loudest sample
     * instead. Both start offsets are even, so sample alignment is kept.
     */
    public static byte[] gateAndTrim(byte[] wav, int threshold) {
        Log.d("Utils", "trimming");
        int iThresFirst = 0;
        int iPeak = 0;
        int peak = 0;
        for (int i = 0; i < wav.length - 1; i += 2) {
            // The low byte is masked to unsigned and the high byte stays signed, so the shift
            // sign-extends: bytes 0x18, 0xFC give -1000, magnitude 1000, which does not pass the
            // default threshold of 1000.
            int sample = (wav[i] & 0xff) | (wav[i + 1] << 8);
            sample = sample < 0 ? sample * -1 : sample;
            if (sample > peak) {
                peak = sample;
                iPeak = i;
            }
            // Only the first crossing is recorded; later loud samples do not move the start.
            if (iThresFirst == 0 && sample > threshold) {
                iThresFirst = i;
            }
        }
        // For empty input both offsets stay 0 and an empty copy is returned.
        return iThresFirst != 0 ? Arrays.copyOfRange(wav, iThresFirst, wav.length) : Arrays.copyOfRange(wav, iPeak, wav.length);
    }

    public static void saveToWav(byte[] wav, String filename, int sampleRate) {

        // 44-byte header for 16-bit mono, with every multi-byte field little-endian. For 1000 data
        // bytes the RIFF size holds 1036 (0x0C, 0x04, 0, 0) and the data size 0xE8, 0x03, 0, 0.
        int riffSize = wav.length + 36;
        // Bytes per second for one channel of 2-byte samples, so 44100 Hz gives 88200.
        int byteRate = sampleRate * 2;
        // After "fmt " come the chunk size 16, PCM format 1, one channel, the two rates, block
        // align 2 and 16 bits per sample.
        byte[] header = new byte[]{
                0x52, 0x49, 0x46, 0x46, // "RIFF"
                (byte) (riffSize & 0xff), (byte) ((riffSize >> 8) & 0xff), (byte) ((riffSize >> 16) & 0xff), (byte) ((riffSize >> 24) & 0xff),
                0x57, 0x41, 0x56, 0x45, // "WAVE"
                0x66, 0x6d, 0x74, 0x20, // "fmt "
                0x10, 0x00, 0x00, 0x00,
                0x01, 0x00,
                0x01, 0x00,
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff),
                0x02, 0x00,
                0x10, 0x00,
                0x64, 0x61, 0x74, 0x61, // "data"
                (byte) (wav.length & 0xff), (byte) ((wav.length >> 8) & 0xff), (byte) ((wav.length >> 16) & 0xff), (byte) ((wav.length >> 24) & 0xff),
        };

        FileOutputStream fos = null;
        try {
            File file = new File(filename);
            // An existing file is truncated by the stream below, so each save replaces its
            // contents.
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setWritable(true);
            fos = new FileOutputStream(file);

            fos.write(header);
            fos.write(wav);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first setting that initializes, trying 44100 down to 8000 and mono before stereo
     * at each rate; null if none works.
     */
    private AudioRecord findAudioRecord() {
        int sampleRates[] = {
                44100, 22050, 11025, 8000
        };
        for (int rate : sampleRates) {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        // Settings the device rejects are skipped without building a recorder.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize);

                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                sampleRateRec = rate;
                                Log.d(LOG_TAG, "samplerate: " + sampleRateRec);
                                return recorder;
                            }
                            // A recorder that failed to initialize is released before the next
                            // setting is tried; any exception also just moves on to the next
                            // setting.
                            recorder.release();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }
}
