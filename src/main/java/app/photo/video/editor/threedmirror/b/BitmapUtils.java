/*
 * Static helpers that build mirror images from a source bitmap: scaling, cutting out the left
 * half, flipping through a negative-scale matrix, and drawing one bitmap over another.
 */
package app.photo.video.editor.threedmirror.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/** Bitmap operations of the mirror editor; each returns a new bitmap. */
public class BitmapUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap createLeftHalf(Bitmap bitmap) {
        // Integer halving drops the odd column, so a 101-pixel-wide bitmap gives a 50-pixel-wide
        // half.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
    }

    public static Bitmap createFlipped(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis; createBitmap moves the result back into positive
        // coordinates, so the output keeps the source's width and height.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The overlay scaled to the base and drawn over a copy of it. */
    public static Bitmap blendBitmaps(Context context, Bitmap base, Bitmap overlay) {
        // The copy is mutable ARGB_8888 so the canvas can draw into it, which leaves base itself
        // unchanged.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null,
                new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
