/*
 * Wraps an org.json object and reads it only through the lenient opt methods. Missing or mistyped
 * keys yield defaults such as false, zero, an empty string or null, rather than an exception.
 */
package app.util;

import org.json.JSONObject;

public class SafeJsonObject {

    public final JSONObject json;

    public SafeJsonObject() {
        this.json = new JSONObject();
    }
    public SafeJsonObject(JSONObject json) {
        // Stores the given object by reference, so later changes to it are seen through this
        // wrapper.
        this.json = json;
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    public boolean getBoolean(String key) {
        // Returns false when the key is absent or holds no boolean.
        return json.optBoolean(key);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultResponse) {
        return json.optBoolean(key, defaultResponse);
    }

    public int getIntWithDefault(String key, int defaultResponse) {
        return json.optInt(key, defaultResponse);
    }

    public JSONObject getJsonObject(String key) {
        // Returns null when the key is absent or does not hold an object.
        return json.optJSONObject(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public String getStringWithDefault(String key, String defaultResponse) {
        return json.optString(key, defaultResponse);
    }
}
