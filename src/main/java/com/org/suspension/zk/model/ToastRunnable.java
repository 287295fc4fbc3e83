/*
 * Shows its message as a short toast through MyApplication.context, so it needs no activity, only
 * a caller on the UI thread.
 */
package com.org.suspension.zk.model;

import android.widget.Toast;

import com.rebate.agent.sdk.MyApplication;

class ToastRunnable implements Runnable {
    private final String message;

    ToastRunnable(final String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
    }
}
