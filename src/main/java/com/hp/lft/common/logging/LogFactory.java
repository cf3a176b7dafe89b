/*
 * Hands out Logger wrappers. On class load it configures the JDK LogManager from a log.properties
 * resource found through the context class loader. When that resource is missing or cannot be
 * applied, the com.hp.lft logger is switched off.
 */
package com.hp.lft.common.logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class LogFactory {
    /**
     * Static initializers run in text order, so this field is set before the block below runs and
     * the block can log.
     */
    private static Logger logger = getLogger(LogFactory.class.getName());

    static {
        LogManager logManager = LogManager.getLogManager();
        try (InputStream stream = Thread.currentThread().getContextClassLoader().
                getResourceAsStream("log.properties")) {
            if (stream != null) {
                try {
                    logManager.readConfiguration(stream);
                }
                catch(Exception ex)
                {
                    logger.error("Error in loading configuration", ex);
                    turnOffLftLogger();
                }
            }
            else {
                turnOffLftLogger();
            }
        } catch (IOException ex) {
            logger.error("Failed to close configuration file", ex);
        }
    }

    public static Logger getLogger(String name){
        // Returns a new wrapper on each call; wrappers with the same name share one JDK logger.
        return new Logger(name);
    }

    private static void turnOffLftLogger(){
        Logger allLftLogger = getLogger("com.hp.lft");
        allLftLogger.setLevelOff();
    }
}
