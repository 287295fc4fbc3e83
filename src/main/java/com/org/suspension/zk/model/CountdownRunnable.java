/*
 * Counts a verification-code cooldown down one step per second on whatever thread runs it. It
 * keeps the remaining seconds in JXResUtils.time_cd and posts a what-0 message holding {activity,
 * seconds, view} to JXResUtils.mhandle, so the main thread relabels the view.
 */
package com.org.suspension.zk.model;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.rebate.agent.tools.MLog;

class CountdownRunnable implements Runnable {
    private final int cd;
    private final Activity activity;
    private final View view;

    CountdownRunnable(final int cd, final Activity activity, final View view) {
        this.cd = cd;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        int i = cd;

        // A nonzero shared time_cd resumes a countdown already in progress instead of restarting
        // from cd; e.g. cd 60 with time_cd 12 posts 11, 10, …, 0.
        if (JXResUtils.time_cd != 0) {
            i = JXResUtils.time_cd;
        }

        while (true) {
            if (i <= 0) {
                JXResUtils.time_cd = 0;
                break;
            }

            i--;
            JXResUtils.time_cd = i;

            if (null != activity) {
                MLog.a("ASDK", "verifycode_cd_----------------" + i);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = new Object[]{ activity, i, view };
                JXResUtils.mhandle.sendMessage(msg);

                try {
                    // The sleep paces the count; an interrupt is only logged, so the next tick
                    // follows at once.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            } else {
                JXResUtils.time_cd = 0;
                break;
            }
        }
    }
}
