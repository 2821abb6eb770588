/*
 * Wraps Android's Log so each message is tagged with the calling site's file name, method name and
 * line number, read from a fresh stack trace. The four methods differ only in log level, and all
 * of them are silenced when the shared DEBUG flag is false.
 */
package com.rallelin.callgirlchat.utility;

import android.util.Log;

public class LogUtils {
    /**
     * Public and non-final, so any code can turn logging off at runtime for every level.
     */
    public static boolean DEBUG = true;

    public static void d(String message) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Index 0 is this method and index 1 is its direct caller, so a call routed through
        // another wrapper is tagged with that wrapper instead.
        StackTraceElement e = stackTraceElements[1];

        if (DEBUG) {
            Log.d(e.getFileName() + " in " + e.getMethodName() + " at line: " + e.getLineNumber(), message);

        }

    }

    public static void w(String message) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        StackTraceElement e = stackTraceElements[1];
        if (DEBUG) {

            Log.w(e.getFileName() + " in " + e.getMethodName() + " at line: " + e.getLineNumber(), message);
        }
    }

    public static void i(String message) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        StackTraceElement e = stackTraceElements[1];
        if (DEBUG) {

            Log.i(e.getFileName() + " in " + e.getMethodName() + " at line: " + e.getLineNumber(), message);
        }

    }

    public static void e(String message) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        StackTraceElement e = stackTraceElements[1];
        if (DEBUG) {

            Log.e(e.getFileName() + " in " + e.getMethodName() + " at line: " + e.getLineNumber(), message);
        }

    }
}
