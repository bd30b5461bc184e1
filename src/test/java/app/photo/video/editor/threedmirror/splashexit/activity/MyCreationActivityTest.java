/*
 * Checks the saved-images screen under Robolectric: files written into the external folder named
 * by ImageEditConfig.folderName should show up as rows of MyCreationActivity's RecyclerView, which
 * the test then zooms, shares and deletes. The dir and list fields are shared with the helpers, so
 * dir must be set before save is called and list before tap or answer.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private File dir;
    private RecyclerView list;

    /** A PNG of the given width, padded to the given length. */
    private File save(String name, int width, int length) throws IOException {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.write(new byte[length - (int) file.length()]);
        out.close();
        return file;
    }

    /**
     * Idling first lets the list lay out its rows, since findViewHolderForAdapterPosition yields
     * null for a row with no holder yet; idling after runs whatever the click posted.
     */
    private void tap(int row, int id) {
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Always acts on row 0, so on the c, b, a list the calls reach c, then b, then a as earlier
     * rows are removed.
     */
    private void answer(int button) {
        tap(0, R.id.btn_row_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsZoomsSharesAndDeletes() throws IOException {
        dir = new File(Environment.getExternalStorageDirectory(), ImageEditConfig.folderName);
        dir.mkdirs();
        // Widths 4, 6 and 8 tell the files apart later; small.jpg differs from a.jpg only in its
        // 1024-byte length and notes.txt only in its extension, and the list assertion expects
        // both to be left out.
        File a = save("a.jpg", 4, 1100), b = save("b.png", 6, 1100), c = save("c.jpeg", 8, 1100);
        save("small.jpg", 4, 1024);
        save("notes.txt", 4, 1100);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_mycreation);
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), MyCreationActivity.imagePaths);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 holds b, so the zoom dialog's bitmap must be 6 pixels wide.
        tap(1, R.id.iv_row_image);
        ImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.iv_creationzoom);
        assertEquals(6, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());

        tap(0, R.id.btn_row_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(c),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(c.exists());
        assertEquals(3, list.getAdapter().getItemCount());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(c.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        // No toast is expected while rows remain; one appears only after the last delete.
        assertNull(ShadowToast.getLatestToast());
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
