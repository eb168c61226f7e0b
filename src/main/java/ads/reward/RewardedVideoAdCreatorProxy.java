/*
 * RemoteCreator bound to a fixed implementation class name; getRemoteCreator turns the binder it
 * receives into a RewardedVideoAdCreator through Stub.asInterface.
 */
package ads.reward;

import android.os.IBinder;

import ads.remote.RemoteCreator;

@AdsMarker
public class RewardedVideoAdCreatorProxy extends RemoteCreator {
    public RewardedVideoAdCreatorProxy() {
        super("com.google.android.gms.ads.reward.RewardedVideoAdCreatorImpl");
    }

    @Override
    protected Object getRemoteCreator(IBinder binder) {
        return asRewardedVideoAdCreator(binder);
    }

    protected RewardedVideoAdCreator asRewardedVideoAdCreator(IBinder binder) {
        return RewardedVideoAdCreator.Stub.asInterface(binder);
    }
}
