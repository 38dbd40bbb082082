package com.tencent.matrix.trace;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.trace.config.TraceConfig;

/**
 * Stand-in for Tencent Matrix's trace plugin (com.tencent.matrix.trace.TracePlugin): keeps its
 * config; the tracing itself (bytecode hooks, frame callbacks) is not done.
 */
public class TracePlugin extends Plugin {
    private final TraceConfig config;

    public TracePlugin(TraceConfig config) {
        this.config = config;
    }

    public TraceConfig getTraceConfig() {
        return config;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
