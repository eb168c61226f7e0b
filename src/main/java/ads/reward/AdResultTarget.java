/*
 * Holds named values in insertion order. put returns the target so calls can chain, and
 * MessageUtil reads the values map directly to serialize it.
 */
package ads.reward;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of named values.
 */
public class AdResultTarget {
    final Map<String, Object> values = new LinkedHashMap<>();

    public AdResultTarget put(String name, Object value) {
        // A name put again keeps its first position and takes the new value.
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }
}
