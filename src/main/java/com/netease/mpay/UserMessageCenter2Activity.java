/*
 * Builds a title and a close button in code and takes the callback from its launch intent.
 * Finishing the page, by the button or otherwise, calls onDialogFinish on that callback.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.intent.UserMessageCenterIntent;

/**
 * The user's message center. Closing it tells the carried callback that the dialog is finished.
 */
public class UserMessageCenter2Activity extends Activity {

    private AuthenticationCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch extras yield no callback, finishing the page tells no one.
        callback = new UserMessageCenterIntent(getIntent()).callback;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.netease_mpay__message_center);
        layout.addView(title);
        Button close = new Button(this);
        close.setText(R.string.netease_mpay__close);
        // The button ends the page through finish, which is where the callback is told.
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void finish() {
        super.finish();
        if (callback != null) {
            // The field is cleared before the call, so a second finish reports nothing.
            AuthenticationCallback finished = callback;
            callback = null;
            finished.onDialogFinish();
        }
    }
}
