/*
 * Base class for promotion screens. A subclass builds its views in makeLayout and must assign
 * promotionWebView before loadPromotionPage is called. loadPromotionPage installs a
 * PromotionWebViewClient that forwards page start and page finish to two empty hooks, which
 * subclasses override, and then loads the URL.
 */
package net.talveren.reward.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * プロモーション画面のレイアウトの基底クラス
 */
public abstract class PromotionLayoutBase extends LinearLayout {

    protected WebView promotionWebView;
    protected RelativeLayout promotionLayout;
    protected ProgressBar loadpromotionProgress;

    public PromotionLayoutBase(Context context) {
        super(context);
    }

    public PromotionLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void makeLayout(Context context);

    /**
     * プロモーションページをWebViewに読み込む
     */
    public void loadPromotionPage(String url) {
        // The client is replaced on every call. It keeps the close-link and external-link
        // handling, and it calls super before each hook.
        promotionWebView.setWebViewClient(new PromotionWebViewClient(getContext()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPromotionPageLoadStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPromotionPageLoadFinished(view, url);
            }
        });
        promotionWebView.loadUrl(url);
    }

    protected void onPromotionPageLoadStarted(WebView view, String url) {
    }

    protected void onPromotionPageLoadFinished(WebView view, String url) {
    }

    /**
     * 画面を閉じるボタンのリスナー
     */
    protected class ButtonClickListener implements View.OnClickListener {
        /**
         * This assumes the view's context is an Activity; any other context throws
         * ClassCastException on click.
         */
        @Override
        public void onClick(View v) {
            ((Activity) getContext()).finish();
        }
    }
}
