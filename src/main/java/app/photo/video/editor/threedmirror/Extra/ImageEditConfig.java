package app.photo.video.editor.threedmirror.Extra;

import android.graphics.Bitmap;

/** Values the editors hand on to each other. */
public class ImageEditConfig {
    /** The image ImageEditActivity edits; EditActivity sets it before starting it. */
    public static Bitmap selectedBitmap;
    /** Folder under external storage where saved images go and where My Creation lists them. */
    public static String folderName = "MirrorPhotoEditor";
}
