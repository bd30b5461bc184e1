package app.photo.video.editor.threedmirror.c;

import android.view.View;

public class ViewUtils {
    /** Which button asked for the storage permission: 1 gallery, 2 camera. */
    public static int pickSource;

    /** The view's left offset in its window, so a window touch point becomes a point in the view. */
    public static int getLeftInset(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /** The view's top offset in its window. */
    public static int getTopInset(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}
