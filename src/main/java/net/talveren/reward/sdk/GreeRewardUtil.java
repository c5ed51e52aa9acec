/*
 * Static helpers shared by the SDK: logging, where info is written only when
 * RewardConfig.isLogEnabled is true but errors always are, building an ImageView from a
 * Base64-encoded image, and reading the current orientation and the server root.
 */
package net.talveren.reward.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

/**
 * SDK共通のユーティリティ
 */
public class GreeRewardUtil {

    public static void info(String tag, String msg) {
        if (RewardConfig.isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Base64でエンコードされたPNGからImageViewを作る
     */
    static ImageView getImageViewFromBase64(Context context, String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not
        // an image, decodeByteArray returns null and the ImageView is left without a bitmap.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    static String getDomain() {
        return RewardConfig.getServerRoot();
    }
}
