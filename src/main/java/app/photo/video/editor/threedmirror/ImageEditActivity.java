/*
 * Implements a photo editing screen for the bitmap handed over through
 * ImageEditConfig.selectedBitmap. The user can change brightness and contrast with live
 * color-matrix filters, lay a frame over the photo, add image stickers, and add text rendered into
 * sticker bitmaps. Tab clicks go through onClick, which recolors the tab bar, deselects the active
 * sticker and changes which bottom panel is visible. Done for brightness or contrast flattens the
 * whole main frame into a new bitmap, while Close goes back to the original. Both kinds of sticker
 * are tracked in one list, and each new selection first clears the previous one through the shared
 * selectedSticker field. Saving draws the main frame on the UI thread, then crops transparent
 * borders and writes a JPEG in the background, and finally opens SaveActivity and shows an
 * interstitial ad if one has loaded.
 */
package app.photo.video.editor.threedmirror;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.threedmirror.Extra.callback.EditCallback;
import app.photo.video.editor.threedmirror.Extra.HorizontalListView;
import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.Extra.StickerAdapter;
import app.photo.video.editor.threedmirror.Extra.StickerView;
import app.photo.video.editor.threedmirror.adapter.ColorListAdapter;
import app.photo.video.editor.threedmirror.adapter.FontListAdapter;
import app.photo.video.editor.threedmirror.adapter.FrameItem;
import app.photo.video.editor.threedmirror.adapter.FrameListAdapter;
import app.photo.video.editor.threedmirror.splashexit.activity.SaveActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

