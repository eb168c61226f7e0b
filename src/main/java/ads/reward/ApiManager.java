package ads.reward;

import com.google.android.gms.common.api.a_2;

/**
 * Manages the connections to APIs.
 */
public class ApiManager {
    /**
     * One connection to an API.
     */
    public static class ApiConnection<O extends a_2.a_3> {
    }
}
