/*
 * Click listener that starts the class named com.ll.xf.WebActivity inside the KefuActivity's own
 * package, found by class name rather than class reference, with FLAG_ACTIVITY_NEW_TASK.
 */
package com.org.suspension.zk.model;

import android.content.Intent;
import android.view.View;

class KefuWebListener implements View.OnClickListener {
    final KefuActivity activity;

    KefuWebListener(final KefuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.ll.xf.WebActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
