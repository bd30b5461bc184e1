/*
 * Stand-in for the ad service (com.facebook.ads), which is not rebuilt here: no ad is ever served.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Always answers "no fill". */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** Drops the listener, so nothing holds the screen that set it. */
    public void destroy() {
        listener = null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An ad image; none is ever served. */
    public static class Image {
    }
}
