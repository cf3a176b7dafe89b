/*
 * Log handler that writes records through a SimpleFormatter to standard output, accepts every
 * level and flushes after each record.
 */
package com.hp.lft.common.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class ConsoleHandler extends StreamHandler{

    public ConsoleHandler(){
        setOutputStream(System.out);
        // Level ALL leaves all filtering to the loggers.
        setLevel(Level.ALL);
        setFormatter(new SimpleFormatter());
    }

    /**
     * Flushes after each record, so that it shows at once.
     */
    @Override
    public synchronized void publish(LogRecord record) {
        super.publish(record);
        flush();
    }

}
