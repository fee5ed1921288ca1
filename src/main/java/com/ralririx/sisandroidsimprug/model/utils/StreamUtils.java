package com.ralririx.sisandroidsimprug.model.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    private static final int BUFFER_SIZE = 1024;

	/**
     * Read the bytes from one stream and copy them to another.
     * Neither stream is closed, so the caller can keep using them.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        // A read or write error ends the copy silently, so the output may be partial and the
        // caller cannot tell.
        try {
            byte[] bytes = new byte[BUFFER_SIZE];
            for (int count = inputStream.read(bytes, 0, BUFFER_SIZE);
                    count != -1; count = inputStream.read(bytes, 0, BUFFER_SIZE)) {
                outputStream.write(bytes, 0, count);
            }
        } catch (Exception ex) {/*ignore this exception*/}
    }
}
