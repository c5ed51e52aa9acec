/*
 * Builds a full-screen interstitial: a dimmed root layout holds a centered content layer with a
 * WebView sized in dp by orientation, plus a close button in the top-right corner. loadAd fills
 * the WebView with HTML and tells the listener the view appeared. Closing, either through the
 * button or through the web client's onClose, notifies the listener and finishes the hosting
 * Activity. The context must therefore be an Activity, and setListener must be called before
 * loadAd or any close, because the listener is used without a null check.
 */
package net.talveren.reward.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GreeRewardInterstitialLayout extends PromotionLayoutBase {
  private static final String TAG = "GreeRewardInterstitialLayout";
  private RelativeLayout contentLayout;
  private int type;
  Context mContext;
  GreeAdsRewardListener rlistener;
  /**
   * ORIENTATION_UNDEFINED tells makeLayout to detect the orientation from the device.
   */
  private int requestedOrientation = Configuration.ORIENTATION_UNDEFINED;

  @SuppressWarnings("unused")
  public GreeRewardInterstitialLayout(Context context) {
    super(context);
    mContext = context;
    makeLayout(context);
  }

  @SuppressWarnings("unused")
  public GreeRewardInterstitialLayout(Context context, int requestedOrientation) {
    super(context);
    mContext = context;
    // The orientation is set before makeLayout because the WebView size is chosen there. Calling
    // setRequestedOrientation after construction does not resize anything.
    setRequestedOrientation(requestedOrientation);
    makeLayout(context);
  }

  public GreeRewardInterstitialLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    makeLayout(context);
  }

  /**
   * The width and height are used directly as pixels. The WebView gets new RelativeLayout
   * parameters, and the content layer is given the same size and recentered.
   */
  public void changeViewSize(int width, int height) {
    // WebViewのサイズを変更
    RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(width, height);
    promotionWebView.setLayoutParams(webLayout);

    RelativeLayout.LayoutParams conLayout = new RelativeLayout.LayoutParams(width, height);
    conLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    contentLayout.setLayoutParams(conLayout);

  }

  public int getType() {
    return type;
  }

  @Override protected void makeLayout(Context context) {
    // 縦配置
    this.setOrientation(LinearLayout.VERTICAL);

    // The density converts dp to pixels. For example, at density 2.0 the portrait size of 300x420
    // dp becomes 600x840 px.
    float scale = context.getResources().getDisplayMetrics().density;

    this.setLayoutParams(
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    int adSizeWidth;
    int adSizeHeight;

    // A detected orientation is also stored in RewardConfig.
    if (requestedOrientation == Configuration.ORIENTATION_UNDEFINED) {
      requestedOrientation = GreeRewardUtil.getOrientation(context);
      RewardConfig.setOrientation(requestedOrientation);
    }

    // Any value other than landscape, including undefined or square, falls to the portrait size.
    switch (requestedOrientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        adSizeWidth = 480;
        adSizeHeight = 300;
        break;
      case Configuration.ORIENTATION_PORTRAIT:
      default:
        adSizeWidth = 300;
        adSizeHeight = 420;
        break;
    }

    LinearLayout.LayoutParams webLayout =
        new LinearLayout.LayoutParams(
            (int) (adSizeWidth * scale), //dp単位の横サイズをpxに変換
            (int) (adSizeHeight * scale) //dp単位の縦サイズをpxに変換
        );
    promotionWebView = new WebView(context);
    promotionWebView.setBackgroundColor(Color.TRANSPARENT);

    //RelativeLayoutなのでcenterInParent属性が有効
    //プロモーションビューの右上の位置に閉じるボタンをおく

    RelativeLayout.LayoutParams buttonLayout =
        new RelativeLayout.LayoutParams(
            (int) (40 * scale + 0.5f), //dp単位からpxに変換
            (int) (40 * scale + 0.5f) //dp単位からpxに変換
        );
    // 右マージン、上マージン
    buttonLayout.setMargins(
        0, // left
        (int) (0 * scale), // top
        (int) (0 * scale), // right
        0); // bottom
    // The root layout fills the parent and the margins are zero, so the button sits in the
    // top-right corner of the whole overlay. The adding 0.5 above rounds the size, so at density
    // 1.5 the 40 dp size gives 60.5, which truncates to 60 px.
    buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    ImageButton closeButton = new ImageButton(context);

    // The click handler calls the listener and casts mContext to Activity without checks.
    closeButton.setOnClickListener(new ButtonClickListener() {
      @Override public void onClick(View v) {
        // Listenerの通知を行う
        rlistener.onGreeAdsRewardInterstitialViewWillClose();
        ((Activity) mContext).finish();
      }
    });

    closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    closeButton.setPadding(0, 0, 0, 0);

    // エンコード済の画像データから閉じるボタンの画像を作る
    ImageView imgView = GreeRewardUtil.getImageViewFromBase64(context,
        "iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAYAAACOEfKtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA2hpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDo1NTlBMzNGMzEzMjA2ODExODIyQUI2M0U2MkRGNEU3MSIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDpBOTMyRUM3MTc4RjkxMUUyQUM4NDg2NzZGODkzMTQ1MCIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDpBOTMyRUM3MDc4RjkxMUUyQUM4NDg2NzZGODkzMTQ1MCIgeG1wOkNyZWF0b3JUb29sPSJBZG9iZSBQaG90b3Nob3AgQ1M2IChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NTU5QTMzRjMxMzIwNjgxMTgyMkFCNjNFNjJERjRFNzEiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NTM5QTMzRjMxMzIwNjgxMTgyMkFCNjNFNjJERjRFNzEiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz4ISZ0ZAAACHklEQVR42uzcwU7CQBCA4W2D8QWM4FW9euZCMOEmz0PwGZB30SM3EhMucvWsV8HwABolOCvrhRjpTmu73fyTTNqksJP9AnQ72ZBsNhtD6COFAEAAAQSQABBAAAEkAAQQQAAJAAEEEEACQAABBJAAEEAAo45GGUWSJDEvi2VbTkeSHckPyYnk4KTVfM4ztox7KoexZF/yQHImOZRx52VsGkjKKLJYvlq8e8nDnUsryZ5M9lGJdyGHqeTRzqV3yW6reTyP5Ss8+gXPuIlPHURReMbVuonpN7DzxzVvxD14WWrWDvBzz/XMiBnxstSsFeAkw2v2InrgZa1ZG8CBu2GoET3xVq5mHIByl32yd1stogKv52rGsYyx60AthDv3xfteFkWzDvwBVCIaDV5ZgKU/yrkJ+nydVXhRPwt7IgaLV2kzoSDESvEq78bkRKwcr3LAHIhB4AUBWPeoHNBzWaNuQEQJqMQLCjGtKV4wiGmN8YJATAPHW5mcXZyoAJXNhF7IiGnIeHadp3h2LhUxLQnv3ChbUsoGhEU8i+kTOM7bVVEgjmMCvCri8cwTsR8TYCMvngKxERPgrMjGQEbEWUyA12a73aKwrsoeRFtrGA2gTPZBDpdmuz9mLfkmeSfZztOScu+1+25u3ZhrV6NrNxeVMbeEvz2pcTcGQAJAAAEEEEACQAABBJAAEEAAASQABBBAAAkAAQQQQALAf48vAQYAyZ8CdSQNVDYAAAAASUVORK5CYII=");

    StateListDrawable closeBtnImage = new StateListDrawable();
    Drawable draw = imgView.getDrawable();
    // An empty state set matches every state, so the same image is shown whether the button is
    // pressed or not.
    closeBtnImage.addState(new int[] {}, draw);
    closeButton.setBackgroundDrawable(closeBtnImage);

    // 動画プロモーションの表示位置を決定する場合は以下のようにする
    contentLayout = new RelativeLayout(context);
    contentLayout.setBackgroundColor(Color.TRANSPARENT);
    contentLayout.addView(promotionWebView, webLayout);

    // webviewを中央よせ設定
    RelativeLayout.LayoutParams centerLayout =
        new RelativeLayout.LayoutParams(webLayout.width, webLayout.height);
    centerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

    RelativeLayout rootLayout = new RelativeLayout(context);

    rootLayout.addView(contentLayout, centerLayout);
    // The button is added after the content layer, so it is drawn on top.
    rootLayout.addView(closeButton, buttonLayout);

    RelativeLayout.LayoutParams rootLayoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // An alpha of 0xd9 is 217 out of 255, giving a black backdrop that is about 85% opaque.
    rootLayout.setBackgroundColor(Color.argb(0xd9, 0, 0, 0));
    addView(rootLayout, rootLayoutParams);
  }

  public void loadAd(String url, String html) {
    // WebViewの設定を反映
    promotionWebView.getSettings().setBuiltInZoomControls(true);
    promotionWebView.getSettings().setJavaScriptEnabled(true);

    // Relative URLs in the HTML resolve against the domain returned by getDomain.
    promotionWebView.loadDataWithBaseURL(GreeRewardUtil.getDomain(), html, "text/html", "utf-8",
        null);

    promotionWebView.setVerticalScrollBarEnabled(false);
    promotionWebView.setHorizontalScrollBarEnabled(false);
    // Zoom controls end up disabled because this later call overrides the earlier true.
    promotionWebView.getSettings().setBuiltInZoomControls(false);
    // Closing from the page follows the same steps as the close button, then stops any loading
    // that is still in progress.
    promotionWebView.setWebViewClient(new PromotionWebViewClient(mContext) {
      @Override public void onClose() {
        super.onClose();
        rlistener.onGreeAdsRewardInterstitialViewWillClose();
        ((Activity) mContext).finish();
        promotionWebView.stopLoading();
      }
    });

    // Listenerの通知を行う
    rlistener.onGreeAdsRewardInterstitialViewDidAppear();
  }

  public void setListener(GreeAdsRewardListener listener) {
    this.rlistener = listener;
  }

  public void setRequestedOrientation(int requestedOrientation) {
    this.requestedOrientation = requestedOrientation;
  }

  /**
   * The type is only stored here for getType, and the layout itself does not use it.
   */
  public void setType(int type) {
    this.type = type;
  }
}
