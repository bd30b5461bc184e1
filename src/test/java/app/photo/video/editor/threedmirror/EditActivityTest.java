/*
 * Robolectric tests for EditActivity, the mirror editor. Each test writes a photo to the cache,
 * opens the activity with that file's URI, drives it with touch events dispatched through the
 * activity at window coordinates, and then checks the result by drawing views into bitmaps and
 * reading pixels. The helpers chain together: open loads the activity, v and item find views,
 * touch, tap and drag turn view-local points into window points, and draw and panelImage expose
 * what is rendered. The tests cover a non-image file, panning, frames, stickers, frame colours,
 * effects, and the Done and Back exits.
 */
package app.photo.video.editor.threedmirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.a.ColorAdapter;
import app.photo.video.editor.threedmirror.c.StickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screen 480 px wide; the photo is 960 x 480: blue, green, then a red right half. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EditActivityTest {
    private static final int BLUE = Color.BLUE, GREEN = Color.GREEN;
    private EditActivity activity;

    /**
     * null writes the generated test photo as a PNG; any other bytes are written unchanged, so a
     * test can feed in a file that is not an image. The file name is fixed, so each call
     * overwrites the last photo and replaces activity.
     */
    private void open(byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        if (bytes == null) {
            // Scaled by half onto the 480 px screen, each 240 px colour band becomes a 120 px
            // quarter: blue 0-120, green 120-240.
            Bitmap photo = Bitmap.createBitmap(960, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            Canvas canvas = new Canvas(photo);
            Paint paint = new Paint();
            paint.setColor(BLUE);
            canvas.drawRect(0, 0, 240, 480, paint);
            paint.setColor(GREEN);
            canvas.drawRect(240, 0, 480, 480, paint);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write(bytes);
        }
        out.close();
        activity = Robolectric.buildActivity(EditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), EditActivity.class).setData(Uri.fromFile(file))).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T v(int id) {
        return activity.findViewById(id);
    }

    /** A touch at x, y of the view, through the activity. */
    private void touch(int action, View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Events dispatched through the activity use window coordinates, so the view's window
        // location is added to the view-local x and y.
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        // Idling after every event lets posted work finish before the next event or assertion.
        ShadowLooper.idleMainLooper();
    }

    private void tap(View view, int x, int y) {
        touch(MotionEvent.ACTION_DOWN, view, x, y);
        touch(MotionEvent.ACTION_UP, view, x, y);
    }

    /**
     * The single MOVE jumps straight to the end point, so the code under test sees one delta of
     * (toX - x, toY - y).
     */
    private void drag(View view, int x, int y, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, view, x, y);
        touch(MotionEvent.ACTION_MOVE, view, toX, toY);
        touch(MotionEvent.ACTION_UP, view, toX, toY);
    }

    private View item(int position) {
        // findViewByPosition returns null for an item that is not laid out, so only visible
        // positions can be used.
        return ((RecyclerView) v(R.id.rvselect)).getLayoutManager().findViewByPosition(position);
    }

    private void tapItem(int position) {
        View item = item(position);
        tap(item, item.getWidth() / 2, item.getHeight() / 2);
    }

    /**
     * view.draw renders at the view's own origin, so pixel (x, y) is view-local and lines up with
     * the offsets given to tap.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private View panelImage(int panel) {
        // rlgrid's children are the panels, 0 on the left and 1 on the right, and each panel's
        // first child is the image that pans.
        return ((ViewGroup) ((ViewGroup) v(R.id.rlgrid)).getChildAt(panel)).getChildAt(0);
    }

    @Test
    public void opensThePhotoAsItsLeftHalfAndAMirroredCopy() throws Exception {
        open(null);
        // Screen x 60 and 180 hit the blue and green quarters in the left panel; 300 and 420 are
        // their mirror points about x 240, so the right panel shows them in reverse order.
        Bitmap shot = draw(v(R.id.rlphoto));
        assertEquals(480, shot.getWidth());
        assertEquals(BLUE, shot.getPixel(60, 240));
        assertEquals(GREEN, shot.getPixel(180, 240));
        assertEquals(GREEN, shot.getPixel(300, 240));
        assertEquals(BLUE, shot.getPixel(420, 240));
        // Shrunk to 480 x 240 first: the left half is 240 wide.
        assertEquals(240, ((BitmapDrawable) panelImage(0).getBackground()).getBitmap().getWidth());

        // Reopening with a text file: the test expects a toast, no adapter on the list and no
        // panels, and a tap on that screen must not throw.
        open("not an image".getBytes());
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) v(R.id.rvselect)).getAdapter());
        assertEquals(0, ((ViewGroup) v(R.id.rlgrid)).getChildCount());
        // A touch on that empty screen passes through.
        tap(v(R.id.rlphoto), 10, 10);
    }

    @Test
    public void dragPansBothPanelsOppositeWithinRange() throws Exception {
        open(null);
        View left = panelImage(0), right = panelImage(1), photo = v(R.id.rlphoto);
        // A 50 px drag to the right gives left -70 and right -170, which sum to -240. The pixel
        // pairs 100/379 and 200/279 each sum to 479, so the panels still mirror each other about
        // the centre.
        drag(photo, 60, 240, 110, 240);
        assertEquals(-70, left.getTranslationX(), 0);
        assertEquals(-170, right.getTranslationX(), 0);
        Bitmap shot = draw(photo);
        assertEquals(shot.getPixel(100, 240), shot.getPixel(379, 240));
        assertEquals(shot.getPixel(200, 240), shot.getPixel(279, 240));
        // A 340 px drag would overshoot, so the translations stop at the range ends 0 and -240.
        drag(photo, 60, 240, 400, 240);
        assertEquals(0, left.getTranslationX(), 0);
        assertEquals(-240, right.getTranslationX(), 0);
    }

    @Test
    public void framesShowOverThePhotoAndFrame00000ClearsThem() throws Exception {
        open(null);
        assertEquals(6, ((RecyclerView) v(R.id.rvselect)).getAdapter().getItemCount());
        // The frame's top-left colour, read from item 1's thumbnail, should cover the photo's left
        // edge once that frame is picked.
        int blue = 0xFF1565C0;
        assertEquals(blue, ((BitmapDrawable) ((ImageView) item(1)).getDrawable()).getBitmap().getPixel(0, 0));
        tapItem(1);
        Bitmap shot = draw(v(R.id.rlphoto));
        assertEquals(blue, shot.getPixel(5, 240));
        // x 240 still shows the photo's green, so the frame leaves the centre uncovered.
        assertEquals(GREEN, shot.getPixel(240, 240));
        // Item 0 removes the frame, and the photo's blue returns at the edge.
        tapItem(0);
        assertEquals(BLUE, draw(v(R.id.rlphoto)).getPixel(5, 240));
    }

    @Test
    public void stickersSelectTakeAColourMoveScaleFlipAndDelete() throws Exception {
        open(null);
        ViewGroup photo = v(R.id.rlphoto);
        // Item 3 adds an image sticker and item 5 a text sticker; each new sticker becomes the
        // last child of rlphoto.
        tapItem(3);
        StickerView image = (StickerView) photo.getChildAt(photo.getChildCount() - 1);
        tapItem(5);
        StickerView text = (StickerView) photo.getChildAt(photo.getChildCount() - 1);
        assertFalse(image.isColorPickable());
        assertTrue(text.isColorPickable());
        // Both are centred on (240, 240) and 240 wide; the text one is 96 high.
        assertEquals(new Rect(120, 120, 360, 360), image.getContentRect());
        assertEquals(new Rect(120, 192, 360, 288), text.getContentRect());

        // The top one of the overlapping stickers; its text handle opens the palette.
        tap(photo, 240, 240);
        assertTrue(text.isFocusable());
        assertFalse(image.isFocusable());
        // (120, 288) is the bottom-left corner of the text sticker's content rect.
        tap(photo, 120, 288);
        assertTrue(((RecyclerView) v(R.id.rvselect)).getAdapter() instanceof ColorAdapter);
        // The extra idle lets the new colour list lay out before item(2) looks up its view.
        ShadowLooper.idleMainLooper();
        int colour = ((ColorDrawable) item(2).getBackground()).getColor();
        tapItem(2);
        // After the swatch tap, the text draws in that swatch's colour at its centre.
        assertEquals(colour, draw(text).getPixel(240, 240));

        // (150, 150) lies in the image sticker but above the text's 192-288 band, so this tap
        // selects the image and raises it to the top child.
        tap(photo, 150, 150);
        assertTrue(image.isFocusable());
        assertFalse(text.isFocusable());
        assertSame(image, photo.getChildAt(photo.getChildCount() - 1));
        // A handle shows just off the content's corner of the selected one only.
        assertEquals(Color.WHITE, draw(image).getPixel(114, 114));
        // (114, 186) is the same spot beside the unselected text sticker's corner (120, 192), and
        // it is transparent there.
        assertEquals(0, draw(text).getPixel(114, 186));

        // A drag of (20, 10) moves the content by exactly that amount.
        drag(photo, 150, 150, 170, 160);
        assertEquals(new Rect(140, 130, 380, 370), image.getContentRect());
        // Dragging the bottom-right corner from (380, 370) to (440, 430) moves it from 120 to 180
        // px off the centre (260, 250) on each axis: a scale of 1.5, so 240 becomes about 360.
        drag(photo, 380, 370, 440, 430);
        assertEquals(360, image.getContentRect().width(), 2);

        // Red left, blue right, at the scaled size: flipping shows.
        Bitmap halves = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(halves);
        canvas.drawColor(Color.RED);
        canvas.clipRect(120, 0, 240, 240);
        canvas.drawColor(BLUE);
        image.setBitmap(halves);
        Rect rect = image.getContentRect();
        assertEquals(Color.RED, draw(image).getPixel(rect.left + 20, rect.centerY()));
        // (right, top) is the flip handle; after the tap, the left side shows blue.
        tap(photo, rect.right, rect.top);
        assertEquals(BLUE, draw(image).getPixel(rect.left + 20, rect.centerY()));
        // (left, top) is the delete handle, which detaches the sticker from rlphoto.
        tap(photo, rect.left, rect.top);
        assertNull(image.getParent());
    }

    @Test
    public void colourTabTintsTheFrameAndMovesTheHighlight() throws Exception {
        open(null);
        // A frame has to be on first, so the colour tab's item 5 has something to tint black.
        tapItem(1);
        View tab = v(R.id.iccolorframe);
        tap(tab, 10, 10);
        tapItem(5);
        assertEquals(Color.BLACK, draw(v(R.id.rlphoto)).getPixel(5, 240));
        int accent = activity.getResources().getColor(R.color.colorAccent);
        // The colour tab's label txt2 and its icon iv2 take the accent colour, and txt1 returns to
        // white.
        assertEquals(accent, ((TextView) v(R.id.txt2)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) v(R.id.txt1)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) v(R.id.iv2)).getColorFilter());
    }

    @Test
    public void effectsBlendOnBothPanelsAndEffect00001RestoresThem() throws Exception {
        open(null);
        // The effect tab lists three items. Item 1 changes the left panel's blue pixel, adds green
        // to it, and keeps it equal to its mirror at x 420, so both panels are blended alike.
        tap(v(R.id.iceffect), 10, 10);
        assertEquals(3, ((RecyclerView) v(R.id.rvselect)).getAdapter().getItemCount());
        tapItem(1);
        Bitmap shot = draw(v(R.id.rlphoto));
        assertNotEquals(BLUE, shot.getPixel(60, 240));
        assertTrue(Color.green(shot.getPixel(60, 240)) > 50);
        assertEquals(shot.getPixel(60, 240), shot.getPixel(420, 240));
        // Item 0 brings back the untouched photo.
        tapItem(0);
        assertEquals(BLUE, draw(v(R.id.rlphoto)).getPixel(60, 240));
    }

    @Test
    public void doneHandsTheCaptureOnAndBackFinishes() throws Exception {
        open(null);
        // Done captures rlphoto into ImageEditConfig.selectedBitmap (blue at 60, 240 shows it is
        // the photo area) and starts ImageEditActivity for request 1023.
        tap(v(R.id.ivdone), 5, 5);
        assertEquals(BLUE, ImageEditConfig.selectedBitmap.getPixel(60, 240));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1023, started.requestCode);
        assertEquals(ImageEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // An OK result from the next screen finishes this one and passes OK on.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Both the back icon and the system Back key finish the screen. Each check needs a fresh
        // activity because the previous one is already finishing.
        open(null);
        tap(v(R.id.ivback), 5, 5);
        assertTrue(activity.isFinishing());
        open(null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
