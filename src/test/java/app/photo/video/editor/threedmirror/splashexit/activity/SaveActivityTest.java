/*
 * Checks the screen shown after an image is saved, under Robolectric. The first test covers the
 * share buttons and the three ways of leaving. The second covers the rate dialog that appears two
 * seconds after the screen opens. start seeds the static capture bitmap and opens the screen.
 * answer resets the static AppPrefs.rateDialogDone flag and the stored prefs, advances the main
 * looper to the dialog's moment, taps one of its buttons and checks both flag and pref. The
 * content resolver's insert log and the latest dialog are read across several screens in one test.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.photo.video.editor.threedmirror.ImageEditActivity;
import app.photo.video.editor.threedmirror.R;
import app.photo.video.editor.threedmirror.splashexit.util.AppPrefs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * The screen reads the static capture bitmap during setup, so it must be set before building;
     * each call builds a new activity.
     */
    private SaveActivity start() {
        ImageEditActivity.captureBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(SaveActivity.class).setup().get();
    }

    /**
     * Home, the up arrow and Back must each finish with RESULT_OK.
     */
    private static void assertLeftOk(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void showsSharesAndLeavesWithOk() throws Exception {
        SaveActivity a = start();
        assertSame(ImageEditActivity.captureBitmap,
                ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivsharephoto)).getDrawable()).getBitmap());
        a.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser shares the gallery entry the shadow resolver inserted, here its first id.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", image.toString());

        shadowOf(a.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        int[] ids = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        String[] names = {"Facebook", "WhatsApp", "Instagram"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            ComponentName share = new ComponentName(apps[i], apps[i] + ".Share");
            pm.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(share, filter);
            a.findViewById(ids[i]).performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        a.findViewById(R.id.ivHome).performClick();
        assertLeftOk(a);
        // One gallery entry for all the shares, none for Home.
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        a = start();
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up button is found by its content description; get(0) throws if none is
        // found.
        a.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertLeftOk(a);
        a = start();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertLeftOk(a);

        // The gallery's second entry fails: the share still goes, with no image.
        a = start();
        // Writes to the second entry are accepted but close throws, so the save fails; the
        // Facebook activity registered in the loop is still present, so the share resolves anyway.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        a.findViewById(R.id.ivshare1).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(apps[0], sent.getPackage());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Samples a star's middle pixel, which is compared with the filled star's pixel to tell filled
     * from empty.
     */
    private static int centre(ImageView star) {
        Bitmap b = ((BitmapDrawable) star.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Opens the screen, waits for the rate dialog, taps the button and checks flag and pref. */
    private SaveActivity answer(int button, boolean done, boolean stored) {
        // The flag is static and outlives each screen, so it is reset before every open.
        AppPrefs.rateDialogDone = false;
        long opened = SystemClock.uptimeMillis();
        SaveActivity a = start();
        SharedPreferences prefs = a.getSharedPreferences("app_prefs", 0);
        // Prefs are cleared after start, yet the dialog still shows even when an earlier call
        // stored isRate, so the stored answer must be read when the delayed check runs, not when
        // the screen opens.
        prefs.edit().clear().commit();
        // Time is counted from before start: at 1999 ms no dialog is showing, and one more
        // millisecond brings it up, which pins the delay at 2000 ms.
        shadowOf(getMainLooper()).idleFor(opened + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || !before.isShowing());
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (button == R.id.ivRate) {
            int fill = BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_star_fill).getPixel(24, 24);
            int[] stars = {R.id.ivStar1, R.id.ivStar2, R.id.ivStar3, R.id.ivStar4, R.id.ivStar5};
            // Tapping star n, from 5 down to 1, must leave stars 1 to n filled and the rest empty,
            // so a tap also clears higher stars.
            for (int n = 5; n >= 1; n--) {
                d.findViewById(stars[n - 1]).performClick();
                for (int k = 1; k <= 5; k++) {
                    assertEquals(k <= n, centre((ImageView) d.findViewById(stars[k - 1])) == fill);
                }
            }
        }
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        assertEquals(done, AppPrefs.rateDialogDone);
        assertEquals(stored, prefs.getBoolean("isRate", false));
        return a;
    }

    @Test
    public void rateDialogAnswers() {
        SaveActivity a = answer(R.id.ivRate, true, true);
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), shadowOf(a).getNextStartedActivity().getData());
        shadowOf(a.getApplication()).checkActivities(true);
        // With activity checking on and no store app registered, Rate now falls back to the toast.
        answer(R.id.ivRate, true, true);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        answer(R.id.txtNever, true, true);
        // A stored answer keeps the dialog away from the next save.
        Dialog last = ShadowDialog.getLatestDialog();
        AppPrefs.rateDialogDone = false;
        start();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertSame(last, ShadowDialog.getLatestDialog());
        // Close marks the dialog done for this run without storing an answer; Later does neither.
        answer(R.id.icRateClose, true, false);
        answer(R.id.txtLater, false, false);
        // Nor does a screen left within the 2 s get one.
        last = ShadowDialog.getLatestDialog();
        // After the Later call, flag and pref are both false, so only leaving and destroying the
        // screen before the 2 s are up keeps a new dialog away.
        ActivityController<SaveActivity> left = Robolectric.buildActivity(SaveActivity.class).setup();
        left.get().findViewById(R.id.ivHome).performClick();
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
