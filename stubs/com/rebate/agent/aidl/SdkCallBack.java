package com.rebate.agent.aidl;

/**
 * Stand-in for the login/payment SDK's result callback (the SDK is not rebuilt here).
 */
public interface SdkCallBack {
    void payback(String code, String message, String amount, String payway, String time, String extra);

    void loginback(String sessionId, String accountId, String code, String extra);

    void queryback(String code, String message, String amount, String extra);

    void initback(String code);
}
