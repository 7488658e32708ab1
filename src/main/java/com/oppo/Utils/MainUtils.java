/*
 * Static helpers: Log wrappers and a connectivity check that warns with a toast and finishes an
 * Activity when offline; init only stores the context in mContext.
 */
package com.oppo.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging and the network check shared by the helpers.
 */
public class MainUtils {
    private static final String TAG = "MainUtils";
    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void show_log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showExceptionLog(String tag, Exception e) {
        // String.valueOf logs a null exception message as the text null.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    /**
     * Without a connected network the user is told so and the given activity is finished.
     */
    public static void if_no_net_close_app(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return;
        }
        show_log(TAG, "no network, closing");
        Toast.makeText(context, "网络未连接，请连接网络后重试", Toast.LENGTH_LONG).show();
        // Only an Activity context is finished; any other context just gets the toast.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
