/*
 * Adds the floating ball as an application overlay window and builds the ball's menu. The window
 * manager and layout params are static and are set only by showBall, so getWindowManage and
 * getmParams return null until a ball has been shown. The tests read position and alpha back
 * through these same params. The menu's actions start pages from the game activity that
 * JXActivityUtils holds.
 */
package com.org.suspension.zk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Owns the floating ball's window: the window manager and the layout params that JXBallView moves,
 * and the menu with the actions the program hands it.
 */
public class JXGameBall {
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mParams;

    public static WindowManager getWindowManage() {
        return mWindowManager;
    }

    public static WindowManager.LayoutParams getmParams() {
        return mParams;
    }

    /**
     * Shows the ball at the left edge when overlays are allowed; otherwise asks for the permission,
     * answered in the activity's onActivityResult with request code 1000.
     */
    public static void showBall(Activity act) {
        if (!JXResUtils.checkFloatPermission(act)) {
            JXResUtils.openFloatPermission(act);
            return;
        }
        mWindowManager = (WindowManager) act.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY needs the overlay permission checked above, and
        // FLAG_NOT_FOCUSABLE keeps key input with the game underneath.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. So x = 0 is the
        // left edge, and y is half the screen height, for example 960 on a 1920-pixel-high screen.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        mParams.y = JXDisplay.getScreenHeight(act) / 2;
        JXBallView ballView = new JXBallView(act);
        mWindowManager.addView(ballView, mParams);
        ballView.show();
    }

    public JXBallMenu getMenuView() {
        // The activity is read when the menu is built, so it must have been stored first, as
        // AppActivity.onCreate does before showing the ball.
        final Activity act = JXActivityUtils.getInstance().getGameActivity();
        JXBallMenu menu = new JXBallMenu(act);
        menu.setAnimationEnd(new JXBallMenu.CallMenuBlock() {
            @Override
            public void onMenberAction() {
                Intent intent = new Intent();
                // The page is started by class name in this package, so it resolves only if that
                // activity is declared there; NEW_TASK lets the start work outside an activity
                // task.
                intent.setClassName(act.getPackageName(), "com.ll.xf.WebActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }

            @Override
            public void onPayAction() {
            }

            @Override
            public void onServiceAction() {
                act.startActivity(new Intent(act, KefuActivity.class));
            }

            @Override
            public void onGiftAction() {
                act.startActivity(new Intent(act, WXewmActivity.class));
            }
        });
        return menu;
    }
}
