/*
 * Stand-in for au Market's ALML Base64 utility (no registry serves it): hands on to android.util.Base64.
 * Not part of the plug-in jar.
 */
package com.lanretix.market.alml.util;

public final class Base64 {

    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    private Base64() {
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
