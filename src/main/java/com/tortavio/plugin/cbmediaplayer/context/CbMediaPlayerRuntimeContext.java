/*
 * Process-wide holder for the Application, the build config and server-side configs, reached
 * through a lazily created singleton. init sets the application and build config, and the config
 * setters return this so they can be chained. isDebug reads the build config, so init must run
 * first.
 */
package com.tortavio.plugin.cbmediaplayer.context;

import android.app.Application;

import com.tortavio.framework.api.model.config.AreaBigConfig;
import com.tortavio.framework.api.model.config.OptionalConfigs;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.library.commonUtils.context.CommonBuildConfig;

public class CbMediaPlayerRuntimeContext {

    private static CbMediaPlayerRuntimeContext instance;

    private Application application;
    private AreaBigConfig areaConfig;
    private ServerConfig serverConfig;
    private OptionalConfigs optionalConfigs;
    private CommonBuildConfig buildConfig;

    private CbMediaPlayerRuntimeContext() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized CbMediaPlayerRuntimeContext getInstance() {
        if (instance == null) {
            instance = new CbMediaPlayerRuntimeContext();
        }
        return instance;
    }
    public void init(Application application, CommonBuildConfig commonBuildConfig) {
        this.application  = application;
        this.buildConfig = commonBuildConfig;
    }

    public Application getApplication() {
        return application;
    }


    public AreaBigConfig getAreaConfig() {
        return areaConfig;
    }


    /**
     * Each config field stays null until its setter runs.
     */
    public CbMediaPlayerRuntimeContext setAreaConfig(AreaBigConfig areaBigConfig) {
        this.areaConfig = areaBigConfig;
        return this;
    }

    public CbMediaPlayerRuntimeContext setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        return this;
    }

    public CbMediaPlayerRuntimeContext setOptionalConfigs(OptionalConfigs optionalConfigs) {
        this.optionalConfigs = optionalConfigs;
        return this;
    }

    /**
     * Throws NullPointerException if init has not supplied a build config. Any buildType other
     * than exactly "debug" counts as non-debug.
     */
    public boolean isDebug(){
        return "debug".equals(buildConfig.buildType);
    }
}
