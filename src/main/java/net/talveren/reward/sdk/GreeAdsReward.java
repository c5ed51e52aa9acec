/*
 * Sends reward actions and fetches interstitial ad HTML from the reward server, building every
 * request as a GET on the configured server root with site_id and site_key added first. sendAction
 * asks AdvertisingIdManager for the advertising ID and posts the action whether or not it gets
 * one, and its failures are only logged. showInterstitial reports that loading has started and
 * fetches the HTML on a new thread. It then moves back to the main looper, where it either reports
 * a load failure or passes the listener through a static field and starts the interstitial
 * activity with the page URL and HTML as extras.
 */
package net.talveren.reward.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * リワード広告SDKの入口: アクションの送信とインタースティシャル広告の表示
 */
public class GreeAdsReward {

    private static final String TAG = "GreeAdsReward";

    static final String ACTION_PATH = "api/action";
    static final String INTERSTITIAL_PATH = "api/interstitial";

    /**
     * Only the constant's name is sent as campaign_type, so renaming a constant changes the
     * request.
     */
    public enum CampaignType { NONE, NORMAL, XPROMOTION, ALL }

    public static void setAppInfo(String siteId, String siteKey, boolean sandbox) {
        RewardConfig.setAppInfo(siteId, siteKey, sandbox);
    }

    /**
     * 広告IDを取得してからアクションを送信する（失敗はログに出すだけ）
     */
    public static void sendAction(Context context, final String campaignId, final String advertisement) {
        // Both callbacks end in postAction, so the action is sent even when the advertising ID
        // can't be read; in that case advertising_id is left out.
        new AdvertisingIdManager(context, new AdvertisingIdManager.AdvertisingIdManagerListener() {
            @Override
            public void onRequestIDFAComplete(AdvertisingIdClient.Info info) {
                postAction(campaignId, advertisement, info.getId());
            }

            @Override
            public void onRequestIDFAFailed() {
                postAction(campaignId, advertisement, null);
            }
        }).request();
    }

    /**
     * Site ID, key and sandbox flag are read from RewardConfig at send time, so setAppInfo must be
     * called before sendAction. A null value makes URLEncoder throw, and that exception, like any
     * network error, is caught below and only logged.
     */
    private static void postAction(String campaignId, String advertisement, String advertisingId) {
        try {
            GreeHttpClient.HttpRequest request = newRequest(ACTION_PATH, RewardConfig.getSiteId(), RewardConfig.getSiteKey());
            addParameter(request, "sandbox", String.valueOf(RewardConfig.isSandbox()));
            addParameter(request, "campaign_id", campaignId);
            addParameter(request, "advertisement", advertisement);
            if (advertisingId != null) {
                addParameter(request, "advertising_id", advertisingId);
            }
            GreeHttpClient.Response response = new GreeHttpClient().execute(request);
            int statusCode;
            // The status is read inside try so that the connection is disconnected even if reading
            // the status throws.
            try {
                statusCode = response.getStatusCode();
            } finally {
                response.disconnect();
            }
            if (statusCode != GreeHttpClient.HTTP_OK) {
                GreeRewardUtil.error(TAG, "sendAction failed. status:" + statusCode);
            }
        } catch (Exception e) {
            GreeRewardUtil.error(TAG, "sendAction failed. " + e);
        }
    }

    /**
     * 広告のhtmlを取得し、取得できればインタースティシャル用のActivityで表示する
     */
    public static void showInterstitial(final Context context, final int siteId, final String siteKey,
                                        final int campaignId, final CampaignType campaignType,
                                        final GreeAdsRewardListener listener) {
        // This runs on the caller's thread, before any network work starts.
        listener.onGreeAdsRewardInterstitialStartLoading();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String html = null;
                // html stays null on a non-200 status or an IOException, and both cases become
                // onGreeAdsRewardInterstitialLoadFailed on the main thread.
                try {
                    GreeHttpClient.HttpRequest request = newRequest(INTERSTITIAL_PATH, String.valueOf(siteId), siteKey);
                    addParameter(request, "campaign_id", String.valueOf(campaignId));
                    addParameter(request, "campaign_type", campaignType.name());
                    GreeHttpClient.Response response = new GreeHttpClient().execute(request);
                    try {
                        if (response.getStatusCode() == GreeHttpClient.HTTP_OK) {
                            html = response.readBody();
                        }
                    } finally {
                        response.disconnect();
                    }
                } catch (IOException e) {
                    GreeRewardUtil.error(TAG, "showInterstitial failed. " + e);
                }
                final String adHtml = html;
                // Listener callbacks and startActivity run on the main looper, not on the fetch
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adHtml == null) {
                            listener.onGreeAdsRewardInterstitialLoadFailed();
                            return;
                        }
                        listener.onGreeAdsRewardInterstitialViewWillAppear();
                        // The listener travels in a static field, not in the Intent.
                        // GreeRewardInterstitialActivity takes it once in onCreate and clears it,
                        // so a second call made before that activity is created replaces the first
                        // listener.
                        GreeRewardInterstitialActivity.pendingListener = listener;
                        Intent intent = new Intent(context, GreeRewardInterstitialActivity.class);
                        // The URL extra is the interstitial endpoint without its query string,
                        // that is, the server root followed by api/interstitial.
                        intent.putExtra(GreeRewardInterstitialActivity.EXTRA_URL, GreeRewardUtil.getDomain() + INTERSTITIAL_PATH);
                        intent.putExtra(GreeRewardInterstitialActivity.EXTRA_HTML, adHtml);
                        context.startActivity(intent);
                    }
                });
            }
        }.start();
    }

    private static GreeHttpClient.HttpRequest newRequest(String path, String siteId, String siteKey) throws IOException {
        GreeHttpClient.HttpRequest request = new GreeHttpClient.HttpRequest(GreeRewardUtil.getDomain() + path);
        request.setMethod("GET");
        addParameter(request, "site_id", siteId);
        addParameter(request, "site_key", siteKey);
        return request;
    }

    /**
     * Every value is URL-encoded as UTF-8, so "a b" is sent as "a+b".
     */
    private static void addParameter(GreeHttpClient.HttpRequest request, String name, String value)
            throws UnsupportedEncodingException {
        request.addParameter(name, URLEncoder.encode(value, "UTF-8"));
    }
}
