package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent Matrix's entry (com.tencent.matrix.Matrix), which no registry serves: the
 * builder inits each plugin with the listener; init keeps the one instance.
 */
public class Matrix {
    private static volatile Matrix sInstance;
    private final List<Plugin> plugins;

    private Matrix(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public static Matrix init(Matrix matrix) {
        // In this stub each call replaces the instance, even with null, unlike Matrix, which
        // throws on null and ignores calls after the first.
        sInstance = matrix;
        return matrix;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        for (Plugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                return pluginClass.cast(plugin);
            }
        }
        return null;
    }

    public static class Builder {
        private final Application application;
        private PluginListener listener;
        private final List<Plugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder patchListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Matrix build() {
            PluginListener l = listener != null ? listener : new DefaultPluginListener(application);
            for (Plugin plugin : plugins) {
                plugin.init(application, l);
            }
            return new Matrix(plugins);
        }
    }
}
