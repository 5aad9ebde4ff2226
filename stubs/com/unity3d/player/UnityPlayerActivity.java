// Stand-in for the Unity engine's player activity, the app's main screen, which is not part of
// this project and is not rebuilt here. It only lets the widgets open "the app".
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
