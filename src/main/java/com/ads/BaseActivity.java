package com.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Base of the app's screens. The window draws under a translucent status bar (the screens push
 * their headers down by its height), and the screen in front is kept for dialogs opened without
 * one (RateUtil.openRateDialog).
 */
public class BaseActivity extends Activity {
    static Activity resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed == this) {
            resumed = null;
        }
    }

    /** The view holding the screen's content, for snackbars. */
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }
}
