// Stand-in for the Unity engine's UnityPlayerActivity (com.unity3d.player): a plain activity whose
// empty content view takes the place of the game's rendering view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity creates a UnityPlayer view, keeps it in mUnityPlayer and forwards
        // lifecycle calls to it; this stub does none of that.
        setContentView(new FrameLayout(this));
    }
}
