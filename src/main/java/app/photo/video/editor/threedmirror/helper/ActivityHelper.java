package app.photo.video.editor.threedmirror.helper;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/** Action bar set-up shared by the screens. */
public class ActivityHelper {

    /** Shows the action bar's Up button; the activity handles android.R.id.home. */
    public static void setUp(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Sets the action bar's elevation. */
    public static void setUpWithValue(AppCompatActivity activity, float elevation) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
    }
}
