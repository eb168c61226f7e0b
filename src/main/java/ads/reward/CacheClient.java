package ads.reward;

import com.google.android.gms.common.api.Api;

/**
 * The client of the ad cache API.
 */
public class CacheClient implements Api.Client {
}
