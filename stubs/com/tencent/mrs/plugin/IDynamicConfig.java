package com.tencent.mrs.plugin;

/**
 * Stand-in for Tencent Matrix's dynamic config interface (com.tencent.mrs.plugin.IDynamicConfig),
 * which no registry serves: typed lookups with defaults and the keys' names.
 */
public interface IDynamicConfig {

    /** The config keys the trace plugin asks for. */
    enum ExptEnum {
        clicfg_matrix_trace_fps_enable,
        clicfg_matrix_trace_evil_method_threshold
    }

    String get(String key, String defStr);

    int get(String key, int defInt);

    long get(String key, long defLong);

    boolean get(String key, boolean defBool);

    float get(String key, float defFloat);
}
