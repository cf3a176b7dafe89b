/*
 * Copies everything an input stream yields into an in-memory buffer on its own thread, so output
 * can be drained while the caller waits; getResult is meaningful only after join.
 */
package com.hp.lft.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains a stream on its own thread. Join the thread before reading the result.
 */
class StreamReader extends Thread {
    private final InputStream inputStream;
    private final ByteArrayOutputStream result = new ByteArrayOutputStream();

    StreamReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // An IOException ends the copy, and getResult then returns whatever bytes arrived
            // before it.
            e.printStackTrace();
        }
    }

    String getResult() {
        return result.toString();
    }
}
