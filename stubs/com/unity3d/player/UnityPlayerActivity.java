/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not rebuilt here): a plain Activity,
 * so that the game's main activity, RewardPlayerActivity, can run. Not part of the plug-in jar.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
