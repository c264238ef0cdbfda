// Stand-in for the nend ad SDK, which no registry here serves: the rewarded video's callbacks.
package net.nend.android;

public interface NendAdRewardedListener {

    void onLoaded(NendAdVideo nendAdVideo);

    void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode);

    void onFailedToPlay(NendAdVideo nendAdVideo);

    void onShown(NendAdVideo nendAdVideo);

    void onStarted(NendAdVideo nendAdVideo);

    void onStopped(NendAdVideo nendAdVideo);

    void onCompleted(NendAdVideo nendAdVideo);

    void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem);

    void onAdClicked(NendAdVideo nendAdVideo);

    void onInformationClicked(NendAdVideo nendAdVideo);

    void onClosed(NendAdVideo nendAdVideo);
}
