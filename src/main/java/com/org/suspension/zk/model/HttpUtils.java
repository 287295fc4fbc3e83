/*
 * Sends JSON POST requests to a fixed server on a background thread and turns each reply into text
 * passed to JXResUtils.showLog and/or a message on the caller's Handler. Builders such as
 * getuserinfo assemble the body from the application's game arguments and call UrlPost. UrlPost
 * derives a request name from the URL and hands it, with the reply, to analyseData. analyseData
 * picks a branch by that name, and decodeJSData handles replies with no payload. Results reach the
 * caller only through its Handler, told apart by the message's what code.
 */
package com.org.suspension.zk.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.rebate.agent.sdk.MyApplication;
import com.rebate.agent.tools.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static String url = "https://platform.example:8084/outerinterface/";
    private static String url_setname = "https://platform.example:8084/outerinterface/andsetname.php";
    private static String url_getuserinfo = "https://platform.example:8084/outerinterface/getuserinfo.php";
    private static String url_getlianxi = "https://platform.example:8084/outerinterface/getlianxi.php";

    /**
     * The network call runs off the calling thread, and the reply is also handled on that worker
     * thread.
     */
    public static void UrlPost(final Handler mhandle, final String urls, final String params) {
        new Thread(new Runnable() {
            public void run() {
                String response = com.rebate.agent.tools.HttpUtils.postMethod(urls, params,"utf-8");
                System.out.println("response--" + response);
                // The request type is taken from the URL: text after the last '=',
                // or the script name before ".php"
                String flag;
                // The '=' test comes first, so a query value wins over the script name:
                // "...?act=setphone" gives "setphone", while ".../outerinterface/getuserinfo.php"
                // gives "getuserinfo".
                if (urls.contains("=")) {
                    int sh = urls.lastIndexOf("=");
                    flag = urls.substring(sh + 1, urls.length());
                } else if (urls.contains(".php")) {
                    int start = urls.lastIndexOf("/");
                    int end = urls.lastIndexOf(".php");
                    flag = urls.substring(start + 1, end);
                } else {
                    // This name matches no branch in analyseData, so such a reply produces no
                    // message at all.
                    flag = "httptest";
                }
                analyseData(mhandle, flag, response, params);
            }
        }).start();
    }

    /**
     * A reply counts as failed if it is null or empty, or if it contains "error", "exception" or
     * "Fatal" anywhere, even inside otherwise valid JSON. Any other reply is parsed as JSON, where
     * a "code" of "0" means success.
     */
    static void analyseData(Handler mhandle, String flag, String response, String params) {
        JXResUtils.disDialog();
        Activity act = JXActivityUtils.getInstance().getGameActivity();
        boolean errorweb = false;
        if (response == null || response.equals("")) {
            errorweb = true;
        } else if (response.contains("error") || response.contains("exception") || response.contains("Fatal")) {
            errorweb = true;
        }
        if (errorweb) {
            // Failure text is shown only for the known request names; for any other name a failure
            // is silent.
            if (flag.contains("getverifycode") || flag.contains("setphone")
                    || flag.contains("unbundphone") || flag.contains("setidcard") || flag.contains("setpassword")
                    || flag.contains("getuserinfo")|| flag.contains("andsetname")|| flag.contains("getlianxi")) {
                JXResUtils.showLog(act, "网络错误");
            }
        } else if (flag.equals("getverifycode")) {
            // On success nothing is sent to the Handler; only a non-zero code gives feedback.
            try {
                JSONObject data = new JSONObject(response);
                String code = data.getString("code");
                if (code.equals("0")) {
                    String verifycode = data.getJSONObject("data").getString("verifycode");
                } else {
                    JXResUtils.showLog(act, data.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (flag.equals("setphone")) {
            try {
                JSONObject data = new JSONObject(response);
                String code = data.getString("code");
                if (code.equals("0")) {
                    JXResUtils.showLog(act, data.getString("msg"));
                    // Default kept when data.phone is missing, because the inner catch does not
                    // leave the success path.
                    String phone = "已绑定";
                    try {
                        phone = data.getJSONObject("data").getString("phone");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // what 0 is also used by getlianxi, so a Handler shared by both must tell them
                    // apart by the array contents.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = new Object[]{phone};
                    mhandle.sendMessage(msg);

                } else {
                    JXResUtils.showLog(act, data.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (flag.equals("unbundphone")) {
            decodeJSData(act, mhandle, response, "解绑成功", 1);
        } else if (flag.equals("setidcard")) {
            decodeJSData(act, mhandle, response, "认证成功", 2);
        } else if (flag.equals("setpassword")) {
            decodeJSData(act, mhandle, response, "修改成功", 3);
        } else if (flag.contains("getuserinfo")) {
            try {
                JSONObject data = new JSONObject(response);
                String code = data.getString("code");
                if (code.equals("0")) {


                    String name = "";
                    String vip = "0";
                    // name is read before viplevel, so if only viplevel is missing the name is
                    // kept and vip stays "0".
                    try {
                        name = data.getJSONObject("data").getString("name");
                        vip = data.getJSONObject("data").getString("viplevel");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = new Object[]{vip, name};
                    mhandle.sendMessage(msg);

                } else {
                    JXResUtils.showLog(act, data.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (flag.contains("andsetname")) {
            decodeJSData(act, mhandle, response, "设置成功", 5);
        } else if (flag.contains("getlianxi")) {
            try {
                JSONObject data = new JSONObject(response);
                String code = data.getString("code");
                if (code.equals("0")) {
                    String qq = "";
                    String email = "";
                    try {
                        qq = data.getJSONObject("data").getString("qq");
                        email = data.getJSONObject("data").getString("email");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = new Object[]{qq, email};
                    mhandle.sendMessage(msg);
                } else {
                    JXResUtils.showLog(act, data.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On code "0" it shows the fixed text msg and sends an empty message whose what is flag (1
     * unbundphone, 2 setidcard, 3 setpassword, 5 andsetname). Any other code shows the server's
     * "msg". A reply that is not JSON or has no "code" only prints a stack trace, and the caller
     * gets nothing.
     */
    private static void decodeJSData(Activity act, Handler mhandle, String response, String msg, int flag) {
        try {
            JSONObject data = new JSONObject(response);
            String code = data.getString("code");
            if (code.equals("0")) {

                JXResUtils.showLog(act, msg);


                mhandle.sendEmptyMessage(flag);
            } else {

                JXResUtils.showLog(act, data.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }









    /**
     * Posts {"accountid": ...}; success arrives as what 4 with {vip, name}.
     */
    public static void getuserinfo(Handler mhandle) {
        String uid= MyApplication.getAppContext().getGameArgs().getAccount_id();
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("accountid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param_json = param.toString();
        MLog.a("ASDK", "param_json:" + param_json);
        String url_ = url + "getuserinfo.php";
        UrlPost(mhandle, url_, param_json);
    }

    public static void setname(Handler mhandle, String name) {
        String uid= MyApplication.getAppContext().getGameArgs().getAccount_id();
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("accountid", uid);
            param.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param_json = param.toString();
        MLog.a("ASDK","param_json:" + param_json);
        String url_ = url + "andsetname.php";
        UrlPost(mhandle, url_, param_json);
    }
    /**
     * Sends game number and publisher instead of an account id; success arrives as what 0 with
     * {qq, email}.
     */
    public static void getlianxi(Handler mhandle) {

        String gameid= MyApplication.getAppContext().getGameArgs().getGameno();
        String pub=MyApplication.getAppContext().getGameArgs().getPublisher();

        JSONObject param = null;
        try {
            param = new JSONObject();

            param.put("gameid", gameid);
            param.put("pub",pub);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param_json = param.toString();
        MLog.a("ASDK","param_json:" + param_json);
        String url_ = url + "getlianxi.php";
        UrlPost(mhandle, url_, param_json);
    }
}
