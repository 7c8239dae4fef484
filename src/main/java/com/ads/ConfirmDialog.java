package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Asks to confirm a restore, with positive and negative buttons whose actions the caller sets.
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        findViewById(R.id.confirm_positive).setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        findViewById(R.id.confirm_negative).setOnClickListener(listener);
    }
}
