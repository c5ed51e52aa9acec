package net.talveren.reward.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import net.talveren.reward.stub.StubRewardServer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * The host's part under Robolectric: the stand-in reward server with the SDK pointed at it,
 * the main looper, the views and what UnityPlayer received.
 */
public final class HostSupport {

    private HostSupport() {
    }

    /** starts the stand-in server, points the SDK at it and trusts its key */
    public static StubRewardServer startServer() throws Exception {
        StubRewardServer server = new StubRewardServer();
        RewardConfig.setServerRoot(server.rootUrl());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        return server;
    }

    /** runs the main looper until the condition holds, for 10 seconds at most */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** each message that UnityPlayer received, in order, as object.method("message") */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** the first view of the type under root, depth first */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
