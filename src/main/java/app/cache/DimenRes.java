/*
 * Holds a fixed set of int constants, one per named dimension resource, as public static final
 * fields on a class that cannot be subclassed. The class only stores values and has no behavior;
 * other code reads the fields by name.
 */
package app.cache;

public final class DimenRes {
    /**
     * This field and the next are blank finals assigned once in the static initializer, so they
     * are not compile-time constants. Code elsewhere reads their values when this class
     * initializes instead of having them copied in, unlike the fields given initializers at
     * declaration.
     */
    public static final int browser_actions_context_menu_max_width;

    public static final int browser_actions_context_menu_min_padding;

    public static final int compat_button_inset_horizontal_material = 2131099731;

    public static final int compat_button_inset_vertical_material = 2131099732;

    public static final int compat_button_padding_horizontal_material = 2131099733;

    public static final int compat_button_padding_vertical_material = 2131099734;

    public static final int compat_control_corner_material = 2131099735;

    public static final int notification_action_icon_size = 2131099811;

    public static final int notification_action_text_size = 2131099812;

    public static final int notification_big_circle_margin = 2131099813;

    public static final int notification_content_margin_start = 2131099814;

    public static final int notification_large_icon_height = 2131099815;

    public static final int notification_large_icon_width = 2131099816;

    public static final int notification_main_column_padding_top = 2131099817;

    public static final int notification_media_narrow_margin = 2131099818;

    public static final int notification_right_icon_size = 2131099819;

    public static final int notification_right_side_padding_top = 2131099820;

    public static final int notification_small_icon_background_padding = 2131099821;

    public static final int notification_small_icon_size_as_large = 2131099822;

    public static final int notification_subtext_size = 2131099823;

    public static final int notification_top_pad = 2131099824;

    public static final int notification_top_pad_large_text = 2131099825;

    static {
        browser_actions_context_menu_max_width = 2131099723;
        browser_actions_context_menu_min_padding = 2131099724;
    }
}
