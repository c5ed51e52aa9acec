package com.norralia.AuHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import net.talveren.reward.sdk.HostSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void licenseCheckEndsWithTheLicenceServersRefusal() throws Exception {
        AuHelper helper = new AuHelper(activity, "PLACEHOLDER_PUBLIC_KEY");
        helper.LicenseCheck();
        HostSupport.idleUntil(helper::IsEnded);

        assertFalse(helper.IsSucceeded());
        assertEquals("アプリケーションを終了します。(AL-4)", helper.GetUserMessage());
        assertEquals("\nbind SUCCESS\nALML_AUTH_ERROR(-4)", helper.GetLogMessage());
    }

    @Test
    public void clearCacheShowsItsToast() {
        new AuHelper(activity, "PLACEHOLDER_PUBLIC_KEY").ClearCache();

        assertEquals("キャッシュをクリアしました", ShadowToast.getTextOfLatestToast());
    }
}
