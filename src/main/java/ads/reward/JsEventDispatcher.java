/*
 * Sends a named event to page script, with its data as plain text or as JSON.
 */
package ads.reward;

import org.json.JSONObject;

/**
 * Sends named events to the JavaScript of an ad's page.
 */
public interface JsEventDispatcher {
    void dispatchJsEvent(String event, String data);

    void dispatchJsonEvent(String event, JSONObject data);
}
