package com.rebate.agent.othersdk;

/**
 * Stand-in for the SDK's exit-prompt callback (the SDK is not rebuilt here).
 */
public interface ExitCallBack {
    void callback(boolean isExit);
}
