/*
 * Checks that loggers from LogFactory have error and trace disabled when no logging configuration
 * is present, and that ConsoleHandler writes a published record to System.out.
 */
package com.hp.lft.common.logging;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoggingTest {
    @Test
    void lftLoggersAreOffWithoutConfiguration() {
        Logger logger = LogFactory.getLogger("com.hp.lft.common.LoggingTest");
        assertFalse(logger.isErrorEnabled());
        assertFalse(logger.isTraceEnabled());
    }

    @Test
    void consoleHandlerWritesEachRecordToSystemOut() {
        PrintStream out = System.out;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        try {
            // Autoflush makes the output land in the buffer without an explicit flush; the handler
            // is built after this redirect.
            System.setOut(new PrintStream(written, true));
            ConsoleHandler handler = new ConsoleHandler();
            handler.publish(new LogRecord(Level.INFO, "runtime started"));
        } finally {
            System.setOut(out);
        }
        // Only the level and message must appear, so any other text the format adds doesn't affect
        // the check.
        assertTrue(written.toString().contains("INFO: runtime started"));
    }
}
