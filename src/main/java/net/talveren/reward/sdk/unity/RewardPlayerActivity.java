/*
 * Reads reward settings from the app's manifest metadata each time the activity is created, then
 * configures the reward SDK and reports an action when every required value is present. A missing
 * sandbox flag reads as false, and any exception is swallowed so activity startup is not
 * interrupted.
 */
package net.talveren.reward.sdk.unity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import net.talveren.reward.sdk.GreeAdsReward;

public class RewardPlayerActivity extends UnityPlayerActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate, so the Unity player is already set up before the action is
    // sent.
    sendAction(this);
  }

  public void sendAction(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData != null) {
        boolean sandbox = info.metaData.getBoolean("GREEADSREWARD_USE_SANDBOX");
        // Site and campaign IDs are read as integers and turned into strings; the containsKey
        // check keeps a missing key null instead of becoming "0".
        String siteId = info.metaData.containsKey("GREEADSREWARD_SITE_ID") ? String.valueOf(info.metaData.getInt("GREEADSREWARD_SITE_ID")) : null;
        String siteKey = info.metaData.getString("GREEADSREWARD_SITE_KEY");
        String campaignId = info.metaData.containsKey("GREEADSREWARD_CAMPAIGN_ID") ? String.valueOf(info.metaData.getInt("GREEADSREWARD_CAMPAIGN_ID")) : null;
        String advertisement = info.metaData.getString("GREEADSREWARD_ADVERTISEMENT");

        if (siteId != null && siteKey != null && campaignId != null && advertisement != null) {
          GreeAdsReward.setAppInfo(siteId, siteKey, sandbox);
          GreeAdsReward.sendAction(context, campaignId, advertisement);
        }
      }
    } catch (Exception e) {
      // failures while reading the metadata or sending the action are ignored
    }
  }

}
