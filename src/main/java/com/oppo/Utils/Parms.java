package com.oppo.Utils;

/**
 * The app's settings. The ids and keys are placeholders: replace them with the values issued for
 * the app (see README).
 */
public class Parms {
    public static String APP_ID = "30000000";
    public static String SPLASH_POS_ID = "100001";
    public static String BANNER_POS_ID = "100002";
    public static String INTERSTITIAL_POS_ID = "100003";
    public static String REWARD_VIDEO_POS_ID = "100004";
    public static String NATIVE_ONE_POS_ID = "100005";
    // Comma-separated ids are used in rotation.
    public static String NATIVE_INTER_POS_ID = "100006,100007";

    /**
     * Like the ids above, this is a placeholder to be replaced by the issued value.
     */
    public static String UMENG_KEY = "umeng_app_key";
    public static String UMENG_CHANNEL = "oppo";

    public static boolean BANNER_IN_TOP = false;
    // 0 left, 1 centre, 2 right.
    public static int BANNER_HORIZONTAL_POSITION = 1;
    // Delay in ms before a closed banner loads again.
    public static int BANNER_SHOW_INTERVAL = 30000;

    // Ad control value read from the native library, when it loads.
    public static int adsCtr = 0;
    // True while the game activity is paused.
    public static boolean launchPause = false;
}
