package net.talveren.reward.sdk;

import static org.junit.Assert.assertEquals;

import net.talveren.reward.stub.StubRewardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreeHttpClientTest {

    @Test
    public void answerOtherThan200IsReadFromTheErrorStream() throws Exception {
        StubRewardServer server = HostSupport.startServer();
        try {
            GreeHttpClient.HttpRequest request = new GreeHttpClient.HttpRequest(server.rootUrl() + GreeAdsReward.ACTION_PATH);
            GreeHttpClient.Response response = new GreeHttpClient().execute(request);

            assertEquals(GreeHttpClient.HTTP_BAD_REQUEST, response.getStatusCode());
            assertEquals("site_id and campaign_id are required\n", response.readBody());
        } finally {
            server.stop();
        }
    }
}
