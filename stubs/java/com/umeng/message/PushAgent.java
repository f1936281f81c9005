// Stand-in for umeng push's PushAgent (not served): push does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here, unlike umeng's, which records the start.
     */
    public void onAppStart() {
    }
}
