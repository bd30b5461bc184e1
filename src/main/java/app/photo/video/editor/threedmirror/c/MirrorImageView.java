package app.photo.video.editor.threedmirror.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * The image of one mirror panel, stretched over the view. A horizontal drag pans it within
 * ±range of its offset, and the partner pans the opposite way, so the two panels stay mirror
 * images at their common edge.
 */
public class MirrorImageView extends View {
    private int range, offsetX, offsetY, pan, startPan;
    private float startX;
    private MirrorImageView partner;

    public MirrorImageView(Context context) {
        super(context);
    }

    /** mode 1 (the only one used) pans horizontally; the last two are unused (always null). */
    public void init(Context context, int mode, int range, MirrorImageView partner, Object a, Object b) {
        this.range = Math.abs(range);
        this.partner = partner;
    }

    /** The image is the background, so EditActivity can recycle a blended one it replaces. */
    @SuppressWarnings("deprecation")
    public void setImage(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /** The view's position in its panel before any pan. */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        place();
    }

    private void place() {
        setTranslationX(offsetX + pan);
        setTranslationY(offsetY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates: the view's own ones shift as it moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getRawX();
            startPan = pan;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pan = Math.max(-range, Math.min(range, startPan + (int) (event.getRawX() - startX)));
            place();
            partner.pan = -pan;
            partner.place();
        }
        return true;
    }
}
