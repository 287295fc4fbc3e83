/*
 * Reads the screen's pixel width and height from the context's display metrics and builds frame
 * layout params; JXGameBall uses the height to place the ball.
 */
package com.org.suspension.zk.model;

import android.content.Context;
import android.widget.FrameLayout;

public class JXDisplay {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
