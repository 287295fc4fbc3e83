/*
 * Exercises the SDK's screens and the JXResUtils helpers on a started game. It covers the
 * customer-service grid and its WeChat, QQ and web targets, the QQ copy screen and the WeChat code
 * screen. It also covers the WeChat prompt and loading dialogs, the verification-code countdown
 * and resource lookups. Started activities are taken one at a time from the application's queue
 * with nextStarted, and toasts are read as the latest one only, so each check follows its click
 * directly.
 */
package com.org.suspension.zk.model;

import static com.org.suspension.zk.model.GameHost.await;
import static com.org.suspension.zk.model.GameHost.idle;
import static com.org.suspension.zk.model.GameHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameHost.start();
    }

    @After
    public void tearDown() {
        GameHost.stopBalls();
    }

    /**
     * Searches the view tree depth first for a TextView whose text matches exactly, and returns
     * the first match in child order, or null. Dialog buttons are found this way by their labels.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void kefuGridOpensWeChatAndQq() {
        KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
        GridView grid = kefu.findViewById(JXResUtils.getId("kefu_grid"));
        assertEquals(2, grid.getAdapter().getCount());
        // getView(1, null, grid) builds the second item fresh, which is the QQ entry, with its
        // label and its hn_kefu_qq background.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("QQ客服", ((TextView) item.findViewById(JXResUtils.getId("kf_griditem_content"))).getText().toString());
        assertEquals(JXResUtils.getDrawableId("hn_kefu_qq"),
                shadowOf(item.findViewById(JXResUtils.getId("kf_griditem_bg")).getBackground()).getCreatedFromResId());

        // The clicked view is null, so the listener works from the position alone: 0 opens the
        // WeChat code screen, and 1 opens the QQ screen.
        grid.performItemClick(null, 0, 0);
        assertEquals(WXewmActivity.class.getName(), nextStarted());
        grid.performItemClick(null, 1, 1);
        assertEquals(QActivity.class.getName(), nextStarted());
        kefu.findViewById(JXResUtils.getId("kefu_web")).performClick();
        assertEquals("com.ll.xf.WebActivity", nextStarted());
        kefu.findViewById(JXResUtils.getId("kefu_close")).performClick();
        // The close listener has finished the screen, which isFinishing reports.
        assertTrue(kefu.isFinishing());
    }

    @Test
    public void qqLineIsCopied() {
        QActivity q = Robolectric.buildActivity(QActivity.class).setup().get();
        q.findViewById(JXResUtils.getId("lay_tv_qq")).performClick();
        ClipboardManager clipboard = (ClipboardManager) q.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the QQ line puts 800012345 on the clipboard and confirms the copy with a toast.
        assertEquals("800012345", clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        q.findViewById(JXResUtils.getId("lay_kefu_cancle")).performClick();
        assertTrue(q.isFinishing());
    }

    @Test
    public void weChatCodeShowsItsHint() {
        WXewmActivity wx = Robolectric.buildActivity(WXewmActivity.class).setup().get();
        wx.findViewById(JXResUtils.getId("lay_erweima")).performClick();
        assertEquals("截图后微信扫一扫添加", ShadowToast.getTextOfLatestToast());
        wx.findViewById(JXResUtils.getId("lay_kefu_cancle")).performClick();
        assertTrue(wx.isFinishing());
    }

    private Dialog weChatPrompt() {
        // Called with empty title and message. The idle call lets any posted show run before the
        // latest dialog is taken.
        JXResUtils.onCreateDialog(game, "", "");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void weChatPromptDismissesOrOpensWeChat() {
        // checkActivities(true) makes startActivity fail for intents no registered activity
        // resolves. So the WeChat launch fails until its launcher activity is added below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Dialog dialog = weChatPrompt();
        View content = dialog.getWindow().getDecorView();
        assertTrue(findText(content, game.getString(JXResUtils.getStringId("weixin_tips3"))) != null);
        // The decline button only dismisses the dialog.
        findText(content, "暂不").performClick();
        assertFalse(dialog.isShowing());

        dialog = weChatPrompt();
        // Without WeChat installed, the go button dismisses the dialog and toasts that WeChat is
        // missing.
        findText(dialog.getWindow().getDecorView(), "前往").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());

        // Registering WeChat's launcher activity with a MAIN/LAUNCHER filter lets the launch
        // resolve, so the third prompt starts it.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        findText(weChatPrompt().getWindow().getDecorView(), "前往").performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted());
    }

    @Test
    public void loadingDialogShowsAndCloses() {
        // Clears the static loading dialog so nothing from an earlier test is seen; disDialog is
        // called here with no dialog set.
        JXResUtils.alertDialog = null;
        JXResUtils.disDialog();
        QActivity q = Robolectric.buildActivity(QActivity.class).setup().get();
        JXResUtils.onCreateDialog(q);
        idle();
        Dialog first = JXResUtils.alertDialog;
        // After a second onCreateDialog, one disDialog leaves neither the current dialog nor the
        // first one showing.
        JXResUtils.onCreateDialog(q);
        idle();
        assertTrue(JXResUtils.alertDialog.isShowing());
        JXResUtils.disDialog();
        assertFalse(JXResUtils.alertDialog.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void countdownBlocksThenRestoresAndIsShared() throws Exception {
        TextView first = new TextView(game);
        TextView second = new TextView(game);
        // A 3-second countdown shows 2 after its first tick and makes the view unclickable.
        JXResUtils.verifycode_cd(game, first, 3);
        await(() -> first.getText().length() > 0);
        assertEquals("2秒后重试", first.getText().toString());
        assertFalse(first.isClickable());

        // The count is shared: a second call with 60 while the first runs shows 1, the running
        // count, rather than starting fresh.
        JXResUtils.verifycode_cd(game, second, 60);
        await(() -> second.getText().length() > 0);
        assertEquals("1秒后重试", second.getText().toString());

        // When the shared count reaches 0, the first view gets its label and clickability back,
        // and getTime_cd reads 0.
        await(() -> "获取验证码".equals(first.getText().toString()));
        assertEquals("获取验证码", first.getText().toString());
        assertTrue(first.isClickable());
        assertEquals(0, JXResUtils.getTime_cd());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void lookupsAndHelpers() {
        // Existing names resolve to non-zero ids. Missing ones give 0, including qq_tv looked up
        // as an id.
        assertNotEquals(0, JXResUtils.getLayoutId("llsdk_ball_view"));
        assertNotEquals(0, JXResUtils.getColorId("white"));
        assertNotEquals(0, JXResUtils.getDimenId("ll_menu_height"));
        assertNotEquals(0, JXResUtils.getjxsdkanim("flow_menubg_left_shape"));
        assertEquals(0, JXResUtils.getId("qq_tv"));
        assertEquals(0, JXResUtils.getStyleId("missing"));
        assertEquals(0, JXResUtils.getArrayId("missing"));

        // At hdpi the density is 1.5, so 3 dp is 4.5 px, and the result 5 shows the half is
        // rounded up.
        assertEquals(5, JXResUtils.dip2px(game, 3));
        assertFalse(JXResUtils.island(game));
    }
}
