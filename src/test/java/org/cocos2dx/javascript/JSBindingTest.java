/*
 * Tests JSBinding, the bridge the game scripts call. Each test starts a fresh game through
 * GameHost, calls the script-facing static methods and the SDK callback, and reads the scripts
 * sent back from the bridge's log tag. What reached the SDK is read from the SDK's own log tag.
 * Init answers arrive on the main looper, so most steps idle before counting. The tests cover
 * privacy and init, login and logout, the pay throttle, role reports, the clipboard, images, app
 * facts, low memory and exit.
 */
package org.cocos2dx.javascript;

import static com.org.suspension.zk.model.GameHost.idle;
import static com.org.suspension.zk.model.GameHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.org.suspension.zk.model.GameHost;
import com.org.suspension.zk.model.JXActivityUtils;
import com.rebate.agent.sdk.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JSBindingTest {
    /**
     * Sent each time init succeeds; counting it shows how many inits were reported.
     */
    private static final String INIT_OK = "NativeMgr.SDKMgr.onSDKInitSuccess()";
    /**
     * Role report template with %d as report_type; the other fields are fixed, so the mapped
     * extras can be checked against role_id 42 and the server name.
     */
    private static final String REPORT = "{\"report_type\":%d,\"svr_id\":3,\"svr_name\":\"三区\",\"role_name\":\"勇者\",\"role_id\":42,"
            + "\"role_lv\":7,\"vip_lv\":1,\"balance\":500,\"family_name\":\"盟\",\"family_key\":9,\"power\":1000,\"create_time\":1700000000}";
    private static final String ORDER = "{\"order_id\":\"o1\",\"pay_callback\":\"cb\",\"price\":600,\"goods_id\":\"g1\","
            + "\"goods_name\":\"元宝\",\"goods_desc\":\"d\",\"extra\":\"x\"}";

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameHost.start();
    }

    @After
    public void tearDown() {
        GameHost.stopBalls();
    }

    private void launch() {
        JSBinding.InitLaunch();
        idle();
    }

    /**
     * Counts exact matches among every script sent so far in the test, so the counts are
     * cumulative.
     */
    private static int count(String script) {
        return Collections.frequency(scripts(), script);
    }

    /**
     * Counts SDK log lines that start with prefix; this is how the tests see what reached the SDK.
     */
    private static long sdkLogs(String prefix) {
        return ShadowLog.getLogsForTag("LingliuSdk").stream().filter(item -> item.msg.startsWith(prefix)).count();
    }

    @Test
    public void startMakesTheGameActivity() {
        assertSame(activity, AppActivity.app);
        assertSame(activity, JXActivityUtils.getInstance().getGameActivity());
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.context);
    }

    @Test
    public void privacyAgreedStartsInit() {
        // The privacy state reads "0" before InitLaunch and "1" after the idle. Agreeing sends
        // onAgreePrivacy once and leads to one init success.
        assertEquals("0", JSBinding.getPrivacyState());
        launch();
        assertEquals("1", JSBinding.getPrivacyState());
        assertEquals(1, count("NativeMgr.SDKMgr.onAgreePrivacy()"));
        assertEquals(1, count(INIT_OK));
    }

    @Test
    public void initAnswersOnceAndAgainWhenDone() {
        // Init calls made while init is still running add no answer. Once init has finished,
        // another Init answers again, so the count goes 1 then 2.
        JSBinding.InitLaunch();
        JSBinding.Init();
        JSBinding.Init();
        idle();
        assertEquals(1, count(INIT_OK));
        JSBinding.Init();
        idle();
        assertEquals(2, count(INIT_OK));
    }

    @Test
    public void initFailureIsRetried() {
        launch();
        // Failure code "1" from the SDK sends onSDKInitFailure. A later Init succeeds again,
        // giving a second success.
        JSBinding.callback.initback("1");
        idle();
        assertEquals(1, count("NativeMgr.SDKMgr.onSDKInitFailure()"));
        JSBinding.Init();
        idle();
        assertEquals(2, count(INIT_OK));
    }

    @Test
    public void loginAnswersWithEscapedJson() throws Exception {
        launch();
        JSBinding.login();
        idle();
        String account = MyApplication.getAppContext().getGameArgs().getAccount_id();
        String last = scripts().get(scripts().size() - 1);
        // The login answer embeds the SDK account id in a JSON string that is passed inside single
        // quotes.
        assertTrue(last, last.startsWith("NativeMgr.SDKMgr.onLoginSuccess('{\"accountid\":\"" + account + "\",\"sessionid\":\""));

        // The arguments run session, account, status, then an unused fourth. Status "0" logs in,
        // "2" logs out, and null is a failure.
        JSBinding.callback.loginback("s'1", "a\\b", "0", "");
        JSBinding.callback.loginback("", "", "2", "");
        JSBinding.callback.loginback("", "", null, "");
        // Escaping trace: the account a\b gets its backslash doubled by JSON (a\\b) and again for
        // the single-quoted script (a\\\\b). The session's quote becomes \'.
        assertEquals("NativeMgr.SDKMgr.onLoginSuccess('{\"accountid\":\"a\\\\\\\\b\",\"sessionid\":\"s\\'1\"}');", scripts().get(scripts().size() - 3));
        assertEquals("NativeMgr.SDKMgr.onLogoutSuccess()", scripts().get(scripts().size() - 2));
        assertEquals("NativeMgr.SDKMgr.onLoginFailure()", scripts().get(scripts().size() - 1));
    }

    @Test
    public void loginBeforeInitRunsOnceAfterIt() {
        JSBinding.InitLaunch();
        // Logins made before init has answered are held and answered once, after the single init
        // success.
        JSBinding.login();
        JSBinding.login();
        idle();
        assertEquals(1, count(INIT_OK));
        assertEquals(1, scripts().stream().filter(s -> s.startsWith("NativeMgr.SDKMgr.onLoginSuccess")).count());
    }

    @Test
    public void logoutAnswersOrStartsInit() {
        JSBinding.InitLaunch();
        // Before init has answered, logout produces only the init success and no logout script.
        // After idle, a second logout answers onLogoutSuccess.
        JSBinding.logout();
        idle();
        assertEquals(1, count(INIT_OK));
        assertEquals(0, count("NativeMgr.SDKMgr.onLogoutSuccess()"));
        JSBinding.logout();
        idle();
        assertEquals(1, count("NativeMgr.SDKMgr.onLogoutSuccess()"));
    }

    @Test
    public void payHandsOnThePriceOnceIn3Seconds() throws Exception {
        launch();
        // The second pay right after the first is dropped, so the SDK logs the order once. The
        // window depends on lastClickTime, which GameHost.start resets.
        JSBinding.pay(ORDER);
        JSBinding.pay(ORDER);
        assertEquals(1, sdkLogs("pay o1 600 g1 元宝"));
        try {
            // A third call holding only an order id throws JSONException inside the throttle
            // window, so the JSON is read before the throttle drops anything.
            JSBinding.pay("{\"order_id\":\"o2\"}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void payBeforeInitStartsInit() throws Exception {
        JSBinding.InitLaunch();
        // A pay before init has answered starts init and never reaches the SDK's pay.
        JSBinding.pay(ORDER);
        idle();
        assertEquals(1, count(INIT_OK));
        assertEquals(0, sdkLogs("pay"));
    }

    @Test
    public void uploadMapsTheReportType() throws Exception {
        JSBinding.InitLaunch();
        // An upload before init has answered likewise only starts init, and no in-game report is
        // logged.
        JSBinding.upload(String.format(REPORT, 2));
        idle();
        assertEquals(1, count(INIT_OK));
        assertEquals(0, sdkLogs("outInGame"));

        // Report type to sceneValue: 2 to 0, 3 to 2, 1 to 1. In each case campId is empty, and
        // playerId and serverName come from role_id and svr_name.
        int[][] mapped = {{2, 0}, {3, 2}, {1, 1}};
        for (int[] pair : mapped) {
            JSBinding.upload(String.format(REPORT, pair[0]));
            // Read right after each upload without idling, since init has already succeeded and
            // the report goes straight to the SDK.
            JSONObject extras = new JSONObject(JSBinding.llsdk.getLastInGame());
            assertEquals(pair[1], extras.getInt("sceneValue"));
            assertEquals("", extras.getString("campId"));
            assertEquals(42, extras.getInt("playerId"));
            assertEquals("三区", extras.getString("serverName"));
        }
    }

    @Test
    public void pasteBoardGetsTheValue() throws Exception {
        // Only the value field of the JSON argument ends up on the clipboard.
        JSBinding.setPasteBoardContent("{\"value\":\"邀请码123\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void imageIsBase64PngOrEmpty() throws Exception {
        // getImage returns the named image as Base64 without line breaks; decoding gives an
        // 8-pixel-wide bitmap. A missing image gives an empty string.
        byte[] png = Base64.decode(JSBinding.getImage("{\"img_name\":\"x.png\"}"), Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(8, bitmap.getWidth());
        assertEquals("", JSBinding.getImage("{\"img_name\":\"missing.png\"}"));
    }

    @Test
    public void appFacts() throws Exception {
        assertEquals("org.cocos2dx.javascript", JSBinding.getAppPackageName());
        assertEquals("1.0.0", JSBinding.getAppVersionName());
        assertEquals("SANGUO_CM", JSBinding.getGameAgent());
        assertEquals("official", JSBinding.getChannel());
        // A missing asset also reads as an empty string.
        assertEquals("", JSBinding.readAssetsTxt("missing"));
    }

    @Test
    public void lowMemoryWarnsTheScripts() {
        // The activity's onLowMemory passes through JSBinding and sends one memory-warning script.
        activity.onLowMemory();
        assertEquals(1, count("NativeMgr.SDKMgr.onMemoryWarning()"));
    }

    @Test
    public void gameExitGoesThroughScriptsOrTheExitBox() {
        // Before launch, exit is handed to the scripts as onDoGameExit.
        JSBinding.onGameExit();
        assertEquals(1, count("NativeMgr.SDKMgr.onDoGameExit()"));

        launch();
        // After the launch listener reports (1, true), exit is no longer handed to the scripts.
        // The exit count stays 1 and the activity keeps running.
        JSBinding.llsdk.getLaunchListener().callback(1, true);
        idle();
        assertEquals(1, count(INIT_OK));
        JSBinding.onGameExit();
        idle();
        assertEquals(1, count("NativeMgr.SDKMgr.onDoGameExit()"));
        assertFalse(activity.isFinishing());
    }
}
