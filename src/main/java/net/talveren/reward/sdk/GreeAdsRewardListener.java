/*
 * These are the callbacks of one interstitial. GreeAdsReward calls start-loading, then either
 * load-failed or will-appear, and GreeRewardInterstitialActivity calls did-close when it finishes.
 */
package net.talveren.reward.sdk;

/**
 * インタースティシャル広告の状態を通知するリスナー
 */
public interface GreeAdsRewardListener {

    void onGreeAdsRewardInterstitialLoadFailed();

    void onGreeAdsRewardInterstitialStartLoading();

    void onGreeAdsRewardInterstitialViewDidAppear();

    void onGreeAdsRewardInterstitialViewDidClose();

    void onGreeAdsRewardInterstitialViewWillAppear();

    void onGreeAdsRewardInterstitialViewWillClose();
}
