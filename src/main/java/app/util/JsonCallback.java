/*
 * Declares a callback that receives a key, a JSON object and a result handler.
 */
package app.util;

import org.json.JSONObject;

public interface JsonCallback {
    void handle(String key, JSONObject content, JsonResultHandler callbackAction);
}
