/*
 * Wraps an org.json object and rethrows every JSONException as AppException, so callers handle a
 * single checked exception type. The get methods need the key to exist with a usable type. The opt
 * methods return the fallback instead and do not throw. All writes go through put, which the int
 * and boolean helpers feed with boxed values.
 */
package deit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object of the application, over org.json.
 */
public final class JsonObject {
    private final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    /**
     * Fails with AppException when the text does not parse as a JSON object.
     */
    public JsonObject(String text) throws AppException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key, or a value that cannot be read as a number, fails.
     */
    public final int getInt(String name) throws AppException {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    public final String getString(String name) throws AppException {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    public final JsonArray getArray(String name) throws AppException {
        try {
            return new JsonArray(json.getJSONArray(name));
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    /**
     * Gives the fallback when the key is absent.
     */
    public final String optString(String name, String fallback) {
        return json.optString(name, fallback);
    }

    public final int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }

    /**
     * Any JSONException from org.json, for instance on a null name, becomes AppException.
     */
    public final void put(String name, Object value) throws AppException {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    public final void putInt(String name, int value) throws AppException {
        // Boxes the int, because put takes an Object.
        put(name, new Integer(value));
    }

    public final void putBoolean(String name, boolean value) throws AppException {
        put(name, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public final String toString() {
        return json.toString();
    }
}
