package net.talveren.reward.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionLayoutTest {

    private static final String PAGE = "https://localhost/promotion";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void ggpSpinnerFollowsThePageAndHeaderButtonClosesTheScreen() {
        GreeRewardPromotionLayoutForGGP layout = new GreeRewardPromotionLayoutForGGP(activity);
        activity.setContentView(layout);
        layout.loadPromotionPage(PAGE);
        WebView webView = layout.promotionWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, layout.loadpromotionProgress.getVisibility());
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, layout.loadpromotionProgress.getVisibility());
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, layout.loadpromotionProgress.getVisibility());

        HostSupport.findView(layout, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialAdStaysCenteredWhenItsSizeChanges() {
        GreeRewardInterstitialLayout layout = new GreeRewardInterstitialLayout(activity);
        layout.changeViewSize(200, 100);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 800);

        View content = (View) layout.promotionWebView.getParent();
        assertEquals(400, content.getLeft());
        assertEquals(350, content.getTop());
    }

    @Test
    public void closeLinkClosesTheScreenAndOtherLinksGoToTheBrowser() {
        PromotionWebViewClient client = new PromotionWebViewClient(activity);

        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/click"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/click", browser.getDataString());
        assertFalse(activity.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(null, PromotionWebViewClient.CLOSE_URL));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
