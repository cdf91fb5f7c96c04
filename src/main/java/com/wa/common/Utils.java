package com.wa.common;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class Utils {

    /**
     * Returns the sample bytes of a WAV file written by AudioRecorder.saveToWav, which come after
     * its 44-byte header. Throws IOException when the file can't be read.
     */
    public static byte[] readWav(String filename) throws IOException {
        byte[] wav = FileUtils.readFileToByteArray(new File(filename));
        // Skips the 44-byte header. A file shorter than 44 bytes makes copyOfRange throw
        // IllegalArgumentException.
        return Arrays.copyOfRange(wav, 44, wav.length);
    }
}
