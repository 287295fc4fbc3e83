/*
 * Handler on the given looper that does what JXResUtils.mhandle does: a what-0 message carrying
 * {activity, seconds, TextView} shows the remaining seconds and blocks clicks while seconds exceed
 * 0, and restores the request label and clicks at 0.
 */
package com.org.suspension.zk.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

class JXResUtilsHandler extends Handler {
    JXResUtilsHandler(final Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(final Message message) {
        if(message.what == 0) {
        final Object[] data = (Object[]) message.obj;
        int i = (Integer) data[1];
        final TextView v = (TextView) data[2];
        final boolean isClickable;

        if(i > 0) {
            v.setText(i+"秒后重试");
            isClickable = false;
        } else {
            v.setText("获取验证码");
            isClickable = true;
        }

        v.setClickable(isClickable);
    }
}
}
