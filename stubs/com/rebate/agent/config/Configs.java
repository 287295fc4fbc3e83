package com.rebate.agent.config;

/**
 * Stand-in for the SDK's settings (the SDK is not rebuilt here): its folder name.
 */
public class Configs {
    public static final String ASDK = "ASDK";
}
