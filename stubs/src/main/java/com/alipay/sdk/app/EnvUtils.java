package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's environment switch (com.alipay.sdk:alipaysdk-android). */
public final class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }
}
