/*
 * Lazily created singleton whose availability check returns false and whose loader returns null,
 * whatever context is passed.
 */
package com.ld.sdk;

import android.content.Context;

/**
 * SDK 插件加载。本包不带任何插件，因此始终不可用，LdSdkManger 改用 SdkApiImpl。
 */
class SdkPluginLoader {

    private static SdkPluginLoader instance;

    /**
     * The synchronized modifier keeps concurrent first calls from creating two instances.
     */
    static synchronized SdkPluginLoader getInstance() {
        if (instance == null) {
            instance = new SdkPluginLoader();
        }
        return instance;
    }

    boolean isPluginAvailable(Context context) {
        return false;
    }

    Object loadPlugin(Context context) {
        return null;
    }
}
