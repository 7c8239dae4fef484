package com.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Tells that a newer version is in the store, with update and cancel buttons. The caller sets
 * what each button does.
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
    }

    public void setOnUpdateClickListener(View.OnClickListener listener) {
        findViewById(R.id.update_dialog_update).setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        findViewById(R.id.update_dialog_cancel).setOnClickListener(listener);
    }
}
