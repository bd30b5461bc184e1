package app.photo.video.editor.threedmirror.c;

import android.content.Context;

// SKELETON: to be replaced.
public class MirrorViewFactory {
    public static MirrorImageView create(int type, Context context) {
        return new MirrorImageView(context);
    }
}
