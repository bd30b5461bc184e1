package app.photo.video.editor.threedmirror.b;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be replaced.
public class BitmapLoader {
    public static Bitmap loadThumbnail(Context context, int[] maxSize, String assetPath) {
        return null;
    }

    public static Bitmap loadBitmap(Context context, int[] maxSize, String filePath) {
        return null;
    }
}
