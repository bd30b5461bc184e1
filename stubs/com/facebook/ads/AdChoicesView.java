/*
 * Stand-in for the ad service (com.facebook.ads), which is not rebuilt here: no ad is ever served.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
