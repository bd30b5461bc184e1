/*
 * Lists saved images from one folder on external storage and lets the user enlarge, share or
 * delete each one. onCreate clears the static imagePaths list and fills it through loadImages from
 * the folder that getSaveFolderPath names. It then hands that same list to a MyCreationAdapter in
 * a RecyclerView. The adapter's item actions come back through zoomImage, shareImage and
 * deleteImage. Each of them reads imagePaths by position, so positions must match the list the
 * adapter holds, and deleteImage changes that list before redrawing.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.R;
import app.photo.video.editor.threedmirror.splashexit.adapter.MyCreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements MyCreationAdapter.ItemActionListener {
    MyCreationAdapter adapter;
    ImageView backView;
    public static ArrayList<String> imagePaths = new ArrayList<>();
    RecyclerView recyclerView;

    /**
     * Appends to imagePaths, without clearing it first, the path of each direct child of file that
     * passes the size and extension tests; a null listFiles result, as for a missing folder, only
     * prints a message.
     */
    private void loadImages(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = listFiles.length - 1; i >= 0; i--) {
                String path = listFiles[i].toString();
                File imageFile = new File(path);
                Log.d("" + imageFile.length(), "" + imageFile.length());
                // Files of 1024 bytes or less are logged and skipped, and nothing is removed from
                // disk; the extension test that follows is a case-sensitive substring match on the
                // whole path, so the extension need not sit at the end.
                if (imageFile.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (path.contains(".jpg") || path.contains(".png") || path.contains(".jpeg")) {
                    imagePaths.add(path);
                }
                System.out.println(path);
            }
            // Sorting then reversing leaves the paths in descending string order whatever order
            // the loop added them in; for example x/a.jpg, x/c.png, x/b.jpg becomes x/c.png,
            // x/b.jpg, x/a.jpg.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
            return;
        }
        System.out.println("Empty Folder");
    }

    private String getSaveFolderPath() {
        String str;
        try {
            // The path is the external storage root plus ImageEditConfig.folderName, with no
            // trailing slash.
            str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ImageEditConfig.folderName;
        } catch (Exception unused) {
            str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ImageEditConfig.folderName;
        }
        return str;
    }

    /**
     * Shows the image at position in a transparent, title-less dialog stretched to the display's
     * full pixel width and height; position must be a valid index into imagePaths.
     */
    @Override // app.photo.video.editor.threedmirror.splashexit.adapter.MyCreationAdapter.ItemActionListener
    public void zoomImage(int position) {
        Dialog dialog = new Dialog(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No-title has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);
        dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        ((ImageView) dialog.findViewById(R.id.iv_creationzoom)).setImageURI(Uri.parse(imagePaths.get(position)));
        dialog.show();
    }

    /**
     * Sends the file at position through the system chooser as an image stream with a file Uri,
     * plus text built from the app name and this package name.
     */
    @Override // app.photo.video.editor.threedmirror.splashexit.adapter.MyCreationAdapter.ItemActionListener
    public void shareImage(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(position))));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Only the YES handler touches the file and the list, using the position captured when this
     * dialog was built.
     */
    @Override // app.photo.video.editor.threedmirror.splashexit.adapter.MyCreationAdapter.ItemActionListener
    public void deleteImage(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                File file = new File(MyCreationActivity.imagePaths.get(position));
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed by index whether or not a file existed; the adapter holds
                // this same list, so notifyDataSetChanged is enough to redraw it.
                MyCreationActivity.imagePaths.remove(position);
                MyCreationActivity.this.adapter.notifyDataSetChanged();
                if (MyCreationActivity.imagePaths.size() == 0) {
                    Toast.makeText(MyCreationActivity.this, "No Image Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        this.backView = findViewById(R.id.iv_back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        // imagePaths is static and loadImages only appends, so clearing here keeps entries from an
        // earlier visit out of the new listing.
        imagePaths.clear();
        loadImages(new File(getSaveFolderPath() + "/"));
        this.recyclerView = findViewById(R.id.rv_mycreation);
        this.recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // This activity is passed twice; it implements MyCreationAdapter.ItemActionListener, whose
        // callbacks are the three methods above.
        this.adapter = new MyCreationAdapter(this, this, imagePaths);
        this.recyclerView.setAdapter(this.adapter);
    }
}
