/*
 * Subclasses supply their values as a map through toMap. toString writes that map as a JSON object
 * keyed by each key's string form, and the static decode reads such text back into a map keyed by
 * Integer, so keys are expected to be integers.
 */
package ads.reward;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A value kept as a map, written as a JSON object whose names are the map's keys. decode reads it
 * back with Integer keys, numbers as Long and strings as String.
 */
public abstract class MapCodec<K, V> {
    protected abstract HashMap<K, V> toMap();

    /**
     * Returns null when the text is not such a JSON object.
     */
    public static HashMap<Integer, Object> decode(String json) {
        // Null text gives null, the same as malformed text.
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            HashMap<Integer, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // All numbers become Long, so a stored 5 reads back as 5L and 2.7 reads back as 2.
                if (value instanceof Number) value = ((Number) value).longValue();
                // A key that is not an integer, such as "a", throws NumberFormatException, and the
                // whole decode then returns null.
                map.put(Integer.valueOf(key), value);
            }
            return map;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<K, V> entry : toMap().entrySet()) {
                // org.json drops a key whose value is null, and throws for values it cannot hold,
                // such as NaN.
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            // After a failure, the entries put so far are still returned.
            Logger.e("Settings could not be written: " + e.getMessage());
        }
        return object.toString();
    }
}
