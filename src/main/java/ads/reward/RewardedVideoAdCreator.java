/*
 * Declares the rewarded-video ad creator as an Android binder interface. Stub is the base for
 * implementations in this process and registers itself under DESCRIPTOR, so asInterface can find
 * it again from its binder.
 */
package ads.reward;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The rewarded-video ad creator, as a binder interface.
 */
public interface RewardedVideoAdCreator extends IInterface {
    abstract class Stub extends Binder implements RewardedVideoAdCreator {
        static final String DESCRIPTOR = "ads.reward.RewardedVideoAdCreator";

        public Stub() {
            // Without this call, queryLocalInterface returns null and asInterface would refuse the
            // stub itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The creator behind a binder of this process; null for any other binder.
         */
        public static RewardedVideoAdCreator asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it gets null here; no proxy
            // is built.
            return local instanceof RewardedVideoAdCreator ? (RewardedVideoAdCreator) local : null;
        }
    }
}
