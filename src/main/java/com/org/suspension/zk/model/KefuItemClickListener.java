/*
 * Item-click listener for a KefuActivity list: position 0 starts WXewmActivity and position 1
 * starts QActivity, each from that activity, and any other position does nothing.
 */
package com.org.suspension.zk.model;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class KefuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final KefuActivity activity;

    KefuItemClickListener(final KefuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
        switch (position) {
            case 0:
                Intent i = new Intent(activity, WXewmActivity.class);
                activity.startActivity(i);
                break;
            case 1:
                Intent intent = new Intent(activity, QActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
