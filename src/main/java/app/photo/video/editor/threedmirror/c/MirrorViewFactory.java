package app.photo.video.editor.threedmirror.c;

import android.content.Context;

/** Makes the image view of a mirror panel. */
public class MirrorViewFactory {

    /** type 0, the only one used: a MirrorImageView. */
    public static MirrorImageView create(int type, Context context) {
        return new MirrorImageView(context);
    }
}
