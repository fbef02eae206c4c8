/*
 * Wraps an org.json array, passes on its length and turns each object element into a JsonObject;
 * an index out of range or a non-object element becomes an AppException.
 */
package deit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array of the application, over org.json.
 */
public final class JsonArray {
    private final JSONArray json;

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public final int length() {
        return json.length();
    }

    public final JsonObject getObject(int index) throws AppException {
        try {
            return new JsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
