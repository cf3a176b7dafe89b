/*
 * Thin wrapper over a JDK logger that maps error, warn, info, debug and trace onto SEVERE,
 * WARNING, INFO, FINE and FINEST. The formatted and entry/exit methods first check that the level
 * is loggable, so String.format runs only when the message will be written. The constructor is
 * package-private, so code outside the package gets instances through LogFactory.
 */
package com.hp.lft.common.logging;

import java.util.logging.Level;

public class Logger {
    private java.util.logging.Logger logger;
    /**
     * Templates for entry and exit: entry("save") logs --> save, exit("save") logs <-- save, and
     * exit("save", 3) logs <-- save return value: 3.
     */
    private static final String ENTERING = "--> %s";
    private static final String EXITING = "<-- %s";
    private static final String RETURN = "<-- %1$s return value: %2$s";

    Logger(String name){
        logger = java.util.logging.Logger.getLogger(name);
    }

    public boolean isErrorEnabled(){
        return logger.isLoggable(Level.SEVERE);
    }

    public boolean isWarnEnabled(){
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isInfoEnabled(){
        return logger.isLoggable(Level.INFO);
    }

    public boolean isDebugEnabled(){
        return logger.isLoggable(Level.FINE);
    }

    public boolean isTraceEnabled(){
        return logger.isLoggable(Level.FINEST);
    }

    public void debug(String message){
        logger.fine(message);
    }

    public void error(String message){
        logger.log(Level.SEVERE,message);
    }

    public void error(String message, Throwable t){
        logger.log(Level.SEVERE,message,t);
    }

    public void info(String message){
        logger.info(message);
    }

    public void trace(String message){
        logger.finest(message);
    }

    public void warn(String message) {logger.warning(message);}

    public void warn(String message, Throwable t){logger.log(Level.WARNING,message,t);}

    public void entry(String methodName){
        if(isDebugEnabled()){
            debug(String.format(ENTERING,methodName));
        }
    }

    public void exit(String methodName){
        if(isDebugEnabled()){
            debug(String.format(EXITING,methodName));
        }
    }

    public void exit(String methodName,Object result){
        if(isDebugEnabled()){
            debug(String.format(RETURN,methodName,result));
        }
    }

    /**
     * For example, debugFormatted("%d items", 5) logs 5 items at FINE when FINE is enabled;
     * otherwise the format is never applied.
     */
    public void debugFormatted(String format, Object... args) {
        if(isDebugEnabled()) {
            debug(String.format(format, args));
        }
    }

    public void warnFormatted(String format, Object... args){
        if(isWarnEnabled()){
            warn(String.format(format,args));
        }
    }

    /**
     * The throwable comes before the varargs, so it is passed to the log record and never used as
     * a format argument.
     */
    public void warnFormatted(String format,Throwable t, Object...args){
        if(isWarnEnabled()){
            warn(String.format(format,args),t);
        }
    }

    public void errorFormatted(String format,Object...args){
        if(isErrorEnabled()){
            error(String.format(format,args));
        }
    }

    public void errorFormatted(String format,Throwable t, Object...args){
        if(isErrorEnabled()){
            error(String.format(format,args),t);
        }
    }

    public void infoFormatted(String format, Object... args){
        if(isInfoEnabled()){
            info(String.format(format,args));
        }
    }

    public void traceFormatted(String format, Object... args){
        if(isTraceEnabled()){
            trace(String.format(format,args));
        }
    }

    /**
     * Package-private; LogFactory calls it to turn the com.hp.lft logger off when no configuration
     * is loaded.
     */
    void setLevelOff(){
        logger.setLevel(Level.OFF);
    }
}
