package com.ads;

/**
 * The update server's answer, parsed with Gson: {"code":200,"versionCode":N}. A code other than
 * 200 means the server has no answer for this app.
 */
public class UpdateInfo {
    private int code;
    private int versionCode;

    public int getCode() {
        return code;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
