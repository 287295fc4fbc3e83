/*
 * Registers the Cocos2d-x activity as the game activity, both in the static app field and in
 * JXActivityUtils, and then shows the floating ball. Low-memory warnings are passed on to
 * JSBinding. When the user returns from the overlay settings screen, the ball is shown once the
 * permission has been granted.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.org.suspension.zk.model.JXActivityUtils;
import com.org.suspension.zk.model.JXGameBall;
import com.org.suspension.zk.model.JXResUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the scripts reach Java through JSBinding, which works on this activity.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        JXActivityUtils.getInstance().setGameActivity(this);
        JXGameBall.showBall(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JSBinding.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: the overlay permission asked by JXResUtils.openFloatPermission
        if (requestCode == 1000 && JXResUtils.checkFloatPermission(this)) {
            // If the permission is still refused, the ball stays hidden and no new request is made
            // here.
            JXGameBall.showBall(this);
        }
    }
}
