/*
 * Relays each interstitial lifecycle event to Unity. Every callback logs its own name under TAG
 * and then, if an object name was given, calls UnitySendMessage on that GameObject with a method
 * of the same name and an empty message. With a null name, events are only logged.
 */
package net.talveren.reward.sdk.unity;

import com.unity3d.player.UnityPlayer;

import net.talveren.reward.sdk.GreeAdsRewardListener;
import net.talveren.reward.sdk.GreeRewardUtil;

public class GreeAdsRewardListenerForUnity implements GreeAdsRewardListener {

  private static final String TAG = "GreeAdsRewardListenerForUnity";

  /**
   * Set once in the constructor; it names the Unity GameObject whose script methods receive the
   * callbacks below.
   */
  private String unityCallbackObjectName;

  public GreeAdsRewardListenerForUnity(String unityCallbackObjectName) {
    this.unityCallbackObjectName = unityCallbackObjectName;
  }

  @Override
  public void onGreeAdsRewardInterstitialLoadFailed() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialLoadFailed");
    // A listener built with a null name has no Unity target, so the native call is skipped.
    if (this.unityCallbackObjectName != null) {
      // The string must match the Unity handler's method name exactly; the empty string is the
      // message argument, as no event data is passed.
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialLoadFailed", "");
    }
  }

  @Override
  public void onGreeAdsRewardInterstitialStartLoading() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialStartLoading");
    if (this.unityCallbackObjectName != null) {
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialStartLoading", "");
    }
  }

  @Override
  public void onGreeAdsRewardInterstitialViewDidAppear() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialViewDidAppear");
    if (this.unityCallbackObjectName != null) {
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialViewDidAppear", "");
    }
  }

  @Override
  public void onGreeAdsRewardInterstitialViewDidClose() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialViewDidClose");
    if (this.unityCallbackObjectName != null) {
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialViewDidClose", "");
    }
  }

  @Override
  public void onGreeAdsRewardInterstitialViewWillAppear() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialViewWillAppear");
    if (this.unityCallbackObjectName != null) {
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialViewWillAppear", "");
    }
  }

  @Override
  public void onGreeAdsRewardInterstitialViewWillClose() {
    GreeRewardUtil.info(TAG, "onGreeAdsRewardInterstitialViewWillClose");
    if (this.unityCallbackObjectName != null) {
      // Changing this string needs the same change to the handler name in the Unity script.
      UnityPlayer.UnitySendMessage(this.unityCallbackObjectName, "onGreeAdsRewardInterstitialViewWillClose", "");
    }
  }
}
