package com.rebate.agent.tools;

import android.util.Log;

/**
 * Stand-in for the SDK's logger (the SDK is not rebuilt here).
 */
public class MLog {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
