/*
 * Shows the feedback form. On send it trims the typed text and marks the field with an error when
 * nothing is left; otherwise it builds a mail intent with the app name as subject and the text as
 * body.
 */
package com.fast.charge.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fast.charge.pro.R;

/**
 * Feedback form. Send hands the typed text to a mail app (picked by the user) and closes the form;
 * an empty text is not sent.
 */
public class FeedBackActivity extends Activity {
    private EditText feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackInput = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        String text = feedbackInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            feedbackInput.setError(getString(R.string.feedback_empty));
            return;
        }
        // ACTION_SENDTO with a bare mailto: URI limits the choices to mail apps, with no recipient
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
        // The form closes right after the chooser starts, so the typed text is lost if the user
        // backs out of the chooser.
        finish();
    }
}
