package com.rebate.agent.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rebate.agent.othersdk.ExitCallBack;
import com.rebate.agent.sdk.MyApplication;

import java.util.UUID;

/**
 * Stand-in for the login/payment SDK (a sign-in and billing service, not rebuilt here). It
 * answers on the main thread, after the call returns, as the SDK answers a user who goes along:
 * privacy agreed, init done, a guest signed in. Billing always answers unpaid.
 */
public class LingliuSdk {
    private static final String TAG = "LingliuSdk";
    private static LingliuSdk instance;
    private SdkCallBack sdkCallBack;
    private CallBackListener launchListener;
    private String lastInGame;

    public static LingliuSdk getInstance(Context context) {
        if (instance == null) {
            instance = new LingliuSdk();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void callBack(SdkCallBack callBack, String gkid) {
        sdkCallBack = callBack;
    }

    /** The privacy prompt: answered as agreed (0), with no exit box of the SDK's own. */
    public void outInitLaunch(Activity activity, boolean flag, final CallBackListener listener) {
        launchListener = listener;
        post(new Runnable() {
            public void run() {
                listener.callback(0, false);
            }
        });
    }

    public CallBackListener getLaunchListener() {
        return launchListener;
    }

    public void init(String cpid, String gameid, String gkid, String gamename) {
        MyApplication.GameArgs args = MyApplication.getAppContext().getGameArgs();
        args.setGameno(gameid);
        args.setPublisher(cpid);
        post(new Runnable() {
            public void run() {
                sdkCallBack.initback("0");
            }
        });
    }

    /** Signs a guest in with a new session. */
    public void login(Activity activity, String gamename, String gkid) {
        final String session = UUID.randomUUID().toString();
        final String account = "guest" + Math.abs(session.hashCode());
        MyApplication.getAppContext().getGameArgs().setAccount_id(account);
        post(new Runnable() {
            public void run() {
                sdkCallBack.loginback(session, account, "0", "");
            }
        });
    }

    public void outLogout(Activity activity) {
        final String account = MyApplication.getAppContext().getGameArgs().getAccount_id();
        MyApplication.getAppContext().getGameArgs().setAccount_id(null);
        post(new Runnable() {
            public void run() {
                sdkCallBack.loginback("", account, "2", "");
            }
        });
    }

    /** Billing is not rebuilt: every order is answered as unpaid. */
    public void pay(Activity activity, String order, String callbackUrl, final String price, String goodsId,
                    String goodsName, final String extra, String gkid) {
        Log.i(TAG, "pay " + order + " " + price + " " + goodsId + " " + goodsName);
        post(new Runnable() {
            public void run() {
                sdkCallBack.payback("1", "未支付", price, "", String.valueOf(System.currentTimeMillis()), extra);
            }
        });
    }

    public void outInGame(String json) {
        lastInGame = json;
        Log.i(TAG, "outInGame " + json);
    }

    public String getLastInGame() {
        return lastInGame;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void outQuit(Activity activity) {
    }

    /** The exit prompt: answered as a user who stays. */
    public void outQuitCallBack(Activity activity, final ExitCallBack exitCallBack) {
        post(new Runnable() {
            public void run() {
                exitCallBack.callback(false);
            }
        });
    }
}
