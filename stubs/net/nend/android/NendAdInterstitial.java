// Stand-in for the nend ad SDK, which no registry here serves: an interstitial that loads and shows nothing.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitial {

    public static void loadAd(Context context, String apiKey, int spotId) {
    }

    public static void showAd(Activity activity) {
    }
}
