package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A placeholder flag per country: a solid rectangle whose colour follows the country code
 * (grey when there is no code).
 */
public class FlagUtil {

    public static Drawable getFlag(String code) {
        return flag(code, 60, 40);
    }

    /** The flag shown as the options menu icon. */
    public static Drawable getMenuFlag(String code) {
        return flag(code, 72, 48);
    }

    private static Drawable flag(String code, int width, int height) {
        int color = 0xFF9E9E9E;
        if (code != null && code.length() > 0) {
            // Uppercasing first gives "de" and "DE" the same colour.
            int hash = code.toUpperCase().hashCode() * 0x9E3779B1;
            // Each channel is kept between 0x30 and 0xCF, so no flag is near white or black.
            color = 0xFF000000 | (((hash >>> 16) & 0x9F) + 0x30) << 16 | (((hash >>> 8) & 0x9F) + 0x30) << 8
                    | ((hash & 0x9F) + 0x30);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // This is the intrinsic size; 60x40 and 72x48 both keep a 3:2 shape.
        drawable.setSize(width, height);
        return drawable;
    }
}
