// Stand-in for the Umeng feedback SDK: there is no feedback server, so nothing is synced or shown.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
