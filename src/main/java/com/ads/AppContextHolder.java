package com.ads;

import android.content.Context;

/**
 * Holds the application context for the helpers that have none of their own. The application sets
 * it when it starts.
 */
public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
