package net.talveren.reward.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import net.talveren.reward.sdk.HostSupport;
import net.talveren.reward.stub.StubRewardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardPlayerActivityTest {

    private StubRewardServer server;

    @Before
    public void startServer() throws Exception {
        server = HostSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startSendsTheManifestsActionOnce() throws Exception {
        Robolectric.buildActivity(RewardPlayerActivity.class).setup();

        assertEquals("{site_id=1001, site_key=example-site-key, sandbox=true, campaign_id=2001, advertisement=game_start}",
                String.valueOf(server.nextAction(10000)));
        assertNull(server.nextAction(500));
    }

    @Test
    public void startWithoutAdvertisementSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("GREEADSREWARD_ADVERTISEMENT");

        Robolectric.buildActivity(RewardPlayerActivity.class).setup();

        assertNull(server.nextAction(1000));
    }
}
