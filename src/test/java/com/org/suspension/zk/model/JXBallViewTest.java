/*
 * Drives the floating ball through GameHost: starting the game adds one JXBallView overlay. The
 * tests then touch the ball, send its timer message 100, rotate the screen and refuse the overlay
 * permission. Position and transparency are read from the shared JXGameBall params. The logo is
 * identified by the resource id its background drawable was created from.
 */
package com.org.suspension.zk.model;

import static com.org.suspension.zk.model.GameHost.await;
import static com.org.suspension.zk.model.GameHost.idle;
import static com.org.suspension.zk.model.GameHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JXBallViewTest {

    @After
    public void tearDown() {
        GameHost.stopBalls();
    }

    /**
     * Asserts exactly one ball window, so a missing permission or a doubled showBall shows up here
     * before any interaction.
     */
    private static JXBallView startBall() throws Exception {
        GameHost.start();
        assertEquals(1, GameHost.balls().size());
        return GameHost.balls().get(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and raw coordinates equal x and y. The
        // idle call runs whatever the ball posts in response.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static int logoOf(JXBallView ball) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, which is
        // compared against JXResUtils ids.
        return shadowOf(ball.mLogoImv.getBackground()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void ballShowsAtTheLeftEdge() throws Exception {
        JXBallView ball = startBall();
        // The ball's first child takes the ll_menu_height dimension in pixels as its height, and
        // xhdpi fixes the density used for that conversion.
        assertEquals(ball.getResources().getDimensionPixelSize(JXResUtils.getDimenId("ll_menu_height")),
                ball.getChildAt(0).getLayoutParams().height);
        assertEquals(0, JXGameBall.getmParams().x);
        // An undocked ball is fully opaque.
        assertEquals(1f, JXGameBall.getmParams().alpha, 0f);
        // the grow animation has ended and the spinner turns
        assertTrue(ball.mLoaderImv.getAnimation() instanceof RotateAnimation);
        assertEquals(View.VISIBLE, ball.mLoaderImv.getVisibility());
        assertEquals(JXResUtils.getDrawableId("ll_logo"), logoOf(ball));
    }

    @Test
    public void ballDocksOnlyWhenTheGameIsOnTop() throws Exception {
        JXBallView ball = startBall();
        // With another activity on top, message 100 leaves the ball undocked, and isInitingLoader
        // stays set.
        GameHost.setTop("com.ll.xf.WebActivity");
        ball.mTimerHandler.sendEmptyMessage(100);
        idle();
        assertTrue(ball.isInitingLoader);

        GameHost.setTop(AppActivity.class.getName());
        ball.mTimerHandler.sendEmptyMessage(100);
        idle();
        // With the game on top, the same message hides the menu line. The ball then fades to half
        // alpha and shows the left-edge logo; await is needed because the fade finishes on later
        // looper passes.
        assertEquals(View.GONE, JXBallView.mFloatMenuLine.getVisibility());
        await(() -> JXGameBall.getmParams().alpha == 0.5f);
        assertEquals(JXResUtils.getDrawableId("ll_logo_left"), logoOf(ball));
    }

    @Test
    public void dragMovesAndSnapsToTheNearerEdge() throws Exception {
        JXBallView ball = startBall();
        int width = ball.mScreenWidth;
        touch(ball.mLogoImv, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(1f, JXGameBall.getmParams().alpha, 0f);
        touch(ball.mLogoImv, MotionEvent.ACTION_MOVE, width - 20, 200);
        // The params follow the finger minus the down point. A move from (10,10) to (width-20,200)
        // gives x = width - 30 and y = 190.
        assertEquals(width - 30, JXGameBall.getmParams().x);
        assertEquals(190, JXGameBall.getmParams().y);
        touch(ball.mLogoImv, MotionEvent.ACTION_UP, width - 20, 200);
        // Released in the right half, the ball snaps to x = screen width and mIsRight is set.
        // Because this was a drag, no page opens.
        assertEquals(width, JXGameBall.getmParams().x);
        assertTrue(ball.mIsRight);
        assertNull(nextStarted());

        ball.mTimerHandler.sendEmptyMessage(100);
        await(() -> JXGameBall.getmParams().alpha == 0.5f);
        // A ball docked on the right fades the same way but shows the right-edge logo.
        assertEquals(JXResUtils.getDrawableId("ll_logo_right"), logoOf(ball));

        // The +land qualifier swaps the display metrics. The dispatched configuration change makes
        // the ball re-measure, and a right-docked ball moves to the new width.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(ball.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ball.dispatchConfigurationChanged(landscape);
        assertEquals(ball.mScreenWidth, JXGameBall.getmParams().x);
        assertTrue(ball.mScreenWidth != width);

        touch(ball.mLogoImv, MotionEvent.ACTION_DOWN, 10, 10);
        // width / 2 - 20 comes from the portrait width. The release falls in the left half of the
        // new screen, so the ball snaps to x = 0 and mIsRight clears.
        touch(ball.mLogoImv, MotionEvent.ACTION_MOVE, width / 2 - 20, 300);
        touch(ball.mLogoImv, MotionEvent.ACTION_UP, width / 2 - 20, 300);
        assertEquals(0, JXGameBall.getmParams().x);
        assertFalse(ball.mIsRight);
    }

    @Test
    public void tapOpensTheWebPage() throws Exception {
        JXBallView ball = startBall();
        touch(ball.mLogoImv, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point count as a tap, and the tap opens the web page.
        touch(ball.mLogoImv, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("com.ll.xf.WebActivity", nextStarted());

        // a drag along one axis is no tap
        touch(ball.mLogoImv, MotionEvent.ACTION_DOWN, 10, 10);
        // A 10-pixel move in x alone is enough to lose the tap.
        touch(ball.mLogoImv, MotionEvent.ACTION_MOVE, 20, 10);
        touch(ball.mLogoImv, MotionEvent.ACTION_UP, 20, 10);
        assertNull(nextStarted());
    }

    @Test
    public void menuOpensAccountAndGift() throws Exception {
        startBall();
        // mFloatMenuLine is a static view on JXBallView. The account entry opens the web page and
        // the gift entry opens the WeChat code screen, the same targets as JXGameBall's menu
        // actions.
        JXBallView.mFloatMenuLine.findViewById(JXResUtils.getId("menu_account_layout")).performClick();
        assertEquals("com.ll.xf.WebActivity", nextStarted());
        JXBallView.mFloatMenuLine.findViewById(JXResUtils.getId("menu_gift_layout")).performClick();
        assertEquals(WXewmActivity.class.getName(), nextStarted());
    }

    @Test
    public void refusedOverlayIsAskedThenShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The overlay is refused both through Settings.canDrawOverlays and through the
        // system_alert_window app-op.
        ShadowSettings.setCanDrawOverlays(false);
        // Android 6.0-7.1: an ignored app-op is refused too
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 25 only around this one check and restored right after, so the game
        // starts at the configured level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        shadowOf(ops).setMode("android:system_alert_window", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        boolean ignoredPermits = JXResUtils.checkFloatPermission(app);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertFalse(ignoredPermits);
        shadowOf(ops).setMode("android:system_alert_window", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        AppActivity activity = GameHost.start();
        // With the permission refused, showBall asks for it instead of adding a window.
        assertEquals(0, GameHost.balls().size());

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1000 is the one AppActivity.onActivityResult checks.
        assertEquals(1000, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted first and the result delivered after, so onActivityResult's
        // check passes and showBall adds the ball.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(1, GameHost.balls().size());
    }
}
