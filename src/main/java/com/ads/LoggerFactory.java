package com.ads;

/**
 * Hands out one Logger per tag.
 */
public class LoggerFactory {
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
