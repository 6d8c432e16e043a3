/*
 * Models one server location that round-trips through JSON, both from the API and into AppPrefs
 * storage. Equality and hashing use only name, which lets list lookups such as indexOf find a
 * stored location from a bare name.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server location; type 1 is for VIP users only. Two locations are equal when their names are.
 */
public class LocationInfo {
    public String id;
    public String name;
    public String countryCode;
    public String countryName;
    public String serverInfo;
    public int type;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationInfo)) {
            return false;
        }
        String other = ((LocationInfo) o).name;
        // Null-safe: two locations with null names are equal, and other fields such as id or type
        // are ignored.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so locations with the same name hash alike.
        return name == null ? 0 : name.hashCode();
    }

    public static LocationInfo fromJson(JSONObject json) {
        LocationInfo info = new LocationInfo();
        info.id = json.optString("id", null);
        info.name = json.optString("name", null);
        info.countryCode = json.optString("countryCode", null);
        info.countryName = json.optString("countryName", null);
        info.serverInfo = json.optString("serverInfo", null);
        // A missing type reads as 0, which is not the VIP value 1.
        info.type = json.optInt("type");
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value drops the key, so null fields are left out and fromJson reads
            // them back as null.
            json.put("id", id);
            json.put("name", name);
            json.put("countryCode", countryCode);
            json.put("countryName", countryName);
            json.put("serverInfo", serverInfo);
            json.put("type", type);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
