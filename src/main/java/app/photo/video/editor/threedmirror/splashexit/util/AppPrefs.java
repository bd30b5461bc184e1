package app.photo.video.editor.threedmirror.splashexit.util;

import android.content.Context;

/** App settings kept in SharedPreferences. */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";

    /** Set once the rate dialog was answered in this run. */
    public static boolean rateDialogDone;

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
