/*
 * Supplies fixed values to the Matrix dynamic-config interface. The three enable checks report
 * true, the int lookup gives 100 for the evil-method threshold key, and every other lookup returns
 * the caller's default unchanged.
 */
package com.ixmerix.matrix;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * @description 动态配置文件配置类
 */

public class DynamicConfigImplDemo implements IDynamicConfig {

    public boolean isFPSEnable() {
        return true;
    }

    public boolean isTrackEnable() {
        return true;
    }

    public boolean isMatrixEnable() {
        return true;
    }

    @Override
    public int get(String key, int defInt) {
        // The key must equal the enum constant's name exactly. Any other key falls through to
        // defInt.
        if (ExptEnum.clicfg_matrix_trace_evil_method_threshold.name().equals(key)) {
            return 100;
        }
        return defInt;
    }

    @Override
    public long get(String key, long defLong) {
        return defLong;
    }

    @Override
    public boolean get(String key, boolean defBool) {
        return defBool;
    }

    @Override
    public float get(String key, float defFloat) {
        return defFloat;
    }

    @Override
    public String get(String key, String defStr) {
        return defStr;
    }
}
