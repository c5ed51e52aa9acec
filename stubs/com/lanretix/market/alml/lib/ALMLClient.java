/*
 * Stand-in for au Market's licence client, ALMLClient (no registry serves it). It stands in for a licence
 * server, so it always refuses: bind succeeds, and authorizeLicense answers through the callback with
 * ALML_AUTH_ERROR and no licence. There is no key and no way past the licence check.
 * Not part of the plug-in jar.
 */
package com.lanretix.market.alml.lib;

import android.content.Context;

import java.util.Map;

public class ALMLClient {

    public static final int ALML_SUCCESS = 0;

    // result codes
    public static final int ALML_CONNECT_ERROR = -1;
    public static final int ALML_SERVER_ERROR = -2;
    public static final int ALML_SERVER_MAINTENANCE = -3;
    public static final int ALML_AUTH_ERROR = -4;
    public static final int ALML_UPDATING = -5;
    public static final int ALML_NEED_VERSION_UP = -6;
    public static final int ALML_ILLEGAL_ACCESS = -7;
    public static final int ALML_INPUT_ERROR = -8;
    public static final int ALML_CAPTCHA_ERROR = -9;
    public static final int ALML_AUONE_TOKEN_NOT_SETUP = -10;
    public static final int ALML_MARKET_APP_NOTHING = -11;
    public static final int ALML_PERMISSION_ERROR = -12;
    public static final int ALML_DISABLED_AUIDSETTING = -93;
    public static final int ALML_MARKET_APP_DISCONNECT = -98;
    public static final int ALML_APPLICATION_ERROR = -99;

    // apassStatus
    public static final int ALML_APASS_STATUS_ERROR = -1;
    public static final int ALML_APASS_STATUS_JOINED = 1;
    public static final int ALML_APASS_STATUS_NOT_JOINED = 2;
    public static final int ALML_APASS_STATUS_NOT_APASS_APPLI = 3;

    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int resultCode, String bsLicense, String dataCreateTime,
                                      Map<String, Object> alResultMap);
    }

    public int bind(Context context) {
        return ALML_SUCCESS;
    }

    public void unbind() {
    }

    public void clearCache(Context context) {
        // no licence is ever cached here
    }

    public void authorizeLicense(String packageName, IALMLClientCallback callback, String seed) {
        callback.onAuthorizeLicenseResult(ALML_AUTH_ERROR, null, null, null);
    }
}
