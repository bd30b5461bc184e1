package app.photo.video.editor.threedmirror.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

// SKELETON: to be replaced.
public class StickerView extends View {
    public StickerView(Context context, boolean colorPickable) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setEdit(boolean edit) {
    }

    public void setColor(int color) {
    }

    public boolean isColorPickable() {
        return false;
    }

    public Rect getContentRect() {
        return new Rect();
    }

    public boolean isInDeleteArea(int x, int y) {
        return false;
    }

    public boolean isInFlipArea(int x, int y) {
        return false;
    }

    public boolean isInTextArea(int x, int y) {
        return false;
    }

    public boolean isInScaleArea(int x, int y) {
        return false;
    }

    public String getText() {
        return "";
    }

    public int getAlign() {
        return 1;
    }

    public int getCircle() {
        return 0;
    }

    public String getColor() {
        return "";
    }

    public String getFont() {
        return "";
    }
}
