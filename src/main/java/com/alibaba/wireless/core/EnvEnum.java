package com.alibaba.wireless.core;

/**
 * Server environment a ServiceConfig selects; getEnvMode is the value stored under "env_mode".
 */
public enum EnvEnum {
    /**
     * Each string is stored under "env_mode", so renaming one changes what services read.
     */
    ONLINE("online"), PREPARE("prepare"), TEST("test"), TEST_SANDBOX("test_sandbox");

    private final String envMode;

    EnvEnum(String envMode) {
        this.envMode = envMode;
    }

    public String getEnvMode() {
        return envMode;
    }
}