/**
 * Implements View.OnClickListener, so one onClick switch serves the close, done and tab buttons;
 * initViews registers the frame tab and the four close and done buttons. Listeners, the text
 * dialog and the save task read fields set in onCreate and initViews without null checks, so they
 * work only after onCreate has run.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    // Core views
    private RelativeLayout mainFrame;
    /**
     * Shows the photo being edited. Brightness and contrast act on it as color filters, and Done
     * replaces its bitmap with a flattened capture of mainFrame.
     */
    private ImageView imageView;
    /**
     * Holds the image stickers added from the sticker list, and addSticker resizes it every time.
     * Text stickers go into mainFrame instead.
     */
    private FrameLayout stickerContainer;
    /**
     * Unedited photo, taken from ImageEditConfig.selectedBitmap or from the image returned for
     * request 2. The close buttons restore it, and addSticker reads its width.
     */
    Bitmap originalBitmap;
    /**
     * Static, so the save task can share it. onPreExecute fills it with a drawing of the whole
     * main frame, and the background step replaces it with its cropped version before writing it.
     */
    public static Bitmap captureBitmap;
    public static String savedPath;

    // Bottom panels
    private LinearLayout bottomPanel, contrastPanel, brightnessPanel, framePanel, stickerPanel, frameButton;
    /**
     * Their listeners react to every progress change, so the filter updates live while the user
     * drags.
     */
    private SeekBar contrastSeekBar, brightnessSeekBar;

    // Tab icons and labels
    private ImageView contrastIcon, brightnessIcon, textIcon, stickerIcon, frameIcon;
    private ImageView contrastCloseButton, brightnessCloseButton, contrastDoneButton, brightnessDoneButton;
    private TextView contrastLabel, brightnessLabel, textLabel, stickerLabel, frameLabel;

    //Sticker
    private StickerView selectedSticker;
    private HorizontalListView stickerList;
    private StickerAdapter stickerAdapter;

    //frame
    private HorizontalListView frameList;
    /**
     * Filled by loadFrames. The list click reads getFrameResId from the item at the clicked
     * position, so the adapter must keep this list's order.
     */
    private ArrayList<FrameItem> frameItems;
    private FrameListAdapter frameAdapter;
    /**
     * Overlay that shows the chosen frame, stretched with FIT_XY to the overlay's own bounds.
     */
    private ImageView framePreview;

    // Text tab views
    private ImageView closeTextButton, doneTextButton, changeTextButton, changeFontButton, changeColorButton, shadowButton, alignButton;
    /**
     * Recreated on every showTextDialog call, together with the text views below, so these fields
     * always point at the latest dialog.
     */
    private Dialog textDialog;
    /**
     * Cropped drawing of the text preview, which becomes the bitmap of the next text sticker.
     */
    private Bitmap textBitmap;
    private AutofitTextView textPreview;
    private EditText textEditor;
    private RecyclerView textOptionList;
    private String[] fontFiles;
    /**
     * Last text, color code and font path applied through applyTextStyle. An empty argument leaves
     * the matching field unchanged.
     */
    private String textValue, textColor, fontPath;

    // Animation
    private Animation slideAnimation;

    // Color palette for text
    private String[] colorPalette = {
            "#ffffff", "#000000",
            "#e60012", "#499157",
            "#f44444", "#d38f23",
            "#0099cc", "#f9d1fa",
            "#c3e2cc", "#50e3c2",
            "#f24c4c", "#ffa0f5",
            "#3ebde0", "#f8d9f7",
            "#e3ac55", "#00cc9e",
            "#cc5200", "#8b00cc",
            "#cc008b", "#a3cc00"
    };
    private int selectedColorIndex = -1;

    // Brightness matrix
    public float[] colorMatrix = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    // Sticker resources
    private ArrayList<Integer> pendingIds = new ArrayList<>();
    /**
     * Drawable ids for the sticker list, refilled by loadStickerIds. A list position is used
     * directly as an index into this list.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private ArrayList<Integer> iconIds = new ArrayList<>();
    private ArrayList<Integer> extraIds = new ArrayList<>();
    private InterstitialAd interstitialAd;
    /**
     * Tracks image and text stickers together in insertion order. onBringToFront moves an entry to
     * the end and onDelete removes it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Flattened captures from the last brightness Done and the last contrast Done. Each stays in
     * imageView until the next Done or Close.
     */
    private Bitmap contrastBitmap, brightnessBitmap;
    private ArrayList<View> viewList = new ArrayList<>();

    // Deselects the sticker currently being edited
    EditCallback stickerEditCallback = new EditCallback() {
        @Override
        public void onDeselect() {
            // Does nothing when no sticker has been selected yet.
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    /**
     * Static scratch bitmap and canvas. Each captureView call replaces both, so a caller that
     * needs a result should keep the returned reference.
     */
    public static Bitmap viewBitmap;
    public static Canvas viewCanvas;
    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is first measured
     * and laid out at the origin at its measured size. Otherwise the view's current width, height
     * and position are used. The text Done path passes a new, never-attached ImageView, whose
     * measured height starts at 0, so it always takes the first branch.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(viewCanvas);
            return viewBitmap;
        }
        viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        viewCanvas = new Canvas(viewBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(viewCanvas);
        return viewBitmap;
    }

    /**
     * Shifts R, G and B by the same amount through the translate column of the shared 4x5 matrix
     * (entries 4, 9 and 14), leaving scale and alpha at identity. The seek bar passes progress +
     * 130, so the offset is progress minus 125. Progress 125 changes nothing, progress 0 subtracts
     * 125 from each channel, and progress 200 adds 75. Results outside 0 to 255 are clamped by the
     * filter.
     */
    private void applyBrightness(ImageView imageView, int progress) {
        float brightnessValue = (progress - 255);
        colorMatrix[4] = brightnessValue;
        colorMatrix[9] = brightnessValue;
        colorMatrix[14] = brightnessValue;
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        this.imageView.setColorFilter(filter);
    }

    /**
     * Takes the previous sticker out of edit mode before marking the new one, so only the newest
     * selection shows as being edited.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Updates the text dialog's preview. Each argument is applied only when it is not empty, so
     * callers pass "" for the parts they leave alone, as the font and color pickers do. None of
     * the arguments may be null, because equals is called on each. A color code must be in a
     * format Color.parseColor accepts, such as the #rrggbb palette entries, or the call throws.
     */
    private void applyTextStyle(String colorCode, String fontPathValue, String textValue) {
        if (!textValue.equals("")) {
            textPreview.setText(textValue);
            // Setting the editor also fires its TextWatcher, which copies the same text into the
            // preview a second time.
            textEditor.setText(textValue);
            this.textValue = textValue;
        }
        if (!colorCode.equals("")) {
            textPreview.setTextColor(Color.parseColor(colorCode));
            textColor = colorCode;
        }
        if (!fontPathValue.equals("")) {
            // Loads the typeface from assets on every call. The path is relative to the assets
            // root, which is what the fonts/ prefix added in loadFonts provides.
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontPathValue));
            fontPath = fontPathValue;
        }
    }

    /**
     * Draws the view at its current laid-out size into a new bitmap, children included. The view
     * must already be laid out, because createBitmap throws when the width or height is zero.
     */
    private Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the ImageEditConfig.folderName folder under the external
     * storage root, creating the folder when needed. The file name is a timestamp with one-second
     * resolution, so two saves in the same second target the same file and the later write
     * replaces the earlier one. After a successful write, a media scanner broadcast makes the file
     * visible to gallery apps. On any exception the stack trace is printed and nothing more
     * happens.
     */
    private void saveBitmap(Bitmap bitmap) {
        File externalFilesDir = Environment.getExternalStorageDirectory();
        File saveDirectory = new File(externalFilesDir.getAbsolutePath() + "/" + ImageEditConfig.folderName);
        saveDirectory.mkdirs();
        // SimpleDateFormat uses the device's default time zone and locale here, so the name
        // follows local time.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(saveDirectory, fileName);
        file.renameTo(file);
        String filePath = "file://" + externalFilesDir.getAbsolutePath() + "/" + ImageEditConfig.folderName + "/" + fileName;
        savedPath = externalFilesDir.getAbsolutePath() + "/" + ImageEditConfig.folderName + "/" + fileName;
        Log.d("cache uri=", filePath);
        // The stream is closed even when compress or flush throws.
        try (OutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so transparent
            // areas of the capture are not stored as transparent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same selection rule as selectSticker. The text Done path calls it after adding a
     * text sticker to mainFrame.
     */
    private void activateSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Creates an image sticker from a drawable id and wires its delete, select and bring-to-front
     * callbacks. It then adds the sticker to stickerContainer and stickerViews and makes it the
     * selected sticker.
     */
    private void addSticker(final int resourceId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resourceId);
        sticker.setOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the list and its parent view, so neither keeps a
                // stale reference.
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Moves edit mode from the current selection to the tapped sticker. addSticker and
                // the text Done path both select every new sticker, and no code sets
                // selectedSticker back to null, so it is already set whenever a sticker exists to
                // be tapped.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews and keeps the order of the others;
                // a sticker that is already last stays put. For example, [a, b, c] with a brought
                // to the front becomes [b, c, a].
                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1) {
                    StickerView sv = (StickerView) stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), sv);
                }
            }
        });
        // Every time a sticker is added, the sticker container is resized to the original bitmap's
        // width and the image view's current height, then centred. originalBitmap must be non-null
        // here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), imageView.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(layoutParams);
        stickerContainer.addView(sticker);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * The order matters. initMainViews puts originalBitmap into imageView, so onCreate must set
     * originalBitmap first. initPanelViews then builds the lists and seek bars.
     */
    private void initViews() {
        initMainViews();
        initPanelViews();
        frameButton = (LinearLayout) findViewById(R.id.iv_frame);
        frameButton.setOnClickListener(this);
        contrastCloseButton = (ImageView) findViewById(R.id.close_cont);
        contrastCloseButton.setOnClickListener(this);
        contrastDoneButton = (ImageView) findViewById(R.id.done_cont);
        contrastDoneButton.setOnClickListener(this);
        brightnessCloseButton = (ImageView) findViewById(R.id.close_bright);
        brightnessCloseButton.setOnClickListener(this);
        brightnessDoneButton = (ImageView) findViewById(R.id.done_bright);
        brightnessDoneButton.setOnClickListener(this);
    }

    /**
     * A tap on the main frame's background takes the current sticker out of edit mode.
     */
    private void initMainViews() {
        mainFrame = (RelativeLayout) findViewById(R.id.main_frm);
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerEditCallback.onDeselect();
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_img);
        stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker);
        imageView.setImageBitmap(originalBitmap);
    }

    /**
     * Looks up the bottom panels and builds the frame and sticker lists. loadFrames and
     * loadStickerIds must fill their lists before the adapters are created from them.
     */
    private void initPanelViews() {
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bright);
        setupBrightnessSeekBar();
        bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom);

        brightnessPanel = (LinearLayout) findViewById(R.id.ll_brightness);
        framePreview = (ImageView) findViewById(R.id.iv_frm);
        framePanel = (LinearLayout) findViewById(R.id.ll_frame);
        loadFrames();
        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        frameAdapter = new FrameListAdapter(this, frameItems);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes frameItems directly. The frame drawable replaces
                // any earlier frame in the overlay.
                int frameId = frameItems.get(position).getFrameResId();
                framePreview.setImageDrawable(getResources().getDrawable(frameId));
                framePreview.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
        stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker);
        stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap adds a new sticker, so tapping the same item twice gives two
                // independent stickers.
                addSticker(stickerIds.get(position));
            }
        });
        contrastPanel = (LinearLayout) findViewById(R.id.ll_cont);
        contrastSeekBar = (SeekBar) findViewById(R.id.seek_cont);
        setupContrastSeekBar();

        // The tab icons and labels are kept in fields so that onClick and onBackPressed can
        // recolor them.
        brightnessIcon = (ImageView) findViewById(R.id.iv2);
        textIcon = (ImageView) findViewById(R.id.iv3);
        stickerIcon = (ImageView) findViewById(R.id.iv4);
        contrastIcon = (ImageView) findViewById(R.id.iv5);
        frameIcon = (ImageView) findViewById(R.id.iv6);

        brightnessLabel = (TextView) findViewById(R.id.tv2);
        textLabel = (TextView) findViewById(R.id.tv3);
        stickerLabel = (TextView) findViewById(R.id.tv4);
        contrastLabel = (TextView) findViewById(R.id.tv5);
        frameLabel = (TextView) findViewById(R.id.tv6);
    }

    /**
     * Each progress change builds the contrast filter from scratch, so successive changes never
     * compound.
     */
    private void setupContrastSeekBar() {
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The division is an integer one, so contrast moves in whole steps:
                // progress 0 to 24 gives 0 (no change), 25 to 49 gives 1, and 60 gives 2 (scale
                // 3).
                float contrast = progress / 25;
                ImageEditActivity.this.setContrast(imageView, contrast);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Clears the list first so repeated calls do not duplicate entries. The order here is the
     * order shown in the sticker list.
     */
    private void loadStickerIds() {
        stickerIds.clear();
        stickerIds.add(R.drawable.sticker_00001);
        stickerIds.add(R.drawable.sticker_00002);
        stickerIds.add(R.drawable.sticker_00003);
        stickerIds.add(R.drawable.sticker_00004);
        stickerIds.add(R.drawable.sticker_00005);
        stickerIds.add(R.drawable.sticker_00006);
        stickerIds.add(R.drawable.sticker_00007);
        stickerIds.add(R.drawable.sticker_00008);
        stickerIds.add(R.drawable.sticker_00009);
        stickerIds.add(R.drawable.sticker_00010);
        stickerIds.add(R.drawable.sticker_00011);
        stickerIds.add(R.drawable.sticker_00012);
        stickerIds.add(R.drawable.sticker_00013);
        stickerIds.add(R.drawable.sticker_00014);
        stickerIds.add(R.drawable.sticker_00015);
        stickerIds.add(R.drawable.sticker_00016);
        stickerIds.add(R.drawable.sticker_00017);
        stickerIds.add(R.drawable.sticker_00018);
        stickerIds.add(R.drawable.sticker_00019);
        stickerIds.add(R.drawable.sticker_00020);
    }

    /**
     * Creates a new list on every call. Each item receives the same drawable id twice, and this
     * class reads only getFrameResId.
     */
    private void loadFrames() {
        frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.frame1, R.drawable.frame1));
        frameItems.add(new FrameItem(R.drawable.frame2, R.drawable.frame2));
        frameItems.add(new FrameItem(R.drawable.frame3, R.drawable.frame3));
        frameItems.add(new FrameItem(R.drawable.frame4, R.drawable.frame4));
        frameItems.add(new FrameItem(R.drawable.frame5, R.drawable.frame5));
        frameItems.add(new FrameItem(R.drawable.frame6, R.drawable.frame6));
        frameItems.add(new FrameItem(R.drawable.frame7, R.drawable.frame7));
        frameItems.add(new FrameItem(R.drawable.frame8, R.drawable.frame8));
        frameItems.add(new FrameItem(R.drawable.frame9, R.drawable.frame9));
        frameItems.add(new FrameItem(R.drawable.frame10, R.drawable.frame10));
        frameItems.add(new FrameItem(R.drawable.frame11, R.drawable.frame11));
        frameItems.add(new FrameItem(R.drawable.frame12, R.drawable.frame12));
        frameItems.add(new FrameItem(R.drawable.frame13, R.drawable.frame13));
        frameItems.add(new FrameItem(R.drawable.frame14, R.drawable.frame14));
        frameItems.add(new FrameItem(R.drawable.frame15, R.drawable.frame15));
        frameItems.add(new FrameItem(R.drawable.frame16, R.drawable.frame16));
        frameItems.add(new FrameItem(R.drawable.frame17, R.drawable.frame17));
        frameItems.add(new FrameItem(R.drawable.frame18, R.drawable.frame18));
        frameItems.add(new FrameItem(R.drawable.frame19, R.drawable.frame19));
        frameItems.add(new FrameItem(R.drawable.frame20, R.drawable.frame20));
    }

    /**
     * Brightness is applied live on every progress change and becomes part of the image only when
     * Done flattens mainFrame.
     */
    private void setupBrightnessSeekBar() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageEditActivity.this.applyBrightness(imageView, progress + 130);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Shows the bottom bar, hides the brightness, frame and sticker panels and plays the slide-up
     * animation. contrastPanel is left as it is, so each caller hides it when needed and then
     * makes its own panel visible.
     */
    private void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        brightnessPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        // The animation is loaded again on every call. The iv_save case stops it with
        // clearAnimation before hiding the bar.
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        bottomPanel.startAnimation(slideAnimation);
    }

    /**
     * Runs the save on an AsyncTask. SaveImageTask shows which steps run on the main thread and
     * which run in the background.
     */
    private void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view it does nothing.
     */
    private void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Lists the fonts asset folder and prefixes each name with "fonts/" so it can go straight to
     * Typeface.createFromAsset. If listing throws, the stack trace is printed, and no adapter is
     * set while fontFiles is null. Each call builds a new adapter, and a font click changes only
     * the preview's typeface.
     */
    private void loadFonts() {
        try {
            fontFiles = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; ++i) {
                fontFiles[i] = "fonts/" + fontFiles[i];
            }
            FontListAdapter fontAdapter = new FontListAdapter(fontFiles, this);
            textOptionList.setAdapter(fontAdapter);
            fontAdapter.setOnFontClickListener(new FontListAdapter.OnFontClickListener() {
                @Override
                public void onFontClick(View view, String fontPath) {
                    ImageEditActivity.this.applyTextStyle("", fontPath, "");
                }
            });
        }
    }

    /**
     * Builds and shows a new full-screen dialog, with no title and a transparent background, for
     * composing text. The editor mirrors into an auto-fitting preview, and the font, color, shadow
     * and alignment buttons restyle that preview. Done renders the preview into a cropped bitmap
     * and adds it as a sticker on mainFrame. Because the dialog and its views are new on each
     * call, styles picked in an earlier dialog are not applied to the new preview.
     */
    private void showTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.text_dialog);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        textEditor = (EditText) textDialog.findViewById(R.id.edtext);
        textPreview = (AutofitTextView) textDialog.findViewById(R.id.afltext);
        // The editor always uses this asset font; font choices change only the preview.
        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies every edit into the preview, which is what Done renders. An empty editor
                // leaves the preview empty, and Done then shows a toast instead.
                textPreview.setText(s.toString());
            }
        });

        textOptionList = (RecyclerView) textDialog.findViewById(R.id.rvtext);
        changeTextButton = (ImageView) textDialog.findViewById(R.id.ivchangetext);
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the keyboard back for the editor after the font or color picker has
                // hidden it.
                InputMethodManager imm = (InputMethodManager) ImageEditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(ImageEditActivity.this.textEditor, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        changeFontButton = (ImageView) textDialog.findViewById(R.id.ivchangefont);
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.this.hideKeyboard();
                textOptionList.setVisibility(View.VISIBLE);
                // The font and color pickers share one RecyclerView, and each click replaces both
                // its layout manager and its adapter.
                textOptionList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ImageEditActivity.this.loadFonts();
            }
        });

        changeColorButton = (ImageView) textDialog.findViewById(R.id.ivchangecolor);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.this.hideKeyboard();
                textOptionList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // Builds a new adapter over the fixed palette on every click. A pick changes only
                // the preview's text color.
                ColorListAdapter colorAdapter = new ColorListAdapter(colorPalette, ImageEditActivity.this);
                textOptionList.setAdapter(colorAdapter);
                colorAdapter.setColorPickListener(new ColorListAdapter.ColorPickListener() {
                    @Override
                    public void onColorPick(View view, String colorCode) {
                        ImageEditActivity.this.applyTextStyle(colorCode, "", "");
                    }
                });
            }
        });

        shadowButton = (ImageView) textDialog.findViewById(R.id.ivcircle);
        // The tag holds the shadow state, 0 for off and 1 for on. setTag(0) stores a boxed
        // Integer, so equals(0) compares equal Integer values.
        shadowButton.setTag(0);
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowButton.getTag().equals(0)) {
                    shadowButton.setImageResource(R.drawable.iccirclepressed);
                    shadowButton.setTag(1);
                    // Adds a white shadow of radius 1.6, offset 4 to the right and 4 down. The
                    // other branch passes radius 0, which removes the shadow layer.
                    textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (shadowButton.getTag().equals(1)) {
                    shadowButton.setTag(0);
                    shadowButton.setImageResource(R.drawable.iccircle);
                    textPreview.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                }
            }
        });

        alignButton = (ImageView) textDialog.findViewById(R.id.ivalign);
        // The tag cycles 1, 2, 3: a click at 1 sets left, at 2 sets right, and at 3 sets center
        // and returns to 1. The starting tag 1 is the state the cycle reaches after centering, so
        // the first click switches to left.
        alignButton.setTag(1);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alignButton.getTag().equals(1)) {
                    textPreview.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    textPreview.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {
                    textPreview.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);
                }
            }
        });

        closeTextButton = (ImageView) textDialog.findViewById(R.id.close);
        closeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.this.textDialog.dismiss();
            }
        });

        doneTextButton = (ImageView) textDialog.findViewById(R.id.done);
        // The drawing cache must be enabled before Done calls buildDrawingCache. Done turns it off
        // again after the capture.
        textPreview.setDrawingCacheEnabled(true);
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the preview rather than the editor; the watcher keeps both holding the
                // same text.
                if (!ImageEditActivity.this.textPreview.getText().toString().isEmpty()) {
                    ImageView tempImageView = new ImageView(ImageEditActivity.this);
                    textPreview.buildDrawingCache();
                    // Wraps the cached bitmap in a new, unattached ImageView so that captureView
                    // measures and lays it out before drawing it.
                    tempImageView.setImageBitmap(textPreview.getDrawingCache());
                    textBitmap = ImageEditActivity.captureView(tempImageView);
                    // Removes fully transparent margins so the sticker bitmap fits tightly around
                    // the drawn text.
                    textBitmap = cropToContent(textBitmap);
                    textPreview.setDrawingCacheEnabled(false);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                    setResult(RESULT_OK);
                    textDialog.dismiss();
                    final StickerView sticker = new StickerView(ImageEditActivity.this);
                    sticker.setBitmap(textBitmap);
                    // The sticker takes the photo's size, so mainFrame keeps it too.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView.getWidth(), imageView.getHeight(), Gravity.CENTER);
                    mainFrame.addView(sticker, params);
                    // Text stickers share stickerViews with image stickers, but their parent is
                    // mainFrame, so onDelete below removes them from mainFrame.
                    stickerViews.add(sticker);
                    sticker.setInEdit(true);
                    activateSticker(sticker);
                    sticker.setOperationListener(new StickerView.OnStickerOperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            selectedSticker.setInEdit(false);
                            selectedSticker = stickerView;
                            selectedSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView) {
                            int index = stickerViews.indexOf(stickerView);
                            if (index != stickerViews.size() - 1) {
                                StickerView sv = (StickerView) stickerViews.remove(index);
                                stickerViews.add(stickerViews.size(), sv);
                            }
                        }
                    });
                } else {
                    Toast.makeText(ImageEditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The full-screen size is applied after show(). copyFrom keeps the dialog's other window
        // attributes.
        textDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * loadAd() is called once right after the listener is registered, and the listener's
     * onInterstitialDismissed callback calls loadAd() again.
     */
    private void loadInterstitialAd() {
        // Reads the placement id from a string resource. The ad object is created once per
        // onCreate and then reused for every later load.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * show() is called only when the ad exists and isAdLoaded() returns true.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Finds the bounding box of all pixels whose alpha is above zero by reading every pixel with
     * getPixel, then returns a sub-bitmap of just that box. On a 10x10 bitmap with visible pixels
     * only at (2,3) and (5,7), the bounds become minX 2, maxX 5, minY 3, maxY 7, giving a 4x5
     * result. When no pixel is visible the bounds stay inverted and null is returned.
     */
    Bitmap cropToContent(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < src.getHeight(); ++y) {
            for (int x = 0; x < src.getWidth(); ++x) {
                // Shifting the ARGB int right by 24 and masking with 0xFF gives the alpha byte.
                // The mask also clears the sign bits that the arithmetic shift copies in.
                if (((src.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if (maxX < minX || maxY < minY) {
            return null;
        }
        return Bitmap.createBitmap(src, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Scales R, G and B by contrast + 1 around the middle value and leaves alpha alone, so a
     * channel value c becomes scale*c + translate. With contrast 1, scale is 2 and translate is
     * -127.5: 100 maps to 72.5, and 200 maps to 272.5, which the filter clamps to 255. Setting
     * this filter replaces any earlier one on the view, a brightness filter included.
     */
    void setContrast(ImageView imageView, float contrast) {
        float scale = contrast + 1.f;
        // This translate keeps 127.5 fixed for any scale, since scale*127.5 + (0.5 -
        // 0.5*scale)*255 = 127.5. With scale 3 it is -255.
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] colorMatrixList = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
        };
        ColorMatrix colorMatrix = new ColorMatrix(colorMatrixList);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Any result other than RESULT_OK is ignored. Requests 1 and 112 (SaveActivity, started
     * after a save) close this screen and pass RESULT_OK back. Request 2 replaces originalBitmap
     * with the returned image and needs non-null data. If decoding throws, originalBitmap stays
     * null and the view is cleared.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    originalBitmap = null;
                    Uri imageUri = data.getData();
                    try {
                        originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imageView.setImageBitmap(originalBitmap);
                    break;
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Back first closes any open tool panel. If the frame, brightness, contrast or sticker panel
     * is visible, all four are hidden, every tab icon and label goes back to white, and the
     * activity stays open. Back leaves the screen only when none of them is visible. The bottom
     * bar itself stays visible.
     */
    public void onBackPressed() {
        if (framePanel.getVisibility() == View.VISIBLE ||
                brightnessPanel.getVisibility() == View.VISIBLE ||
                contrastPanel.getVisibility() == View.VISIBLE ||
                stickerPanel.getVisibility() == View.VISIBLE) {
            brightnessPanel.setVisibility(View.GONE);
            contrastPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
            brightnessLabel.setTextColor(getResources().getColor(R.color.white));
            textIcon.setColorFilter(getResources().getColor(R.color.white));
            textLabel.setTextColor(getResources().getColor(R.color.white));
            stickerIcon.setColorFilter(getResources().getColor(R.color.white));
            stickerLabel.setTextColor(getResources().getColor(R.color.white));
            contrastIcon.setColorFilter(getResources().getColor(R.color.white));
            contrastLabel.setTextColor(getResources().getColor(R.color.white));
            frameIcon.setColorFilter(getResources().getColor(R.color.white));
            frameLabel.setTextColor(getResources().getColor(R.color.white));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id without a case is ignored.
        switch (v.getId()) {
            // Both close buttons drop the live filter and show originalBitmap again, which also
            // discards the result of any earlier Done.
            case R.id.close_bright:
                imageView.setColorFilter(null);
                brightnessPanel.setVisibility(View.GONE);
                imageView.setImageBitmap(originalBitmap);
                break;
            case R.id.close_cont:
                imageView.setColorFilter(null);
                contrastPanel.setVisibility(View.GONE);
                imageView.setImageBitmap(originalBitmap);
                break;
            case R.id.done_bright:
                // Done bakes the current look by drawing all of mainFrame, including its other
                // children, into a new bitmap shown in imageView; the live filter is then removed
                // so it is not applied twice. originalBitmap keeps the unedited image for the
                // close buttons.
                brightnessBitmap = drawViewToBitmap(mainFrame);
                imageView.setColorFilter(null);
                imageView.setImageBitmap(brightnessBitmap);
                brightnessPanel.setVisibility(View.GONE);
                break;
            case R.id.done_cont:
                contrastBitmap = drawViewToBitmap(mainFrame);
                imageView.setColorFilter(null);
                imageView.setImageBitmap(contrastBitmap);
                contrastPanel.setVisibility(View.GONE);
                break;
            // The on-screen back button reuses the panel-closing logic of onBackPressed.
            case R.id.iv_back:
                onBackPressed();
                break;
            // Each tab case tints its own icon and label with colorAccent and the other four
            // white, deselects the current sticker, shows the bottom bar with its slide animation
            // and then makes its own panel visible.
            case R.id.iv_brightness:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                brightnessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                textIcon.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                contrastIcon.setColorFilter(getResources().getColor(R.color.white));
                contrastLabel.setTextColor(getResources().getColor(R.color.white));
                frameIcon.setColorFilter(getResources().getColor(R.color.white));
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                stickerEditCallback.onDeselect();
                showBottomPanel();
                brightnessPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_contarst:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
                textIcon.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                frameIcon.setColorFilter(getResources().getColor(R.color.white));
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                stickerEditCallback.onDeselect();
                showBottomPanel();
                contrastPanel.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                break;
            case R.id.iv_frame:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
                textIcon.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                contrastIcon.setColorFilter(getResources().getColor(R.color.white));
                contrastLabel.setTextColor(getResources().getColor(R.color.white));
                frameIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                frameLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                stickerEditCallback.onDeselect();
                showBottomPanel();
                framePanel.setVisibility(View.VISIBLE);
                break;
            // Deselecting first takes the selected sticker out of edit mode before onPreExecute
            // draws mainFrame. The bottom bar and the panels are hidden before the task starts.
            case R.id.iv_save:
                stickerEditCallback.onDeselect();
                bottomPanel.clearAnimation();
                bottomPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                saveImage();
                break;
            case R.id.iv_sticker:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
                textIcon.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                contrastIcon.setColorFilter(getResources().getColor(R.color.white));
                contrastLabel.setTextColor(getResources().getColor(R.color.white));
                frameIcon.setColorFilter(getResources().getColor(R.color.white));
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                stickerEditCallback.onDeselect();
                showBottomPanel();
                stickerPanel.setVisibility(View.VISIBLE);
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                break;
            // The text tab hides the bottom bar and opens the dialog instead of showing a panel.
            // Closing the dialog does not bring the bar back.
            case R.id.iv_text:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
                brightnessLabel.setTextColor(getResources().getColor(R.color.white));
                textIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                stickerIcon.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                contrastIcon.setColorFilter(getResources().getColor(R.color.white));
                contrastLabel.setTextColor(getResources().getColor(R.color.white));
                frameIcon.setColorFilter(getResources().getColor(R.color.white));
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                stickerEditCallback.onDeselect();
                bottomPanel.setVisibility(View.GONE);
                showTextDialog();
                break;
        }
    }

    /**
     * The ad begins loading before the views are built. originalBitmap is copied from
     * ImageEditConfig.selectedBitmap before initViews puts it into imageView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        loadInterstitialAd();
        originalBitmap = ImageEditConfig.selectedBitmap;
        initViews();
    }

    /**
     * Runs in AsyncTask order. onPreExecute draws mainFrame into captureBitmap and shows a
     * progress dialog on the main thread. doInBackground crops the capture and writes the JPEG on
     * a worker thread. onPostExecute, back on the main thread, dismisses the dialog, opens
     * SaveActivity with request 112 and tries to show the interstitial.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onSaveFinished.
         */
        ProgressDialog progressDialog;

        /**
         * Runs on the worker thread and works only with the bitmap, the file and a broadcast, not
         * with views. It always returns null.
         */
        protected String captureAndSave(String... params) {
            publishProgress("Sleeping...");
            // Fully transparent borders are cropped away from onPreExecute's capture before
            // saving, and the static captureBitmap keeps the cropped result.
            captureBitmap = cropToContent(captureBitmap);
            saveBitmap(captureBitmap);
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. If SaveActivity later returns RESULT_OK
         * for request 112, onActivityResult finishes this screen with the same result.
         */
        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            ImageEditActivity.this.startActivityForResult(new Intent(ImageEditActivity.this, SaveActivity.class), 112);
            ImageEditActivity.this.showInterstitialAd();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Views are drawn on the main thread only.
            captureBitmap = drawViewToBitmap(mainFrame);
            progressDialog = new ProgressDialog(ImageEditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return captureAndSave(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }
    }
}
