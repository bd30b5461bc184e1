package app.photo.video.editor.threedmirror.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An image sticker laid over the whole photo area; its bitmap starts centred. Selected means
 * focusable (EditActivity sets it): a selected sticker shows four corner handles, delete (top
 * left), flip (top right), text (bottom left) and scale (bottom right). A drag on the content
 * moves it. Touches off its content and handles pass through.
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, SCALE = 2, DELETE = 3;
    private final boolean colorPickable;
    private final int handleRadius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float centerX, centerY, scale = 1, startScale, startDistance, lastX, lastY;
    private boolean flipped;
    private int touchMode = NONE;

    public StickerView(Context context, boolean colorPickable) {
        super(context);
        this.colorPickable = colorPickable;
        handleRadius = (int) (12 * context.getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** These stickers carry no text (getText is ""), so there is nothing for the text editor here. */
    public void setEdit(boolean edit) {
    }

    /** Tints the bitmap with the colour. */
    public void setColor(int color) {
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    public boolean isColorPickable() {
        return colorPickable;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // The handles show or hide with the selection.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0 && oldh == 0) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    /** The bitmap's area in this view. */
    public Rect getContentRect() {
        int halfWidth = (int) (bitmap.getWidth() * scale / 2);
        int halfHeight = (int) (bitmap.getHeight() * scale / 2);
        return new Rect((int) centerX - halfWidth, (int) centerY - halfHeight,
                (int) centerX + halfWidth, (int) centerY + halfHeight);
    }

    private boolean isNear(int x, int y, int cornerX, int cornerY) {
        return Math.abs(x - cornerX) <= handleRadius && Math.abs(y - cornerY) <= handleRadius;
    }

    public boolean isInDeleteArea(int x, int y) {
        Rect rect = getContentRect();
        return isNear(x, y, rect.left, rect.top);
    }

    public boolean isInFlipArea(int x, int y) {
        Rect rect = getContentRect();
        return isNear(x, y, rect.right, rect.top);
    }

    public boolean isInTextArea(int x, int y) {
        Rect rect = getContentRect();
        return isNear(x, y, rect.left, rect.bottom);
    }

    public boolean isInScaleArea(int x, int y) {
        Rect rect = getContentRect();
        return isNear(x, y, rect.right, rect.bottom);
    }

    public String getText() {
        return "";
    }

    /** Text editor state: centre alignment, no shadow, colour and font left as they are. */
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = NONE;
                if (isFocusable() && isInDeleteArea(x, y)) {
                    touchMode = DELETE;
                } else if (isFocusable() && isInFlipArea(x, y)) {
                    flipped = !flipped;
                    invalidate();
                } else if (isFocusable() && isInTextArea(x, y)) {
                    // EditActivity acts on the text handle.
                } else if (isFocusable() && isInScaleArea(x, y)) {
                    touchMode = SCALE;
                    startScale = scale;
                    startDistance = distanceToCenter(x, y);
                } else if (getContentRect().contains(x, y)) {
                    touchMode = MOVE;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (touchMode == SCALE) {
                    scale = startScale * distanceToCenter(x, y) / startDistance;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Removed on release, not within the press it is still handling.
                if (touchMode == DELETE && isInDeleteArea(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - centerX, y - centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getContentRect();
        canvas.save();
        if (flipped) {
            canvas.scale(-1, 1, rect.exactCenterX(), rect.exactCenterY());
        }
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restore();
        if (isFocusable()) {
            canvas.drawCircle(rect.left, rect.top, handleRadius, handlePaint);
            canvas.drawCircle(rect.right, rect.top, handleRadius, handlePaint);
            canvas.drawCircle(rect.left, rect.bottom, handleRadius, handlePaint);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
        }
    }
}
