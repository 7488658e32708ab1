// Stand-in for the Unity engine's player activity: an Activity with a plain content view where the game would render.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity shows its player view here; this stub shows only an empty frame.
        FrameLayout view = new FrameLayout(this);
        view.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        setContentView(view);
    }
}
