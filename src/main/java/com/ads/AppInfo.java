package com.ads;

public class AppInfo {
    /** Distribution channel sent with the remote-config request. */
    public static final String CHANNEL = "official";
}
