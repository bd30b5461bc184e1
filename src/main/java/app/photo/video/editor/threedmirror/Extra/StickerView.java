/*
 * Draws one bitmap through a Matrix that holds all of its placement, scale and rotation, and
 * changes that matrix from touch events. onLayout sets the first placement once per bitmap. onDraw
 * maps the bitmap's corners through the matrix to draw the border and handles. onTouchEvent maps
 * the touch back through the inverse matrix to hit-test the image, and reports delete, select and
 * bring-to-front to the listener, which must be set before the first touch on the image.
 */
package app.photo.video.editor.threedmirror.Extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One movable image over the photo. In edit it shows a border, a delete handle at the top-left
 * corner and a scale/rotate handle at the bottom-right corner. A drag on the image moves it,
 * touches off the image and its handles pass through to the views below.
 */
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onDelete();

        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * setBitmap clears placed so that the next layout re-centres the new bitmap; scaling stays set
     * for the whole gesture once the down lands on the scale handle.
     */
    private boolean inEdit, placed, scaling;
    /**
     * These hold values from the previous event: moves use lastX/lastY for their deltas, and the
     * handle gesture compares its distance and angle from the centre with lastDistance and
     * lastAngle.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private final float handleRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStickerOperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        // This is 12 dp in pixels, e.g. 36 px at density 3, and serves as both the drawn circle's
        // radius and the hit radius.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OnStickerOperationListener listener) {
        operationListener = listener;
    }

    /** The bitmap's corners and centre in view coordinates: top-left, bottom-right, centre. */
    private float[] mappedPoints() {
        // Points are (x, y) pairs: indices 0-1 are top-left, 2-3 bottom-right and 4-5 the centre;
        // mapPoints transforms them in place.
        float[] points = {0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (bitmap != null && !placed) {
            // First placed centred, shrunk to fit the view when larger.
            float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            // For example, a 2000x1000 bitmap in a 1000x800 view gets min(1, 0.5, 0.8) = 0.5 and
            // is drawn at 1000x500.
            matrix.setScale(scale, scale);
            // This is the centring offset in view pixels: for that example, (1000-1000)/2 = 0
            // across and (800-500)/2 = 150 down.
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            // The corners run clockwise from top-left, and the loop joins each corner to the next,
            // wrapping index 8 to 0, so the border follows any rotation.
            float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(corners);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            // The delete circle sits on the mapped top-left corner and the scale circle on the
            // bottom-right (corners[4], corners[5]), at the same points onTouchEvent tests.
            canvas.drawCircle(corners[0], corners[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(corners[4], corners[5], handleRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] points = mappedPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // In edit, a press within handleRadius of the top-left corner reports a delete and
                // consumes the press.
                if (inEdit && Math.hypot(x - points[0], y - points[1]) <= handleRadius) {
                    operationListener.onDelete();
                    return true;
                }
                scaling = inEdit && Math.hypot(x - points[2], y - points[3]) <= handleRadius;
                if (!scaling) {
                    // The touch is mapped back into bitmap coordinates, so the bounds test holds
                    // for a rotated or scaled image; returning false lets the press reach the
                    // views below.
                    float[] local = {x, y};
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    inverse.mapPoints(local);
                    if (local[0] < 0 || local[1] < 0 || local[0] > bitmap.getWidth() || local[1] > bitmap.getHeight()) {
                        return false;
                    }
                    // A press on an unselected sticker asks the listener to select it, and every
                    // press on the image brings it to the front.
                    if (!inEdit) {
                        operationListener.onSelect(this);
                    }
                    operationListener.onBringToFront(this);
                }
                lastX = x;
                lastY = y;
                // The distance and angle from the centre are taken on every down, so a scale
                // gesture measures from where it was pressed.
                lastDistance = (float) Math.hypot(x - points[4], y - points[5]);
                lastAngle = (float) Math.toDegrees(Math.atan2(y - points[5], x - points[4]));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    // Scales by the change of distance to the centre and turns by the change of angle.
                    float distance = (float) Math.hypot(x - points[4], y - points[5]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - points[5], x - points[4]));
                    // For example, moving the handle from 100 px to 150 px from the centre scales
                    // by 1.5, and from 30° to 45° turns by 15°, both about the current centre.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, points[4], points[5]);
                    matrix.postRotate(angle - lastAngle, points[4], points[5]);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // A drag moves the image by the finger's change since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
        }
        // Other actions, such as up, are also consumed so that the gesture stays with this view.
        return true;
    }
}
