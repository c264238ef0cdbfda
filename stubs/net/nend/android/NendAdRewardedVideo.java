// Stand-in for the nend ad SDK, which no registry here serves: a rewarded video that is loaded at once,
// plays nothing and reports itself closed when shown.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdRewardedVideo implements NendAdVideo {

    private NendAdRewardedListener listener;
    private boolean loaded;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
    }

    public void loadAd() {
        loaded = true;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    public void releaseAd() {
        loaded = false;
    }
}
