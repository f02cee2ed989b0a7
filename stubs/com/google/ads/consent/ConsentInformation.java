// Stand-in for the consent SDK's ConsentInformation. There is no consent server here: nothing has
// been consented on this phone, so an update reports UNKNOWN, on the main thread, and the location
// is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * The publisher ids go unused here, while the SDK requests consent status for them.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
