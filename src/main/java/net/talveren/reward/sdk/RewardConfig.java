/*
 * Holds SDK-wide settings in static fields: the server root, which starts at the production
 * address, the site ID, key and sandbox flag, and a screen orientation. GreeAdsReward reads these
 * values when it builds a request, so a change applies only to requests built afterwards.
 */
package net.talveren.reward.sdk;

import android.content.res.Configuration;

/**
 * SDKの設定値（アプリ情報、画面の向き、リワードサーバーのアドレス）
 */
public final class RewardConfig {

    private static final String PRODUCTION_SERVER_ROOT = "https://reward.talveren.net/";

    private static String serverRoot = PRODUCTION_SERVER_ROOT;
    private static String siteId;
    private static String siteKey;
    private static boolean sandbox;
    private static int orientation = Configuration.ORIENTATION_UNDEFINED;

    private RewardConfig() {
    }

    static boolean isLogEnabled() {
        return BuildConfig.DEBUG;
    }

    /**
     * リワードサーバーのルートアドレスを変更する（末尾は"/"）
     */
    public static void setServerRoot(String root) {
        // Paths such as api/action are appended directly to the root, so a root "x" without a
        // trailing slash would produce "xapi/action".
        serverRoot = root;
    }

    static String getServerRoot() {
        return serverRoot;
    }

    static void setAppInfo(String siteId, String siteKey, boolean sandbox) {
        RewardConfig.siteId = siteId;
        RewardConfig.siteKey = siteKey;
        RewardConfig.sandbox = sandbox;
    }

    static String getSiteId() {
        return siteId;
    }

    static String getSiteKey() {
        return siteKey;
    }

    static boolean isSandbox() {
        return sandbox;
    }

    static void setOrientation(int orientation) {
        RewardConfig.orientation = orientation;
    }
}
