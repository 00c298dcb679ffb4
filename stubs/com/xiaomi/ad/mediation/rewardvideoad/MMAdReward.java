// Stand-in for the Xiaomi mediation ad SDK: a reward given by a reward video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public String name;
    public int count;
}
