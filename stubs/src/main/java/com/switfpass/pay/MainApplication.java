package com.switfpass.pay;

/**
 * Stand-in for the SwiftPass pay SDK's MainApplication constants (billing service, not rebuilt).
 */
public class MainApplication {

    /** Trade type of a WeChat in-app payment. */
    public static final String WX_APP_TYPE = "WX_APP";
}
