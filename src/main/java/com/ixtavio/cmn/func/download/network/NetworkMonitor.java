package com.ixtavio.cmn.func.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtavio.cmn.an.log.LogUtil;

/**
 * Tells the kind of the active network from the system's connectivity: -1 none, 0 mobile,
 * 1 Wi-Fi or any other kind.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public int getNetType() {
        Context context = currentApplication();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Only TYPE_MOBILE gives 0; Ethernet, VPN and other kinds count as 1, like Wi-Fi.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
    }

    // Callers hand no context, so the process's application is looked up.
    private static Context currentApplication() {
        try {
            // Reflection on a hidden platform class; a failed lookup returns null, which
            // getNetType treats as no network.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LogUtil.warn("NetworkMonitor", "no application", e);
            return null;
        }
    }
}
