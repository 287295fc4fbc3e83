/*
 * Click listener that finishes the KefuActivity it was built with, closing that screen.
 */
package com.org.suspension.zk.model;

import android.view.View;

class KefuCloseListener implements View.OnClickListener {
    final KefuActivity activity;

    KefuCloseListener(KefuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
