package com.ralririx.sisandroidsimprug.model.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    private static final int BUFFER_SIZE = 1024;

	/**
     * Read the bytes from one stream and copy them to another.
     * Neither stream is closed, so the caller can keep using them.
     * A read or write error is thrown to the caller, whose output may then be partial.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[BUFFER_SIZE];
        for (int count = inputStream.read(bytes, 0, BUFFER_SIZE);
                count != -1; count = inputStream.read(bytes, 0, BUFFER_SIZE)) {
            outputStream.write(bytes, 0, count);
        }
    }
}
