/*
 * Bridges the Cocos JavaScript layer and a native game SDK held in llsdk. Static entry points
 * called from script handle the privacy launch, SDK init, login, payment, role reporting, logout
 * and exit. Results go back to script by evaluating NativeMgr.SDKMgr functions on the GL thread.
 * Shared static flags coordinate the steps: _IsSDKInit and _IsDuringInit let only one init run at
 * a time, and _IsLoginAfterInit holds a login requested before init finishes. InitLaunch must run
 * first, because it creates llsdk and registers callback, and every SDK entry point dereferences
 * llsdk.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.rebate.agent.aidl.CallBackListener;
import com.rebate.agent.aidl.LingliuSdk;
import com.rebate.agent.aidl.SdkCallBack;
import com.rebate.agent.othersdk.ExitCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBinding {
    private static final String _Agent = "SANGUO_CM";
    private static final String gameid = "YOUR_GAME_ID";
    private static final String gkid = "YOUR_GAME_KEY";
    //游戏名称-lower
    private static final String gamename = "tfzc";
    private static final String cpid = "YOUR_CP_ID";
    /**
     * Set the first time the privacy launch callback fires; getPrivacyState reports it to script.
     */
    private static boolean _isAgreeIn = false;
    /**
     * Copied from the privacy launch callback; onGameExit uses it to choose between the SDK exit
     * box and the script exit path.
     */
    private static boolean _hasExitBox = false;

    /**
     * Stays null until InitLaunch assigns it.
     */
    public static LingliuSdk llsdk;
    //当前SDK是否已经初始化
    private static boolean _IsSDKInit = false;
    //当前是否正在初始化
    private static boolean _IsDuringInit = false;
    //初始化后是否要调用登录
    private static boolean _IsLoginAfterInit = false;

    //回调
    public static SdkCallBack callback = new SdkCallBack() {
        @Override
        public void payback(String code, String message,  String amount, String payway, String time, String extra) {
        }

        @Override
        public void loginback(final String sessionId, final String accountId, String code, String extra) {
            // Code "0" is login success and "2" is logout; any other code, null included, counts
            // as failure, since equals is called on the literal.
            if ("0".equals(code)) {
                //登录成功
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject onLoginSuccessJsonString = new JSONObject();
                        try {
                            onLoginSuccessJsonString.put("accountid", accountId);
                            onLoginSuccessJsonString.put("sessionid", sessionId);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // 转义后放入 JS 单引号字符串
                        String escapedJson = onLoginSuccessJsonString.toString().replace("\\", "\\\\").replace("'", "\\'");
                        String onLoginSuccessParam = "(" + "'" + escapedJson + "');";
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onLoginSuccess" + onLoginSuccessParam);
                    }
                });
            } else if ("2".equals(code)) {
                AppActivity.app.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onLogoutSuccess()");
                    }
                });
            } else {
                AppActivity.app.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onLoginFailure()");
                    }
                });
            }
        }

        @Override
        public void queryback(String code, String message, String amount, String extra) {
        }

        @Override
        public void initback(String code) {
            // Cleared first, because login() returns early while _IsDuringInit is true, so a
            // queued login below would otherwise never run.
            _IsDuringInit = false;
            if ("0".equals(code)) {
                _IsSDKInit = true;
                if (_IsLoginAfterInit) {
                    // Reset before calling login so the queued request runs once; login now sees
                    // _IsSDKInit true and posts the SDK login.
                    _IsLoginAfterInit = false;
                    login();
                }
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onSDKInitSuccess()");
                    }
                });
            } else {
                // Both flags end up false, so the next SDK entry point starts init again.
                _IsSDKInit = false;
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onSDKInitFailure()");
                    }
                });

            }
        }
    };


    // 每 3 秒内点击容错
    private static final long DELAY_TIME = 3000;
    /**
     * Starts at 0, so the first call to isValidHits always passes.
     */
    protected static long lastClickTime;

    // 合法点击-true， 其它-false
    protected static boolean isValidHits() {
        /*防止快速点击*/
        long currentTime = System.currentTimeMillis();
        // The comparison is strict. With the last accepted tap at 10000 ms, a tap at 13000 ms
        // (difference 3000) is rejected and one at 13001 is accepted. Rejected taps don't move
        // lastClickTime, so the window always runs from the last accepted tap.
        if ((currentTime - lastClickTime) > DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /***********************  Cocos 入口调用 ************************/
    public static void Init() {
        _doSDKInit();
    }

    /**
     * Returns null when bitmap is null or encoding throws; getImage turns null into an empty
     * string.
     */
    private static String _bitmapToBase64(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = null;
        if (bitmap != null) {
            try {
                bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
                bStream.flush();
                bStream.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // full data after close.
                byte[] bytes = bStream.toByteArray();
                string = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bStream != null) {
                    try {
                        bStream.flush();
                        bStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return string;
    }

    /**
     * If already initialized, it only tells script about success again. If an init is in progress,
     * it does nothing. Otherwise it starts init on the UI thread, and the outcome arrives later in
     * callback.initback.
     */
    private static void _doSDKInit() {
        if (_IsSDKInit) {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onSDKInitSuccess()");
                }
            });
            return;
        }
        if (_IsDuringInit) return;
        // Set before posting, so a second call made before the UI thread runs is dropped.
        _IsDuringInit = true;
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llsdk.init(cpid, gameid, gkid, gamename);

            }
        });
    }

    public static void InitLaunch() {
        // Creates the SDK instance that every other SDK call relies on.
        llsdk = LingliuSdk.getInstance(AppActivity.app);
        llsdk.setDebug(false);
        llsdk.outInitLaunch(AppActivity.app, false, new CallBackListener() {
            @Override
            public void callback(int agree, boolean hasExitBox) {
                // Set for any agree value. Only agree == 0 goes on to start init, so for other
                // values init waits for a later entry point.
                _isAgreeIn = true;
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onAgreePrivacy()");
                    }
                });
                _hasExitBox = hasExitBox;
                if (agree == 0)
                    _doSDKInit();
            }
        });
        // Registers callback with the SDK using gkid; init and login results reach script only
        // through it.
        llsdk.callBack(callback, gkid);
    }


    /**
     * Expects JSON with a "value" key. A missing key or bad JSON throws here, before anything is
     * posted. The clip label is the app's package name.
     */
    public static void setPasteBoardContent(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        final String content = jsonObject.getString("value");
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    String packageName = AppActivity.app.getPackageName();
                    ClipData clipData = ClipData.newPlainText(packageName, content);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        });
    }

    public static String getImage(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        String img_name = jsonObject.getString("img_name");
        AssetManager assetManager = AppActivity.app.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // Images are looked up under the assets login/ folder. A missing file is logged and
            // leaves bitmap null, and decodeStream also yields null for data it can't decode.
            inputStream = assetManager.open("login/" + img_name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String base64 = _bitmapToBase64(bitmap);
        // Script always gets a string: base64 PNG, or an empty string when loading or encoding
        // failed.
        return base64 == null ? "" : base64;
    }

    public static void upload(String args) throws JSONException {
        // Reports only after init; otherwise it starts init and this report is dropped, not
        // queued. Every key is required, and getInt or getString throws when one is missing.
        if (_IsSDKInit) {
            // 解析 args
            JSONObject jsonObject = new JSONObject(args);
            //上报类型[1：启动游戏 2：创建角色 3：切换场景]
            int report_type = jsonObject.getInt("report_type");
            //区服ID
            int svr_id = jsonObject.getInt("svr_id");
            //区服名称
            String svr_name = jsonObject.getString("svr_name");
            //角色名
            String role_name = jsonObject.getString("role_name");
            //角色ID
            int role_id = jsonObject.getInt("role_id");
            //角色等级
            int role_lv = jsonObject.getInt("role_lv");
            //角色VIP等级
            int vip_lv = jsonObject.getInt("vip_lv");
            //角色元宝
            int balance = jsonObject.getInt("balance");
            //公会名
            String family_name = jsonObject.getString("family_name");
            //公会ID
            int family_key = jsonObject.getInt("family_key");
            //战力
            int power = jsonObject.getInt("power");
            //角色创建时间（单位：时间戳S）
            int create_time = jsonObject.getInt("create_time");
            //转换为SDK的场景值
            if (2 == report_type)
                report_type = 0;
            else if (3 == report_type)
                report_type = 2;
            // At this point report_type holds the SDK scene value: game type 2 (create role)
            // became 0, 3 (switch scene) became 2, and 1 (start game) passed through as 1. campId
            // is always sent empty.
            JSONObject extras = new JSONObject();
            try {
                extras.put("ingot", balance);
                extras.put("playerId", role_id);
                extras.put("factionName", family_name);
                extras.put("vipLevel", vip_lv);
                extras.put("serverName", svr_name);
                extras.put("playerLevel", role_lv);
                extras.put("serverId", svr_id);
                extras.put("playerName", role_name);
                extras.put("campId", "");
                extras.put("roleCTime", create_time);
                extras.put("sceneValue", report_type);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            llsdk.outInGame(extras.toString());

        } else {
            _doSDKInit();
        }
    }

    /**
     * Three cases. During init, the request is only queued. Before init, it is queued and init is
     * started, and initback then calls login again. After init, the SDK login is posted to the UI
     * thread.
     */
    public static void login() {
        if (_IsDuringInit) {
            _IsLoginAfterInit = true;
            return;
        }
        if (!_IsSDKInit) {
            _IsLoginAfterInit = true;
            _doSDKInit();
        } else {
            AppActivity.app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llsdk.login(AppActivity.app, gamename, gkid);
                }
            });
        }
    }

    /**
     * The SDK is told about the quit before the activity finishes and System.exit ends the
     * process.
     */
    public static void exit() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llsdk.outQuit(AppActivity.app);
                AppActivity.app.finish();
                System.exit(0);
            }
        });
    }

    public static String getAppPackageName() {
        return AppActivity.app.getPackageName();
    }

    /**
     * Throws NameNotFoundException to the caller if the package lookup fails.
     */
    public static String getAppVersionName() throws PackageManager.NameNotFoundException {
        return AppActivity.app.getPackageManager().getPackageInfo(AppActivity.app.getPackageName(), 0).versionName;
    }

    /**
     * Appends ".txt" to name and decodes the bytes as UTF-8. It returns an empty string when the
     * asset can't be opened or read.
     */
    public static String readAssetsTxt(String name) {
        AssetManager assetManager = AppActivity.app.getAssets();
        InputStream inputStream = null;
        String str = "";
        int length = -1;
        try {
            inputStream = assetManager.open(name + ".txt");
            length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            str = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getGameAgent() {
        return _Agent;
    }

    //从 assets/channel.txt 读取渠道
    public static String getChannel() {
        return readAssetsTxt("channel");
    }

    //is_agree = 0:隐私协议未同意, is_agree = 1:已同意协议
    public static String getPrivacyState() {
        // "1" only after the privacy launch callback has run in this process; otherwise "0".
        String is_agree = "0";
        if (_isAgreeIn) is_agree = "1";
        return is_agree;
    }

    public static void pay(String args) throws JSONException {
        // All keys are parsed before the tap check, so bad input throws even on a tap that would
        // be throttled.
        JSONObject data = new JSONObject(args);
        //本地订单号
        String order_id = data.getString("order_id");
        //充值成功后的回调地址
        String pay_callback = data.getString("pay_callback");
        //商品价格
        int price = data.getInt("price");
        //游戏商品ID
        String goods_id = data.getString("goods_id");
        //游戏商品名称
        String goods_name = data.getString("goods_name");
        //商品描述
        String goods_desc =data.getString("goods_desc");
        //透传数据
        String extra = data.getString("extra");

        //防止快速点击
        if (isValidHits()) {
            // Price goes to the SDK as a decimal string, e.g. 600 becomes "600". When the SDK is
            // not initialized, the accepted tap only starts init, and the user must tap again
            // after the 3-second window.
            if (_IsSDKInit) llsdk.pay(AppActivity.app, order_id, pay_callback, String.valueOf(price), goods_id, goods_name, extra, gkid);
            else
                _doSDKInit();
        }
    }

    public static void logout() {
        // Before init this only starts init; no logout is sent.
        if (_IsSDKInit) llsdk.outLogout(AppActivity.app);
        else
            _doSDKInit();
    }

    public static void onLowMemory() {
        // Forwards the low-memory notice to script on the GL thread.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onMemoryWarning()");
            }
        });
    }

    public static void onGameExit() {
        // When the launch reported an exit box, the SDK shows it and the process ends only if
        // isExit is true. Otherwise script decides how to exit.
        if (_hasExitBox) {
            llsdk.outQuitCallBack(AppActivity.app, new ExitCallBack() {
                @Override
                public void callback(boolean isExit) {
                    if (isExit) {
                        AppActivity.app.finish();
                        System.exit(0);
                    }
                }
            });
        } else {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("NativeMgr.SDKMgr.onDoGameExit()");
                }
            });
        }
    }
}
