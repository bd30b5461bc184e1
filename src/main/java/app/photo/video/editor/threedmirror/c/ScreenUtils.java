/*
 * Gives the current display width in pixels, read from the context's resource display metrics.
 */
package app.photo.video.editor.threedmirror.c;

import android.content.Context;

public class ScreenUtils {

    /** The screen width in pixels. */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
