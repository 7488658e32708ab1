// Stand-in for the game's own controller: its handler on the main looper, which logs and keeps the messages it gets.
package com.gamecontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameManager {
    /** The what of each message handled, oldest first. */
    public static final List<Integer> handled = new ArrayList<Integer>();

    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i("GameManager", "message " + msg.what);
            handled.add(msg.what);
        }
    };
}
