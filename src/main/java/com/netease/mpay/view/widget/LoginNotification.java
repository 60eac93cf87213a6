/*
 * Shows a short toast with the login notice for the display name, then the title and content on
 * their own lines.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.mpay.R;

/**
 * The short notice that a user has logged in.
 */
public class LoginNotification {

    private final Activity activity;

    private final String displayName;

    public LoginNotification(Activity activity, String gameId, String displayName, int accountType, String options) {
        this.activity = activity;
        this.displayName = displayName;
    }

    public void show(String title, String content) {
        StringBuilder text = new StringBuilder(activity.getString(R.string.netease_mpay__login_notice, displayName));
        for (String line : new String[]{title, content}) {
            // A null or empty part adds no line, so without a title or content the toast shows
            // only the notice.
            if (!TextUtils.isEmpty(line)) {
                text.append('\n').append(line);
            }
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
