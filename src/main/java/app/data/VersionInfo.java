/*
 * Reads the announced version from JSON, with missing strings left null.
 */
package app.data;

import org.json.JSONObject;

/**
 * The latest app version the server announces; version is the version code.
 */
public class VersionInfo {
    public String platform;
    public int version;
    public String versionName;
    public String url;
    public String desc;
    public boolean force;

    public static VersionInfo fromJson(JSONObject json) {
        VersionInfo info = new VersionInfo();
        info.platform = json.optString("platform", null);
        // A missing version reads as 0, and a missing force flag as false.
        info.version = json.optInt("version");
        info.versionName = json.optString("versionName", null);
        info.url = json.optString("url", null);
        info.desc = json.optString("desc", null);
        info.force = json.optBoolean("force");
        return info;
    }
}
