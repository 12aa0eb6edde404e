// Stand-in for Unity's player activity (the Unity engine is not available here): a plain Activity
// so that the SDK's UnityActivity runs on Android without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
