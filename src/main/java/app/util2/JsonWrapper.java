/*
 * JSONObject whose getters return defaults for absent keys instead of throwing: false, -1, an
 * empty string, an empty array or an empty JsonWrapper. Keys that are present still go to
 * JSONObject, so a present value of the wrong type still throws JSONException.
 */
package app.util2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper extends JSONObject {
    public JsonWrapper() {
        super();
    }

    public JsonWrapper(String json) throws JSONException {
        super(json);
    }

    public JsonWrapper(JSONObject json) throws JSONException {
        // Copies by serializing and reparsing, so the new object does not share maps with the
        // argument.
        super(json.toString());
    }

    @Override
    public boolean getBoolean(String name) throws JSONException {
        if (!has(name)) {
            return false;
        }
        return super.getBoolean(name);
    }

    @Override
    public double getDouble(String name) throws JSONException {
        if (!has(name)) {
            // A stored value of -1 and an absent key return the same result; use has to tell them
            // apart.
            return -1;
        }
        return super.getDouble(name);
    }

    @Override
    public int getInt(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getInt(name);
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        if (!has(name)) {
            return new JSONArray();
        }
        return super.getJSONArray(name);
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        if (!has(name)) {
            // An absent key yields a JsonWrapper, so chained lookups keep the defaults. A present
            // key yields the plain JSONObject from the superclass, whose getters throw on missing
            // keys.
            return new JsonWrapper();
        }
        return super.getJSONObject(name);
    }

    @Override
    public long getLong(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getLong(name);
    }

    @Override
    public String getString(String name) throws JSONException {
        if (!has(name)) {
            return "";
        }
        return super.getString(name);
    }

}
