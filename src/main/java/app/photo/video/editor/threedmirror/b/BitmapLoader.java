package app.photo.video.editor.threedmirror.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes images within a bound (maxSize = {width, height}); null when they can't be decoded. */
public class BitmapLoader {

    /** An image from the app's assets, e.g. "frames/frame_00001.png". */
    public static Bitmap loadThumbnail(Context context, int[] maxSize, String assetPath) {
        try {
            return decode(context.getAssets().open(assetPath), context.getAssets().open(assetPath), maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    /** An image file. */
    public static Bitmap loadBitmap(Context context, int[] maxSize, String filePath) {
        try {
            return decode(new FileInputStream(filePath), new FileInputStream(filePath), maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the size from the first stream, then decodes the second, sampled down by the smallest
     * power of two that brings both sides within the bound.
     */
    private static Bitmap decode(InputStream boundsIn, InputStream in, int[] maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsIn, null, options);
        boundsIn.close();
        int size = 1;
        while (options.outWidth / size > maxSize[0] || options.outHeight / size > maxSize[1]) {
            size *= 2;
        }
        options.inSampleSize = size;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
