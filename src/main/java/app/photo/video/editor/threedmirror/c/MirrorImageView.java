package app.photo.video.editor.threedmirror.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be replaced.
public class MirrorImageView extends View {
    public MirrorImageView(Context context) {
        super(context);
    }

    public void init(Context context, int mode, int range, MirrorImageView partner, Object a, Object b) {
    }

    public void setImage(Bitmap bitmap) {
    }

    public void setOffset(int x, int y) {
    }
}
