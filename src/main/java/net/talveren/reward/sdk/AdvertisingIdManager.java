package net.talveren.reward.sdk;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Wraps the Google Play services advertising id lookup and reports the result to one listener. The
 * fetched Info is cached in a static field, so every instance shares it.
 */
class AdvertisingIdManager {

    private AdvertisingIdManagerListener listener;
    private Context context;

    /**
     * Null until a fetch succeeds. A failed fetch writes null back, so the next request() fetches
     * again.
     */
    private static AdvertisingIdClient.Info advertisingIdInfo;

    public AdvertisingIdManager(Context context, AdvertisingIdManagerListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Runs on whichever thread did the fetch. When request() came from the main thread, that is a
     * new background thread, not the main thread.
     */
    private void notifyListener() {
        if (advertisingIdInfo != null) {
            this.listener.onRequestIDFAComplete(advertisingIdInfo);
        } else {
            this.listener.onRequestIDFAFailed();
        }
    }

    /**
     * Fetches the Google Advertising Id on a separate thread when called
     * from the main thread, otherwise on the calling thread.
     */
    private void requestAdvertisingIdAsync() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws IllegalStateException on the
        // main thread, so the fetch is moved to its own thread there.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(){
                @Override
                public void run() {
                    fetchAdvertisingIdInfo();
                    notifyListener();
                    Log.w("AdvertisingIdManager", AdvertisingIdManager.this.getClass().getSimpleName() + " avoid using this class on main thread.");
                }
            }.start();
        }else{
            fetchAdvertisingIdInfo();
            notifyListener();
        }
    }

    /**
     * Request the query for the Google Advertising Id information for the connected device.
     */
    public void request() {
        // A cached result is reported at once on the calling thread, without a new fetch.
        if (advertisingIdInfo != null) {
            notifyListener();
        } else {
            requestAdvertisingIdAsync();
        }
    }

    /**
     * Fetches the Google AdvertisingId.Info object.
     */
    protected AdvertisingIdClient.Info fetchAdvertisingIdInfo() {

        AdvertisingIdClient.Info info = null;

        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("AdvertisingIdManager", "GooglePlayServicesNotAvailableException" + e);
        } catch (IOException e) {
            Log.e("AdvertisingIdManager", "IOException" + e);
        } catch (IllegalStateException e) {
            Log.e("AdvertisingIdManager", "IllegalStateException" + e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("AdvertisingIdManager", "GooglePlayServicesRepairableException" + e);
        }

        // Overwrites the cache even on failure, which clears an earlier result.
        advertisingIdInfo = info;
        return advertisingIdInfo;
    }

    /**
     * Returns the Google AdvertisingId.
     * @return The id as a {@link String} on success, <code>null</code> if there is an error.
     */
    public String getAdvertisingId() {
        // Stays null until a request has completed successfully.
        String id = null;

        if (advertisingIdInfo != null) {
            id = advertisingIdInfo.getId();
        }

        return id;
    }

    public interface AdvertisingIdManagerListener {

        /**
         * Called when the Google AdvertisingId.Info object is fetched.
         */
        void onRequestIDFAComplete(AdvertisingIdClient.Info info);

        /**
         * Called when the fetch of the Google AdvertisingId.Info object is failed.
         */
        void onRequestIDFAFailed();
    }
}
