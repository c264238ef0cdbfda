// Stand-in for the nend ad SDK, which no registry here serves: the reward that onRewarded hands over.
package net.nend.android;

public class NendAdRewardItem {
}
