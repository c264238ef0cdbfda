// Stand-in for the nend ad SDK, which no registry here serves: the video ad that the listener's callbacks name.
package net.nend.android;

public interface NendAdVideo {
}
