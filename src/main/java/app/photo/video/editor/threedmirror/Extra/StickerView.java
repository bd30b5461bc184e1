package app.photo.video.editor.threedmirror.Extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be replaced.
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(OnStickerOperationListener listener) {
    }
}
