/*
 * Starts Matrix with a single trace plugin, using the fixed switches from DynamicConfigImplDemo. A
 * Matrix builder gets TestPluginListener as its issue listener, and a TraceConfig is built from
 * the config flags. The plugin is registered before the builder is built, and it is started only
 * after Matrix.init has been given the built instance.
 */
package com.ixmerix.matrix;

import android.app.Application;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;

/**
 * @description matrix 初始化入口
 */


public class MatrixUtils {

    public static void init(Application application) {
        DynamicConfigImplDemo dynamicConfig = new DynamicConfigImplDemo();

        // The result is discarded, and Matrix is set up whatever it returns.
        dynamicConfig.isMatrixEnable();
        boolean isFPSEnable = dynamicConfig.isFPSEnable();
        // This one flag turns evil-method, ANR and startup tracing on or off together.
        boolean isTraceEnable = dynamicConfig.isTrackEnable();

        Matrix.Builder builder = new Matrix.Builder(application); // build matrix
        builder.patchListener(new TestPluginListener(application)); // add general pluginListener

        // trace
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .enableFPS(isFPSEnable)
                .enableEvilMethodTrace(isTraceEnable)
                .enableAnrTrace(isTraceEnable)
                .enableStartup(isTraceEnable)
                .splashActivities("com.tortavio.splash.Welcome;")
                .isDebug(true)
                .isDevEnv(false)
                .build();

        TracePlugin tracePlugin = new TracePlugin(traceConfig);
        builder.plugin(tracePlugin);

        //启动matrix
        Matrix.init(builder.build());

        //启动 trace 插件
        tracePlugin.start();
    }
}
