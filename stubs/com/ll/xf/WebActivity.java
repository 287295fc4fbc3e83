package com.ll.xf;

import android.app.Activity;

/**
 * Stand-in for the SDK's web page activity (the SDK is not rebuilt here): an empty screen.
 */
public class WebActivity extends Activity {
}
