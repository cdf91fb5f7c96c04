/*
 * Checks AudioRecorder's trim of leading quiet audio and its WAV writer, plus Utils.readWav
 * reading samples back and failing on a missing file.
 */
package com.wa.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gateAndTrimCutsBeforeTheFirstLoudSampleOrElseBeforeThePeak() {
        // 16-bit little-endian samples: 0, 5, 1008, 25600
        byte[] crossing = {0, 0, 5, 0, (byte) 0xf0, 3, 0, 100};
        // Output starts at byte 4, the first sample the gate counts as loud; the two quieter
        // samples before it are dropped.
        assertArrayEquals(new byte[]{(byte) 0xf0, 3, 0, 100}, AudioRecorder.gateAndTrim(crossing, AudioRecorder.GATE_THRESHOLD));
        // 0, -256, 20, 5
        byte[] quiet = {0, 0, 0, (byte) 0xff, 20, 0, 5, 0};
        // No sample passes the gate, so the cut falls before the largest magnitude, -256 at byte
        // 2, even though that sample is negative.
        assertArrayEquals(new byte[]{0, (byte) 0xff, 20, 0, 5, 0}, AudioRecorder.gateAndTrim(quiet, AudioRecorder.GATE_THRESHOLD));
        assertEquals(0, AudioRecorder.gateAndTrim(new byte[0], AudioRecorder.GATE_THRESHOLD).length);
    }

    @Test
    public void saveToWavWritesAWavHeaderBeforeTheSamples() throws Exception {
        byte[] samples = new byte[1000];
        Arrays.fill(samples, (byte) 7);
        File file = new File(folder.getRoot(), "rec.wav");
        AudioRecorder.saveToWav(samples, file.getPath(), 22050);

        byte[] wav = FileUtils.readFileToByteArray(file);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its own 8 bytes: 1044 - 8 = 1036.
        assertEquals(1036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        // Byte rate is 22050 samples a second times 2 bytes per mono 16-bit sample.
        assertEquals(44100, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(1000, header.getInt(40));
        // readWav skips the 44 header bytes and must return exactly what was written.
        assertArrayEquals(samples, Utils.readWav(file.getPath()));
    }

    @Test(expected = IOException.class)
    public void readWavOfAMissingFileThrows() throws Exception {
        Utils.readWav(new File(folder.getRoot(), "missing.wav").getPath());
    }
}
