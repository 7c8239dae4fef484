package com.ads;

/**
 * Hands out a new Logger for the tag on each call.
 */
public class LoggerFactory {
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
