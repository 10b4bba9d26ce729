// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener, written from this project's calls.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
