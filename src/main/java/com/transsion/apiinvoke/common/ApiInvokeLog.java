/*
 * Writes "tag: message" lines to a java.util.logging Logger whose name is LOG_NAME followed
 * directly by VERSION; errors and warnings always log, info only in debug mode or when forced.
 */
package com.transsion.apiinvoke.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiInvokeLog {
	
    /**
     * Logger Name
     */
    public static final String LOG_NAME = "ApiInvoke";

    public static final String VERSION = "1.5.145";
    /**
     * Debug Mode
     */
    private static boolean IS_DEBUG;

    public static void logError(String tag, String message) {
        Logger.getLogger(LOG_NAME+VERSION).log(Level.SEVERE, tag + ": " + message);
    }

    public static void logInfo(String tag, String message) {
        logInfo(tag, message, false);
    }

    public static void logInfo(String tag, String message, boolean isForce) {
        if(IS_DEBUG || isForce)
            Logger.getLogger(LOG_NAME+VERSION).log(Level.INFO, tag + ": " + message);
    }

    public static void logWarning(String tag, String message) {
        Logger.getLogger(LOG_NAME+VERSION).log(Level.WARNING, tag + ": " + message);
    }
    
    /**
     * Debug mode starts false, so unforced info messages stay off until this is called with true.
     */
    public static void setDebuggable(boolean debuggable){
        IS_DEBUG = debuggable;
    }
}
