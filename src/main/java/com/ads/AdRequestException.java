package com.ads;

/** An ad server answered with an HTTP error. */
public class AdRequestException extends Exception {
    public AdRequestException(String message) {
        super(message);
    }
}
