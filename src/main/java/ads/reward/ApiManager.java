package ads.reward;

import com.google.android.gms.common.api.Api;

/**
 * Manages the connections to APIs.
 */
public class ApiManager {
    /**
     * One connection to an API.
     */
    public static class ApiConnection<O extends Api.ApiOptions> {
    }
}
