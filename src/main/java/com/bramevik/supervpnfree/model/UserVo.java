/*
 * Account model that is read from and written to a JSON object under matching keys. fromJson
 * builds an instance field by field and toJson writes every field back, so a round trip keeps each
 * value; a null string leaves its key out and reads back as null. Besides the accessors, three
 * derived views read the fields: isSignedIn uses the sign-in name, isVip uses userType and
 * getVipTimeText formats vipTime.
 */
package com.bramevik.supervpnfree.model;

import app.util.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account the server gave this device: the device user, the linked sign-in and the VIP state
 * (userType 0 free, 1 VIP, 2 trial; vipTime is the time left in ms when the server answered).
 */
public class UserVo {
    private String username;
    private String password;
    private String signInUsername;
    private String signInPassword;
    private int loginType;
    private int userType;
    private long vipTime;
    private String token;
    private String displayName;
    /**
     * Read through hasPurchase; BillingTest expects owned purchases to be applied at start only
     * when this flag is true for the stored user.
     */
    private boolean purchase;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSignInUsername() { return signInUsername; }
    public void setSignInUsername(String signInUsername) { this.signInUsername = signInUsername; }
    public String getSignInPassword() { return signInPassword; }
    public void setSignInPassword(String signInPassword) { this.signInPassword = signInPassword; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public long getVipTime() { return vipTime; }
    public void setVipTime(long vipTime) { this.vipTime = vipTime; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public boolean hasPurchase() { return purchase; }
    public void setPurchase(boolean purchase) { this.purchase = purchase; }

    /**
     * Null and empty names both count as not signed in, so an empty string from JSON does not sign
     * the user in.
     */
    public boolean isSignedIn() {
        return signInUsername != null && signInUsername.length() > 0;
    }

    /**
     * Any non-zero type counts, so a trial user (type 2) is VIP just like type 1, and an
     * unexpected value such as 5 is VIP too.
     */
    public boolean isVip() {
        return userType != 0;
    }

    /** The VIP time left, e.g. "29d 23:59:59". */
    public String getVipTimeText() {
        return SystemClock.formatTimeLeft(vipTime, "d");
    }

    /**
     * A missing string key gives null through the explicit fallback; missing numbers give 0 and a
     * missing purchase flag gives false, so an object without userType yields a free, non-VIP
     * user.
     */
    public static UserVo fromJson(JSONObject json) {
        UserVo user = new UserVo();
        user.username = json.optString("username", null);
        user.password = json.optString("password", null);
        user.signInUsername = json.optString("signInUsername", null);
        user.signInPassword = json.optString("signInPassword", null);
        user.loginType = json.optInt("loginType");
        user.userType = json.optInt("userType");
        user.vipTime = json.optLong("vipTime");
        user.token = json.optString("token", null);
        user.displayName = json.optString("displayName", null);
        user.purchase = json.optBoolean("purchase");
        return user;
    }

    /**
     * Writes the same keys fromJson reads, so fromJson(user.toJson()) reproduces every field.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null value leaves the key out.
            json.put("username", username);
            json.put("password", password);
            json.put("signInUsername", signInUsername);
            json.put("signInPassword", signInPassword);
            json.put("loginType", loginType);
            json.put("userType", userType);
            json.put("vipTime", vipTime);
            json.put("token", token);
            json.put("displayName", displayName);
            json.put("purchase", purchase);
        } catch (JSONException e) {
            // Turns the checked exception into an unchecked one so callers need no handler.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
