/*
 * Shows one interstitial in a GreeRewardInterstitialLayout, using the listener that
 * GreeAdsReward.showInterstitial left in pendingListener and the URL and HTML from the launching
 * Intent. The listener survives a configuration change through the non-configuration instance.
 * Did-close is reported only when the activity is really finishing, not when it is recreated.
 */
package net.talveren.reward.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * インタースティシャル広告を表示するActivity
 */
public class GreeRewardInterstitialActivity extends Activity {

    static final String EXTRA_URL = "net.talveren.reward.sdk.URL";
    static final String EXTRA_HTML = "net.talveren.reward.sdk.HTML";

    /** showInterstitialに渡されたリスナー */
    static GreeAdsRewardListener pendingListener;

    private GreeAdsRewardListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 回転などで作り直した時は前のActivityのリスナーを引き継ぐ
        listener = savedInstanceState == null
                ? pendingListener : (GreeAdsRewardListener) getLastNonConfigurationInstance();
        // The field is cleared at once so that a later launch cannot pick up the listener of an
        // earlier call.
        pendingListener = null;
        if (listener == null) {
            // プロセスの再起動後はリスナーがないので閉じる
            finish();
            return;
        }
        GreeRewardInterstitialLayout layout = new GreeRewardInterstitialLayout(this);
        layout.setListener(listener);
        setContentView(layout);
        layout.loadAd(getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_HTML));
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && listener != null) {
            listener.onGreeAdsRewardInterstitialViewDidClose();
        }
    }
}
