/*
 * Builds and shows a loading dialog with a spinning image that the user cannot cancel, and stores
 * it in JXResUtils.alertDialog so that JXResUtils.disDialog can close it. It creates and shows
 * views, so it has to run on the UI thread, e.g. through activity.runOnUiThread.
 */
package com.org.suspension.zk.model;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class LoadingDialogRunnable implements Runnable {
    private final QActivity activity;

    LoadingDialogRunnable(final QActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder    builder = new AlertDialog.Builder(activity);
        RelativeLayout view2   = new RelativeLayout(activity); // 自定义布局
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view2.setLayoutParams(par);
        ImageView iv2 = new ImageView(activity);
        // 45×45 in raw pixels, not dp, so the spinner's size on screen varies with density.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(45, 45);
        iv2.setLayoutParams(param);
        Bitmap bm     = BitmapFactory.decodeResource(activity.getResources(), JXResUtils.getDrawableId("loding_bg"));
        BitmapDrawable  draw = new BitmapDrawable(activity.getResources(), bm);
        iv2.setBackground(draw);
        // One 0° to 360° turn every 1500 ms, restarting from 0° with no repeat limit.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv2, "rotation", 0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART); //动画重新启动
        animator.start();

        view2.addView(iv2);
        // Unlike JXResUtils.onCreateDialog(QActivity), this replaces the shared field without
        // first dismissing the dialog it held.
        JXResUtils.alertDialog = builder.create(); // 创建对话框
        JXResUtils.alertDialog.show(); // 显示对话框
        JXResUtils.alertDialog.setCancelable(false);
        // Set after show() so it replaces the layout AlertDialog installs when first shown.
        JXResUtils.alertDialog.getWindow().setContentView(view2); // 设置布局
    }
}
