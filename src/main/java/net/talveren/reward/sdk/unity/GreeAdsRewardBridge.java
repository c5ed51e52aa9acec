/*
 * Maps a Unity-side integer to a CampaignType, wraps the Unity callback object name in a
 * GreeAdsRewardListenerForUnity, and passes both with the site and campaign values to the
 * inherited showInterstitial.
 */
package net.talveren.reward.sdk.unity;

import android.content.Context;

import net.talveren.reward.sdk.GreeAdsReward;

public class GreeAdsRewardBridge extends GreeAdsReward {

  public static void showInterstitialForUnity(Context context, int siteId, String siteKey, int campaignId,
                                              int campaignTypeValue, String unityCallbackObjectName) {

    GreeAdsRewardListenerForUnity listener = new GreeAdsRewardListenerForUnity(unityCallbackObjectName);

    // The switch has no default, so any value outside 0 to 3, for example 7, leaves campaignType
    // at NONE.
    CampaignType campaignType = CampaignType.NONE;
    switch (campaignTypeValue) {
      case 0:
        campaignType = CampaignType.NONE;
        break;

      case 1:
        campaignType = CampaignType.NORMAL;
        break;

      case 2:
        campaignType = CampaignType.XPROMOTION;
        break;

      case 3:
        campaignType = CampaignType.ALL;
        break;
    }

    showInterstitial(context, siteId, siteKey, campaignId, campaignType, listener);
  }
}
