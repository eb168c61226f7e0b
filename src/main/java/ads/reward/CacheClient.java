package ads.reward;

import com.google.android.gms.common.api.a_2;

/**
 * The client of the ad cache API.
 */
public class CacheClient implements a_2.f {
}
