/*
 * Stand-in for the Play-services side of the rewarded-video ad creator: the class that
 * ads.remote.RemoteCreator loads by name, a binder of this process.
 */
package com.google.android.gms.ads.reward;

import ads.reward.RewardedVideoAdCreator;

public class RewardedVideoAdCreatorImpl extends RewardedVideoAdCreator.Stub {
}
