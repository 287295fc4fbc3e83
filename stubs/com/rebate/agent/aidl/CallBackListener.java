package com.rebate.agent.aidl;

/**
 * Stand-in for the SDK's privacy-prompt callback (the SDK is not rebuilt here).
 */
public interface CallBackListener {
    void callback(int agree, boolean hasExitBox);
}
