/*
 * Robolectric tests for ImageEditActivity, the screen after the mirror editor. The activity gets
 * its photo through the static ImageEditConfig.selectedBitmap, which start sets before building
 * it. The tests drive the screen with performClick and direct touch dispatch, read results by
 * drawing views to bitmaps, and cover the brightness and contrast panels, the text dialog,
 * stickers, frames, saving and Back. Among the helpers, items opens a tab's drawable list, adjust
 * runs one full slider-panel cycle, and save runs the save task synchronously and decodes the JPEG
 * it wrote.
 */
package app.photo.video.editor.threedmirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.splashexit.activity.SaveActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    /**
     * Red, green and blue are all 100, so mid reading 100 means an unchanged photo.
     */
    static final int GREY = Color.rgb(100, 100, 100);
    ImageEditActivity a;

    @Before
    public void start() {
        // As EditActivity hands it over: a capture of the photo area, here with transparent margins.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The grey covers 160 x 120 at offset (20, 15); the rest stays transparent, and that is
        // what the save crop to 160 x 120 removes.
        canvas.clipRect(20, 15, 180, 135);
        canvas.drawColor(GREY);
        ImageEditConfig.selectedBitmap = photo;
        a = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    void click(View view) {
        view.performClick();
        // Idling after each click means posted work has run before any assertion.
        ShadowLooper.idleMainLooper();
    }

    void click(int id) {
        click(v(id));
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int mid(Bitmap bitmap) {
        // The red channel alone is enough because the grey photo's channels start equal.
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The event goes to the view directly, so coordinates are view-local. The first pair is DOWN,
     * later pairs are MOVE, and UP repeats the last pair; a single pair is therefore a tap.
     */
    static void touch(View view, float... points) {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
    }

    /** A sticker's delete handle shows beside the top-left corner (x, y) only while it is in edit. */
    static boolean inEdit(View sticker, int x, int y) {
        // Looks 4 px above and left of the corner, and any non-transparent pixel there counts as
        // the handle.
        return Color.alpha(draw(sticker).getPixel(x - 4, y - 4)) > 0;
    }

    /** Opens a tab and returns the items of its list, which holds all 20 drawables. */
    ViewGroup items(int tab, int list) {
        click(tab);
        // The list's first child is the container that holds the items.
        ViewGroup items = (ViewGroup) ((ViewGroup) v(list)).getChildAt(0);
        assertEquals(20, items.getChildCount());
        return items;
    }

    /** Taps Save and returns the one JPEG it wrote, named by the time, kept as savedPath and scanned. */
    Bitmap save() throws Exception {
        // Runs the save AsyncTask on the calling thread, so the file exists as soon as the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.iv_save);
        File[] files = new File(Environment.getExternalStorageDirectory(), ImageEditConfig.folderName).listFiles();
        // Exactly one file is expected, so the folder has to start empty in each test.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(files[0].getAbsolutePath(), ImageEditActivity.savedPath);
        assertEquals(Uri.fromFile(files[0]), shadowOf(a.getApplication()).getBroadcastIntents().get(0).getData());
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * One panel cycle: value filters the live view to expected, neutral brings 100 back, Done
     * bakes value into the bitmap, and reopening then Close removes both the filter and the baked
     * bitmap.
     */
    void adjust(int tab, int panel, int bar, int done, int close, int neutral, int value, int expected) {
        ImageView image = v(R.id.iv_img);
        View frame = v(R.id.main_frm);
        click(tab);
        assertEquals(View.VISIBLE, v(panel).getVisibility());
        SeekBar seekBar = v(bar);
        // Only the filter changes at this point; drawing the frame shows the effect, but the
        // ImageView's bitmap is still the original.
        seekBar.setProgress(value);
        assertEquals(expected, mid(draw(frame)));
        seekBar.setProgress(neutral);
        assertEquals(100, mid(draw(frame)));
        seekBar.setProgress(value);
        click(done);
        assertEquals(View.GONE, v(panel).getVisibility());
        // Baked into the shown bitmap once, and no filter left to apply it again.
        assertEquals(expected, mid(shown(image)));
        assertEquals(expected, mid(draw(frame)));
        click(tab);
        click(close);
        assertNull(image.getColorFilter());
        // Close restores the original bitmap object itself.
        assertSame(ImageEditConfig.selectedBitmap, shown(image));
    }

    @Test
    public void brightnessBarFiltersDoneBakesCloseRestores() {
        // Brightness neutral is 125, so bar 175 is +50 and grey 100 reads 150.
        adjust(R.id.iv_brightness, R.id.ll_brightness, R.id.seek_bright, R.id.done_bright, R.id.close_bright, 125, 175, 150);
    }

    @Test
    public void contrastBarFiltersDoneBakesCloseRestores() {
        // Bar 50 is contrast 2: 100 * 3 - 255.
        adjust(R.id.iv_contarst, R.id.ll_cont, R.id.seek_cont, R.id.done_cont, R.id.close_cont, 0, 50, 45);
    }

    @Test
    public void textDialogStylesPreviewAndAddsCroppedSticker() {
        ViewGroup frame = v(R.id.main_frm);
        // Done with empty text shows a toast and keeps the dialog open, and main_frm keeps its 3
        // children.
        click(R.id.iv_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView preview = dialog.findViewById(R.id.afltext);
        View done = dialog.findViewById(R.id.done);
        click(done);
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(3, frame.getChildCount());

        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hi");
        assertEquals("Hi", preview.getText().toString());
        RecyclerView options = dialog.findViewById(R.id.rvtext);
        // One list serves both fonts and colours; the font button fills it with options, and two
        // get laid out.
        click(dialog.findViewById(R.id.ivchangefont));
        assertEquals(2, options.getChildCount());
        Typeface typeface = preview.getTypeface();
        click(options.getChildAt(0));
        // Each font tap swaps the typeface; assertNotSame also stores the new one for the next
        // comparison.
        assertNotSame(typeface, typeface = preview.getTypeface());
        click(options.getChildAt(1));
        assertNotSame(typeface, preview.getTypeface());
        click(dialog.findViewById(R.id.ivchangecolor));
        click(options.getChildAt(2));
        // Item 2 of the colour list sets the text colour to #e60012.
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());

        View shadow = dialog.findViewById(R.id.ivcircle);
        // The shadow button toggles the radius between 1.6 and 0.
        click(shadow);
        assertEquals(1.6f, preview.getShadowRadius(), 0);
        click(shadow);
        assertEquals(0, preview.getShadowRadius(), 0);
        View align = dialog.findViewById(R.id.ivalign);
        // Each tap moves the alignment on, through left, right, then centre.
        for (int gravity : new int[]{Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL}) {
            click(align);
            assertEquals(gravity, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        click(done);
        assertFalse(dialog.isShowing());
        // Done closes the dialog and adds the sticker as main_frm's 4th child.
        assertEquals(4, frame.getChildCount());
        // The sticker in edit borders its bitmap: the text cropped, not the whole preview.
        Bitmap sticker = a.cropToContent(draw(frame.getChildAt(3)));
        assertTrue(sticker.getWidth() < preview.getWidth() / 2);
    }

    @Test
    public void stickersAddSelectMoveScaleRotateDelete() {
        ViewGroup items = items(R.id.iv_sticker, R.id.hlv_sticker);
        // Two taps add two stickers, and the second one added is the one in edit.
        click(items.getChildAt(0));
        click(items.getChildAt(1));
        ViewGroup stickers = v(R.id.fl_sticker);
        View first = stickers.getChildAt(0), second = stickers.getChildAt(1);
        // Both 96 px at the centre of the 200 x 150 photo: 52..148 by 27..123.
        assertTrue(inEdit(second, 52, 27) && !inEdit(first, 52, 27));
        // Dragging from the overlap centre by (30, -10) moves the top sticker, the second, to
        // 82-178 by 17-113.
        touch(stickers, 100, 75, 130, 65);
        // Only the first lies under x 60 now.
        touch(stickers, 60, 75);
        // The tap hands edit to the first sticker; the second shows no handle at its new corner
        // (82, 17).
        assertTrue(inEdit(first, 52, 27) && !inEdit(second, 82, 17));
        // Its handle from (148, 123) to (28, 147): 1.5 times as large, a quarter turn clockwise,
        // which brings the delete handle to the top right.
        touch(stickers, 148, 123, 28, 147);
        // The handle started 48 px up and left of the centre (100, 75). Scaled by 1.5 to 72 px and
        // turned a quarter clockwise, it lands at (172, 3); tapping it removes the first sticker
        // and leaves only the second.
        touch(stickers, 172, 3);
        assertEquals(1, stickers.getChildCount());
        assertSame(second, stickers.getChildAt(0));
    }

    @Test
    public void frameAfterTextAndContrastCoversPhotoOnScreenAndInSave() throws Exception {
        // A text, then a contrast baked: the photo keeps its size and place, main_frm its size.
        ImageView image = v(R.id.iv_img);
        View frame = v(R.id.main_frm);
        int[] place = new int[2], now = new int[2];
        image.getLocationInWindow(place);
        int width = image.getWidth(), height = image.getHeight();
        click(R.id.iv_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hi");
        click(dialog.findViewById(R.id.done));
        click(R.id.iv_contarst);
        ((SeekBar) v(R.id.seek_cont)).setProgress(50);
        click(R.id.done_cont);
        image.getLocationInWindow(now);
        // Neither the text sticker nor the baked contrast moved or resized the photo, and main_frm
        // matches the image size exactly.
        assertArrayEquals(place, now);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        assertEquals(width, frame.getWidth());
        assertEquals(height, frame.getHeight());
        ViewGroup items = items(R.id.iv_frame, R.id.hlv_frame);
        // Item 2 is frame3, and its corner colour should appear 1 px inside each corner of the
        // image.
        click(items.getChildAt(2));
        Bitmap shown = draw(frame);
        int border = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.frame3)).getBitmap().getPixel(0, 0);
        int[] xs = {image.getLeft() + 1, image.getRight() - 2}, ys = {image.getTop() + 1, image.getBottom() - 2};
        for (int x : xs) for (int y : ys) assertEquals(border, shown.getPixel(x, y));
        // Inside the frame at (30, 30), the contrast-baked grey still reads 45.
        assertEquals(45, Color.red(shown.getPixel(image.getLeft() + 30, image.getTop() + 30)));

        // The saved JPEG matches the image size, and its corners match the frame within 8 per
        // channel to allow for JPEG loss.
        Bitmap saved = save();
        assertEquals(image.getWidth(), saved.getWidth());
        assertEquals(image.getHeight(), saved.getHeight());
        for (int x : new int[]{1, saved.getWidth() - 2}) for (int y : new int[]{1, saved.getHeight() - 2}) {
            int pixel = saved.getPixel(x, y);
            assertEquals(Color.red(border), Color.red(pixel), 8);
            assertEquals(Color.green(border), Color.green(pixel), 8);
            assertEquals(Color.blue(border), Color.blue(pixel), 8);
        }
    }

    @Test
    public void saveWritesCroppedJpegAndOpensSaveScreen() throws Exception {
        // One sticker is added and left in edit.
        click(items(R.id.iv_sticker, R.id.hlv_sticker).getChildAt(0));
        Bitmap saved = save();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(112, next.requestCode);
        assertEquals(SaveActivity.class.getName(), next.intent.getComponent().getClassName());
        // 160 x 120 is the grey area alone, with the transparent margins cropped off.
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // No delete handle in the capture beside the sticker's corner (52, 27), less the margins.
        assertEquals(GREY, ImageEditActivity.captureBitmap.getPixel(28, 8));

        // An OK result from SaveActivity finishes this screen with OK.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backClosesOpenPanelThenLeaves() {
        click(R.id.iv_frame);
        // tv6 is the frame tab's label, which shows the accent colour while that panel is open.
        TextView label = v(R.id.tv6);
        assertEquals(a.getResources().getColor(R.color.colorAccent), label.getCurrentTextColor());
        // The first Back only closes the panel and resets the label; the second leaves the screen.
        click(R.id.iv_back);
        assertEquals(View.GONE, v(R.id.ll_frame).getVisibility());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        assertFalse(a.isFinishing());
        click(R.id.iv_back);
        assertTrue(a.isFinishing());
    }
}
