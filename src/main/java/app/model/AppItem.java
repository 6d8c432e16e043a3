package app.model;

import android.content.pm.ApplicationInfo;

/**
 * An installed app in the smart route list.
 */
public class AppItem {
    /**
     * Both fields start unset. Whoever builds the item fills them.
     */
    public ApplicationInfo appInfo;
    public String label;
}
