/*
 * Launcher screen with two buttons. Start checks for write-storage permission and then opens the
 * gallery through EasyImage, and the picked file goes to EditActivity as the intent's data URI. My
 * Creation opens MyCreationActivity. The permission and pick flow runs across three callbacks: the
 * click asks for permission when it is missing, onRequestPermissionsResult opens the gallery once
 * request 102 is granted, and onActivityResult hands the gallery result to EasyImage, whose
 * callback starts the editor.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.photo.video.editor.threedmirror.BaseActivity;
import app.photo.video.editor.threedmirror.EditActivity;
import app.photo.video.editor.threedmirror.R;

import java.io.File;

import pl.aprilapps.easyphotopicker.EasyImage;

/** Launcher: Start picks a photo for the mirror editor, My Creation lists the saved images. */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 102 ties the request to onRequestPermissionsResult, as in EditActivity.
                if (ContextCompat.checkSelfPermission(StartActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    // The inherited requestPermission gets the rationale text and the request code
                    // that onRequestPermissionsResult matches below.
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                            getString(R.string.permission_write_storage_rationale), 102);
                } else {
                    // The permission is already held, so the gallery opens at once with no
                    // request.
                    EasyImage.openGallery(StartActivity.this, 0);
                }
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request 102 opens the gallery. A denial, an empty result array or any
        // other request code goes to the superclass, and the user has to tap Start again.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openGallery(this, 0);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage works out whether the result belongs to its own request; the picked file
        // arrives in onImagePicked.
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePicked(File imageFile) {
                startActivity(new Intent(StartActivity.this, EditActivity.class).setData(Uri.fromFile(imageFile)));
            }
        });
    }
}
