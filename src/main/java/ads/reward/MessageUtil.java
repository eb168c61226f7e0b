/*
 * Converts an AdResultTarget to UTF-8 JSON bytes and merges such bytes back into a target, name by
 * name.
 */
package ads.reward;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Writes a message to bytes (a JSON object in UTF-8) and merges such bytes into a message.
 */
public final class MessageUtil {
    private MessageUtil() {
    }

    public static byte[] serialize(AdResultTarget message) {
        // Copies the target's values into a new JSONObject, so later changes to the target do not
        // alter the bytes.
        return new JSONObject(message.values).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A value of the same name replaces the target's; the target's other values stay.
     */
    public static void mergeFrom(AdResultTarget target, byte[] bytes) throws MessageFormatException {
        try {
            JSONObject object = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                String name = names.next();
                // For example, merging {"price":2,"unit":"banner"} into {price:1, shown:true}
                // gives price 2, unit banner and shown true.
                target.put(name, object.get(name));
            }
        } catch (JSONException e) {
            // Parsing finishes before any put, so bytes that fail to parse leave the target
            // unchanged.
            throw new MessageFormatException("Not a serialized message", e);
        }
    }
}
