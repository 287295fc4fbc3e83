package com.org.suspension.zk.model;

import android.app.Activity;

/**
 * Holds the game activity that resource lookups, dialogs and the floating ball work on.
 */
public class JXActivityUtils {
    private static JXActivityUtils sInstance = new JXActivityUtils();
    private Activity gameActivity;

    public static JXActivityUtils getInstance() {
        return sInstance;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }
}
