package net.talveren.reward.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import net.talveren.reward.sdk.GreeRewardInterstitialActivity;
import net.talveren.reward.sdk.HostSupport;
import net.talveren.reward.stub.StubRewardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreeAdsRewardBridgeTest {

    private static final String WILL_CLOSE = "RewardCallback.onGreeAdsRewardInterstitialViewWillClose(\"\")";
    private static final String DID_CLOSE = "RewardCallback.onGreeAdsRewardInterstitialViewDidClose(\"\")";

    private StubRewardServer server;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        server = HostSupport.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** what Unity's script does; returns the interstitial activity started, or null on LoadFailed */
    private Intent showInterstitial(int campaignTypeValue) throws InterruptedException {
        int before = HostSupport.unityMessages().size();
        GreeAdsRewardBridge.showInterstitialForUnity(game, 1001, "example-site-key", 2001, campaignTypeValue, "RewardCallback");
        HostSupport.idleUntil(() -> HostSupport.unityMessages().size() >= before + 2);
        return shadowOf(game).getNextStartedActivity();
    }

    private static String adHtml(ActivityController<GreeRewardInterstitialActivity> interstitial) {
        WebView webView = HostSupport.findView(interstitial.get().getWindow().getDecorView(), WebView.class);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void interstitialShowsTheAdAndTellsUnityEachStep() throws Exception {
        Intent started = showInterstitial(1);
        ActivityController<GreeRewardInterstitialActivity> interstitial =
                Robolectric.buildActivity(GreeRewardInterstitialActivity.class, started).setup();
        assertTrue(adHtml(interstitial).contains("Campaign 2001 (NORMAL) for site 1001"));

        HostSupport.findView(interstitial.get().getWindow().getDecorView(), ImageButton.class).performClick();
        assertTrue(interstitial.get().isFinishing());
        interstitial.pause().stop().destroy();

        assertEquals(Arrays.asList(
                "RewardCallback.onGreeAdsRewardInterstitialStartLoading(\"\")",
                "RewardCallback.onGreeAdsRewardInterstitialViewWillAppear(\"\")",
                "RewardCallback.onGreeAdsRewardInterstitialViewDidAppear(\"\")",
                WILL_CLOSE,
                DID_CLOSE), HostSupport.unityMessages());
    }

    @Test
    public void rotationKeepsTheAdOpenAndAfterAProcessRestartItCloses() throws Exception {
        Intent started = showInterstitial(1);
        ActivityController<GreeRewardInterstitialActivity> interstitial =
                Robolectric.buildActivity(GreeRewardInterstitialActivity.class, started).setup();
        interstitial.recreate();
        assertFalse(HostSupport.unityMessages().contains(DID_CLOSE));

        HostSupport.findView(interstitial.get().getWindow().getDecorView(), ImageButton.class).performClick();
        interstitial.pause().stop().destroy();
        List<String> messages = HostSupport.unityMessages();
        assertEquals(Arrays.asList(WILL_CLOSE, DID_CLOSE), messages.subList(messages.size() - 2, messages.size()));

        // the process was restarted: the activity comes back from its saved state, without the game's listener
        ActivityController<GreeRewardInterstitialActivity> restored =
                Robolectric.buildActivity(GreeRewardInterstitialActivity.class, started).setup(new Bundle());
        assertTrue(restored.get().isFinishing());
        restored.pause().stop().destroy();
        assertEquals(messages, HostSupport.unityMessages());
    }

    @Test
    public void campaignTypeNoneFailsToLoadAndStartsNothing() throws Exception {
        assertNull(showInterstitial(0));
        assertEquals(Arrays.asList(
                "RewardCallback.onGreeAdsRewardInterstitialStartLoading(\"\")",
                "RewardCallback.onGreeAdsRewardInterstitialLoadFailed(\"\")"), HostSupport.unityMessages());
    }

    @Test
    public void campaignTypeValuesMapToTheirTypesAndOthersToNone() throws Exception {
        String[] types = {"XPROMOTION", "ALL"};
        for (int value = 2; value <= 3; value++) {
            ActivityController<GreeRewardInterstitialActivity> interstitial =
                    Robolectric.buildActivity(GreeRewardInterstitialActivity.class, showInterstitial(value)).setup();
            assertTrue(adHtml(interstitial).contains("(" + types[value - 2] + ")"));
        }
        assertNull(showInterstitial(4));
    }
}
