package net.talveren.reward.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.norralia.AuHelper.AuHelper;

import net.talveren.reward.sdk.GreeRewardInterstitialActivity;
import net.talveren.reward.sdk.GreeRewardPromotionLayoutForGGP;
import net.talveren.reward.sdk.HostSupport;
import net.talveren.reward.sdk.unity.GreeAdsRewardBridge;
import net.talveren.reward.sdk.unity.RewardPlayerActivity;
import net.talveren.reward.stub.StubRewardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part (the game's C# scripts and the host) under Robolectric, the Android host here.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // 1. the stand-in reward server; the SDK points at it and trusts its key
        StubRewardServer server = HostSupport.startServer();
        System.out.println("1. stand-in reward server: " + server.rootUrl());

        // 2. Android launches the game's main activity, which sends the manifest's action
        Activity game = Robolectric.buildActivity(RewardPlayerActivity.class).setup().get();
        System.out.println("2. RewardPlayerActivity started; the server received the action " + server.nextAction(10000));

        // 3. a C# script shows the interstitial, first with campaign type 1 (NORMAL), then with 0 (NONE)
        System.out.println("3. GreeAdsRewardBridge.showInterstitialForUnity(game, 1001, \"example-site-key\", 2001, 1, \"RewardCallback\")");
        GreeAdsRewardBridge.showInterstitialForUnity(game, 1001, "example-site-key", 2001, 1, "RewardCallback");
        HostSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<GreeRewardInterstitialActivity> interstitial =
                Robolectric.buildActivity(GreeRewardInterstitialActivity.class, started).setup();
        View decorView = interstitial.get().getWindow().getDecorView();
        System.out.println("   started " + started.getComponent().getClassName() + ", its WebView holds: "
                + shadowOf(HostSupport.findView(decorView, WebView.class)).getLastLoadDataWithBaseURL().data.trim());
        HostSupport.findView(decorView, ImageButton.class).performClick();
        System.out.println("   close button clicked; finishing: " + interstitial.get().isFinishing());
        interstitial.pause().stop().destroy();

        System.out.println("   GreeAdsRewardBridge.showInterstitialForUnity(game, 1001, \"example-site-key\", 2001, 0, \"RewardCallback\")");
        GreeAdsRewardBridge.showInterstitialForUnity(game, 1001, "example-site-key", 2001, 0, "RewardCallback");
        HostSupport.idleUntil(() -> HostSupport.unityMessages().size() == 7);
        System.out.println("   activity started: " + (shadowOf(game).getNextStartedActivity() == null ? "none" : "one"));
        System.out.println("   UnityPlayer received, in order:");
        for (String message : HostSupport.unityMessages()) {
            System.out.println("     " + message);
        }

        // 4. a C# script checks the au Smart Pass licence, polling IsEnded(), then clears the cache
        AuHelper auHelper = new AuHelper(game, "PLACEHOLDER_PUBLIC_KEY");
        auHelper.LicenseCheck();
        HostSupport.idleUntil(auHelper::IsEnded);
        System.out.println("4. AuHelper.LicenseCheck(): IsEnded() " + auHelper.IsEnded());
        System.out.println("   IsSucceeded(): " + auHelper.IsSucceeded());
        System.out.println("   GetUserMessage(): " + auHelper.GetUserMessage());
        System.out.println("   GetLogMessage(): " + auHelper.GetLogMessage().replace("\n", "\n     "));
        auHelper.ClearCache();
        System.out.println("   AuHelper.ClearCache(): toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

        // 5. the GGP promotion view in an activity, loading a page of the stand-in server
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GreeRewardPromotionLayoutForGGP promotion = new GreeRewardPromotionLayoutForGGP(activity);
        activity.setContentView(promotion);
        String page = server.rootUrl() + "api/interstitial?site_id=1001&campaign_id=2001&campaign_type=ALL";
        promotion.loadPromotionPage(page);
        WebView webView = HostSupport.findView(promotion, WebView.class);
        ProgressBar spinner = HostSupport.findView(promotion, ProgressBar.class);
        System.out.println("5. GreeRewardPromotionLayoutForGGP loads " + shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: the host reports the page's start and finish, as a WebView does
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, page, null);
        System.out.println("   page started: spinner " + (spinner.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE"));
        client.onPageFinished(webView, page);
        System.out.println("   page finished: spinner " + (spinner.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE"));
        HostSupport.findView(promotion, ImageButton.class).performClick();
        System.out.println("   header button clicked; activity finishing: " + activity.isFinishing());

        server.stop();
    }
}
