// Stand-in for the Facebook Audience Network SDK's banner AdView (the real SDK is not available
// here). Nothing leaves the machine: loadAd() shows a plain placeholder ad, a solid coloured
// shape holding the word "Ad", at the height of the given AdSize; destroy() clears it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Unlike the SDK's AdView, which is a RelativeLayout, this one is a TextView.
 */
public class AdView extends TextView {

    public final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        int height = Math.round(adSize.height * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void loadAd() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF3B5998);
        shape.setCornerRadius(8f);
        setBackground(shape);
        setText("Ad");
    }

    public void destroy() {
        setBackground(null);
        setText(null);
    }
}
