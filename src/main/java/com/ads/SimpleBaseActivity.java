package com.ads;

import android.app.Activity;

/**
 * Base of plain screens that keep the system status bar as it is.
 */
public class SimpleBaseActivity extends Activity {
}
