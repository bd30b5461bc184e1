package app.photo.video.editor.threedmirror.b;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be replaced.
public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap;
    }

    public static Bitmap createLeftHalf(Bitmap bitmap) {
        return bitmap;
    }

    public static Bitmap createFlipped(Bitmap bitmap, boolean horizontal, boolean vertical) {
        return bitmap;
    }

    public static Bitmap blendBitmaps(Context context, Bitmap base, Bitmap overlay) {
        return base;
    }
}
