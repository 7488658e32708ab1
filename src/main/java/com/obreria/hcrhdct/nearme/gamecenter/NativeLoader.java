/*
 * Loads a native library and, only if that succeeds, calls its two native methods and logs each
 * integer result at error level.
 */
package com.obreria.hcrhdct.nearme.gamecenter;

import android.util.Log;

public class NativeLoader {
    private static final String emptyText = "";

    public static final boolean tryLoadLibrary() {
        try {
            System.loadLibrary(emptyText);
            return true;
        } catch (Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
            return false;
        }
    }

    public static void test() {
        // Guards the native calls, which would throw UnsatisfiedLinkError if the library had not
        // loaded.
        if (NativeLoader.tryLoadLibrary()) {
            int result = a(emptyText);
            Log.e("",""+result);
            int value = b();
            Log.e("",""+value);
        }
    }

    public static native int a(String text);
    public static native int b();
}
