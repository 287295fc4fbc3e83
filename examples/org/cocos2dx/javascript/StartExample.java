package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * Starts the game in Robolectric as the launcher does, then plays the scripts' part: privacy and
 * launch, login, one role report and one pay. Prints every script that came back through the bridge.
 * Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The host's task list: the game is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, AppActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        JSBinding.InitLaunch();
        shadowOf(Looper.getMainLooper()).idle();
        JSBinding.login();
        shadowOf(Looper.getMainLooper()).idle();
        JSBinding.upload("{\"report_type\":2,\"svr_id\":1,\"svr_name\":\"一区\",\"role_name\":\"勇者\",\"role_id\":1001,"
                + "\"role_lv\":1,\"vip_lv\":0,\"balance\":0,\"family_name\":\"\",\"family_key\":0,\"power\":100,\"create_time\":1700000000}");
        JSBinding.pay("{\"order_id\":\"order-1\",\"pay_callback\":\"http://127.0.0.1/pay\",\"price\":6,\"goods_id\":\"g1\","
                + "\"goods_name\":\"元宝\",\"goods_desc\":\"60元宝\",\"extra\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            System.out.println(item.msg);
        }
    }
}
