/*
 * Stand-in for the image picker library pl.aprilapps.easyphotopicker, which no reachable registry
 * serves: a small working replacement with only the members this app calls.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    public static final int REQ_TAKE_PICTURE = 7459;

    public interface Callbacks {
        void onImagePicked(File imageFile);
    }

    /** Starts an image pick from the gallery for a result. */
    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /** Starts an image capture for a result; the camera writes into the app's cache. */
    public static void openCamera(Activity activity, int type) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile(activity)));
        activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    /**
     * Hands the picked or captured image to the callbacks as a readable File. Returns false when
     * the result is not one of this class's requests or carries no image.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == REQ_TAKE_PICTURE) {
            callbacks.onImagePicked(cameraFile(activity));
            return true;
        }
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY || data == null || data.getData() == null) {
            return false;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        callbacks.onImagePicked(file);
        return true;
    }

    private static File cameraFile(Activity activity) {
        return new File(activity.getCacheDir(), "camera_picture.jpg");
    }
}
