/*
 * Maps each Page to its activity class and starts that activity with a BaseIntent's extras, either
 * plainly or for a result.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.intent.BaseIntent;

public class ActivityRouter {

    public enum Page {
        UserMessageCenter2Activity(com.netease.mpay.UserMessageCenter2Activity.class);

        private final Class<? extends Activity> activity;

        Page(Class<? extends Activity> activity) {
            this.activity = activity;
        }
    }

    /**
     * Starts the page with the intent's extras; for a result when a request code is given.
     */
    public static void launch(Activity activity, Page page, BaseIntent intent, Integer requestCode, Bundle options) {
        // Only the intent's toBundle extras go into the Intent; options is passed to the start
        // call instead.
        Intent target = new Intent(activity, page.activity).putExtras(intent.toBundle());
        // A null request code starts the page without a result; any other value, even 0, asks for
        // one.
        if (requestCode == null) {
            activity.startActivity(target, options);
        } else {
            activity.startActivityForResult(target, requestCode, options);
        }
    }
}
