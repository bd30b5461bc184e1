/*
 * Checks the start screen's three paths under Robolectric. Start with storage permission opens an
 * ACTION_GET_CONTENT pick, and the picked image reaches EditActivity as a file copy. Start without
 * the permission first requests it, and a grant then opens the picker. My creation opens
 * MyCreationActivity.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.photo.video.editor.threedmirror.EditActivity;
import app.photo.video.editor.threedmirror.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void startPicksAPhotoAndOpensTheMirrorEditorOnACopyOfIt() {
        // With the permission granted up front, the start click goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 40 by 30 PNG of a single colour is served for the picked content URI, so the copy can
        // be checked at its centre pixel (20, 15).
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff2266aa);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivering the result to the pick intent must make the screen copy the picked stream and
        // start EditActivity on the copy.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // A file URI shows the editor gets a local copy, not the picked content URI.
        assertEquals("file", edit.getData().getScheme());
        Bitmap copy = BitmapFactory.decodeFile(edit.getData().getPath());
        assertNotNull(copy);
        assertEquals(0xff2266aa, copy.getPixel(20, 15));
    }

    @Test
    public void startAsksForStorageFirstAndTheGrantOpensTheGallery() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        // Without the permission, the click only requests it with code 102; Robolectric records
        // that request as a started activity carrying the permission-request action.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // A result of 0 is PERMISSION_GRANTED, and with the same code 102 the grant leads on to
        // the picker.
        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void myCreationOpensTheSavedImages() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
