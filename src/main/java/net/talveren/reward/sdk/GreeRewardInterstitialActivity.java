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
        listener = pendingListener;
        GreeRewardInterstitialLayout layout = new GreeRewardInterstitialLayout(this);
        layout.setListener(listener);
        setContentView(layout);
        layout.loadAd(getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_HTML));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener.onGreeAdsRewardInterstitialViewDidClose();
    }
}
