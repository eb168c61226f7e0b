/*
 * Settings record that converts to and from an integer-keyed map through MapCodec. toMap stores
 * adUnitId, expireTime, appVersion, platform and locale under keys 0 to 4, and the string
 * constructor decodes a map and reads the same keys back.
 */
package ads.reward;

import java.util.HashMap;

public class PersistentSettings extends MapCodec<Integer, Object> {
    public String adUnitId = "E";
    public long expireTime = -1;
    public String appVersion = "E";
    public String platform = "E";
    public String locale = "E";

    public PersistentSettings(String settingsJson) {
        this();
        loadFromString(settingsJson);
    }

    public PersistentSettings() {
    }

    @Override
    protected HashMap<Integer, Object> toMap() {
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(0, this.adUnitId);
        map.put(4, this.locale);
        map.put(3, this.platform);
        map.put(2, this.appVersion);
        map.put(1, this.expireTime);
        return map;
    }

    protected void loadFromString(String json) {
        HashMap<Integer, Object> map = MapCodec.decode(json);
        // If decode returns null, every field keeps its default; a missing key falls back to "E"
        // or -1 per field.
        if (map != null) {
            this.adUnitId = map.get(0) == null ? "E" : (String) map.get(0);
            // The cast needs the decoded value under key 1 to be a Long.
            this.expireTime = map.get(1) == null ? -1 : (Long) map.get(1);
            this.appVersion = map.get(2) == null ? "E" : (String) map.get(2);
            this.platform = map.get(3) == null ? "E" : (String) map.get(3);
            this.locale = map.get(4) == null ? "E" : (String) map.get(4);
        }
    }
}
