package app.data;

import org.json.JSONObject;

/**
 * A notice the server asks the app to show once (per key), with a button opening targetUrl.
 */
public class ActivityNotice {
    public String key;
    public String desc;
    public String action;
    public String targetText;
    public String targetUrl;

    /**
     * Every missing field is null rather than "", because each optString is given a null fallback.
     */
    public static ActivityNotice fromJson(JSONObject json) {
        ActivityNotice notice = new ActivityNotice();
        notice.key = json.optString("key", null);
        notice.desc = json.optString("desc", null);
        notice.action = json.optString("action", null);
        notice.targetText = json.optString("targetText", null);
        notice.targetUrl = json.optString("targetUrl", null);
        return notice;
    }
}
