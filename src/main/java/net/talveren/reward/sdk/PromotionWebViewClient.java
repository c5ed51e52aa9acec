package net.talveren.reward.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 広告ページのWebViewClient: SDKの閉じるリンクで画面を閉じ、それ以外のリンクはブラウザで開く
 */
public class PromotionWebViewClient extends WebViewClient {

    private static final String TAG = "PromotionWebViewClient";

    /** 広告ページの閉じるリンク */
    static final String CLOSE_URL = "greeadsreward://close";

    private final Context context;

    public PromotionWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(CLOSE_URL)) {
            onClose();
        } else {
            // 広告のクリック
            try {
                // If no app can handle the URL, the error is only logged and the page stays as it
                // is.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                GreeRewardUtil.error(TAG, "no app for " + url);
            }
        }
        return true;
    }

    /**
     * This casts the context given to the constructor, so that context must be an Activity.
     */
    public void onClose() {
        ((Activity) context).finish();
    }
}
