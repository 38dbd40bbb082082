package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * Stand-in for Tencent Matrix's trace config (com.tencent.matrix.trace.config.TraceConfig): the
 * switches the builder sets.
 */
public class TraceConfig {
    public IDynamicConfig dynamicConfig;
    public boolean fpsEnable;
    public boolean evilMethodTraceEnable;
    public boolean anrTraceEnable;
    public boolean startupEnable;
    public String splashActivities;
    public boolean debug;
    public boolean devEnv;

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.fpsEnable = enable;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.evilMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.anrTraceEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.startupEnable = enable;
            return this;
        }

        public Builder splashActivities(String activities) {
            config.splashActivities = activities;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder isDevEnv(boolean devEnv) {
            config.devEnv = devEnv;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
