// Stand-in for the game-centre plugin framework's installer: the service plugin counts as installed.
package com.nearme.plugin.framework;

import android.content.Context;

public class PluginLoader {
    public static final int INSTALL_STATUS_INSTALLED = 0;
    public static final int INSTALL_STATUS_REINSTALL = 1;
    public static final int INSTALL_STATUS_FAILED = -1;

    public static int install(Context context, String pluginName, String assetName) {
        LogUtils.log("PluginLoader", "installed " + pluginName + " from " + assetName);
        return INSTALL_STATUS_INSTALLED;
    }
}
