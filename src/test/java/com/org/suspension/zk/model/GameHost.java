package com.org.suspension.zk.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.JSBinding;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: starts the game as the launcher does, with the task list showing
 * the given activity on top, and reads what came back through the bridge. Static state that a real
 * process starts afresh (JSBinding's flags, floating balls of earlier tests) is cleared here.
 */
public class GameHost {

    public static AppActivity start() throws Exception {
        for (String flag : new String[]{"_IsSDKInit", "_IsDuringInit", "_IsLoginAfterInit", "_isAgreeIn", "_hasExitBox"}) {
            setStatic(flag, false);
        }
        setStatic("lastClickTime", 0L);
        setTop(AppActivity.class.getName());
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static void setTop(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), className);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, as threads and timers post to it; fails after 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The class of the next activity that was started, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The floating balls among the windows. */
    public static List<JXBallView> balls() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<JXBallView> balls = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof JXBallView) {
                balls.add((JXBallView) view);
            }
        }
        return balls;
    }

    /** Disarms the balls' hide timers, which outlive the test that started them. */
    public static void stopBalls() {
        for (JXBallView ball : balls()) {
            ball.isInitingLoader = false;
            ball.mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = JSBinding.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
