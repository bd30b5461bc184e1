/*
 * Loads the photo named by the intent's data path, shrinks it to fit a centred square screenSize
 * on a side, and, once the grid container has been laid out, shows its left half beside a
 * horizontally flipped copy. A single horizontal RecyclerView is swapped between frame and sticker
 * thumbnails, a tint palette and blend effects, and each pick arrives through an adapter listener.
 * dispatchTouchEvent picks and focuses stickers, opens the text panel on a double tap and sends
 * palette picks to the focused sticker. editMode (0 editing, 1 text panel, 2 camera panel) decides
 * what back does. Done captures photoContainer into a static bitmap and starts ImageEditActivity
 * with request 1023, and a RESULT_OK from it finishes this activity with RESULT_OK as well.
 */
package app.photo.video.editor.threedmirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.threedmirror.Extra.ImageEditConfig;
import app.photo.video.editor.threedmirror.a.FrameAdapter;
import app.photo.video.editor.threedmirror.adapter.ColorListAdapter;
import app.photo.video.editor.threedmirror.b.BitmapLoader;
import app.photo.video.editor.threedmirror.b.BitmapUtils;
import app.photo.video.editor.threedmirror.c.MirrorImageView;
import app.photo.video.editor.threedmirror.c.MirrorViewFactory;
import app.photo.video.editor.threedmirror.c.ScreenUtils;
import app.photo.video.editor.threedmirror.c.StickerView;
import app.photo.video.editor.threedmirror.c.ViewUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EditActivity extends BaseActivity {

    /**
     * selectRecycler is the one list whose adapter is replaced by loadFrames, loadEffects and both
     * palette paths; textRecycler shows font or colour lists inside the text panel.
     */
    private RecyclerView selectRecycler, textRecycler;
    /**
     * photoContainer holds the grid, the frame image and every sticker as direct children, which
     * the touch code scans by index. While textPanel or cameraPanel is not GONE, adapter picks and
     * sticker touch handling are ignored.
     */
    private RelativeLayout photoContainer, textPanel, cameraPanel, gridContainer;
    private AutofitTextView autofitText;
    private EditText editText;
    /**
     * Scratch array that loadFrames, listEffectFiles and loadEffects each overwrite, so its
     * contents reflect whichever of them ran last.
     */
    private String[] assetNames;
    /**
     * Filled once by listEffectFiles in onCreate with "effects/"-prefixed thumbnail paths, and
     * read by loadEffects, so listEffectFiles must run first.
     */
    private List<String> effectFiles;
    private FrameAdapter frameAdapter;
    private app.photo.video.editor.threedmirror.a.EffectAdapter effectAdapter;
    private app.photo.video.editor.threedmirror.a.ColorAdapter colorAdapter;
    /**
     * Side of the square photo area in pixels, as returned by ScreenUtils; it also caps the
     * decoded photo, sizes stickers to half of it and sets the width of the touch band over
     * selectRecycler.
     */
    private int screenSize;
    /**
     * Hex colours passed to Color.parseColor; the same palette feeds the frame tint, the sticker
     * colour picker and the text colour list.
     */
    private String[] colorPalette = {"#ffffff", "#d4d4d4", "#828282", "#515A5A",
            "#444444", "#000000", "#873600", "#9C640C", "#9A7D0A", "#1D8348",
            "#0E6655", "#1A5276", "#2980B9", "#5B2C6F", "#F08080", "#7B241C",
            "#CB4335", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc",
            "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0",
            "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b",
            "#a3cc00"};
    private Random random = new Random();
    private ImageView frameImage, alignButton, circleButton;
    /**
     * These record the last non-empty values that applyTextStyle applied, since an empty argument
     * leaves the matching field untouched.
     */
    private String fontPath, currentText, textColor;
    private LinearLayout frameButtonLayout, colorButtonLayout, effectButtonLayout;
    private TextView titleText;
    /**
     * Read from the "GridType" intent extra in onCreate.
     */
    private String gridType;
    private boolean keepResultFlag;
    private InterstitialAd interstitialAd;
    /**
     * Together with doubleTapPending, a second tap on a sticker's content within 300 ms of the
     * first counts as a double tap.
     */
    private long lastTapTime;
    private boolean doubleTapPending = false;
    /**
     * Set on ACTION_DOWN when a sticker claims the touch, and read on ACTION_UP to decide whether
     * sticker focus is cleared.
     */
    private boolean touchHandled;
    /**
     * 0 is plain editing, 1 means the text panel is open and 2 the camera panel; onKeyDown and the
     * back arrow branch on these three values.
     */
    private int editMode = 0;
    private ImageView iconOne, iconTwo, iconThree;
    private TextView labelOne, labelTwo, labelThree;
    /**
     * originalBitmap is the left half of sourceBitmap and mirrorBitmap its flipped copy.
     * thirdBitmap and fourthBitmap are only ever set to null here, so the code for panels three
     * and four never runs. A null sourceBitmap marks a failed load.
     */
    private Bitmap originalBitmap, mirrorBitmap, thirdBitmap, fourthBitmap, sourceBitmap;
    /**
     * Each panel is a FrameLayout built by setupMirrorPanels that holds one MirrorImageView at
     * child index 0, which recycleBitmaps relies on.
     */
    private FrameLayout panelOne, panelTwo, panelThree, panelFour;
    /**
     * Static, and set to the application context in onCreate.
     */
    private static Context appContext;

    /** Capture the current content of a view into a bitmap. */
    private Bitmap captureView(View view) {
        // The view needs a non-zero laid-out size, since createBitmap rejects a width or height of
        // 0. draw renders the whole subtree, so the panels, frame and stickers all end up in the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int unusedCounterL = 0, unusedCounterO = 0;
    /**
     * recycleBitmaps recycles panel background bitmaps only while this is true, that is after a
     * blended image has been set.
     */
    private Boolean filtersApplied = false;

    /**
     * Recycle old panel bitmaps to free memory, then set new images.
     * When bitmap is null, reloads the original panel bitmaps (removes filter).
     * When bitmap is provided, applies a blend overlay to each panel.
     */
    private void recycleBitmaps(Bitmap bitmap) {
        // Recycle old blended bitmaps to free memory
        if (originalBitmap != null && filtersApplied && panelOne.getChildCount() != 0) {
            // Only a BitmapDrawable carries a bitmap that can be recycled, so any other background
            // type is left alone.
            Drawable bgDrawable = panelOne.getChildAt(0).getBackground();
            if (bgDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) bgDrawable).getBitmap().recycle();
            }
        }
        if (mirrorBitmap != null && filtersApplied && panelTwo.getChildCount() != 0) {
            Drawable bgDrawable = panelTwo.getChildAt(0).getBackground();
            if (bgDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) bgDrawable).getBitmap().recycle();
            }
        }
        // thirdBitmap is always null in this two-panel layout, so the && stops before the null
        // panelThree is ever dereferenced; the same holds for panel four.
        if (thirdBitmap != null && filtersApplied && panelThree.getChildCount() != 0) {
            Drawable bgDrawable = panelThree.getChildAt(0).getBackground();
            if (bgDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) bgDrawable).getBitmap().recycle();
            }
        }
        if (fourthBitmap != null && filtersApplied && panelFour.getChildCount() != 0) {
            Drawable bgDrawable = panelFour.getChildAt(0).getBackground();
            if (bgDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) bgDrawable).getBitmap().recycle();
            }
        }

        // A null argument is the no-effect path from applyEffect, and it puts the unblended halves
        // back.
        if (bitmap == null) {
            // Reload original panel bitmaps (removes filter)
            filtersApplied = false;
            if (originalBitmap != null) {
                ((MirrorImageView) panelOne.getChildAt(0)).setImage(originalBitmap);
            }
            if (mirrorBitmap != null) {
                ((MirrorImageView) panelTwo.getChildAt(0)).setImage(mirrorBitmap);
            }
            if (thirdBitmap != null) {
                ((MirrorImageView) panelThree.getChildAt(0)).setImage(thirdBitmap);
            }
            if (fourthBitmap != null) {
                ((MirrorImageView) panelFour.getChildAt(0)).setImage(fourthBitmap);
            }
        } else {
            // Apply blend overlay filter to all panels
            filtersApplied = true;
            // Each blend starts from the stored unblended bitmap rather than the panel's current
            // image, so choosing a second effect replaces the first instead of stacking on it.
            if (originalBitmap != null) {
                ((MirrorImageView) panelOne.getChildAt(0))
                        .setImage(BitmapUtils.blendBitmaps(this, originalBitmap, bitmap));
            }
            if (mirrorBitmap != null) {
                ((MirrorImageView) panelTwo.getChildAt(0))
                        .setImage(BitmapUtils.blendBitmaps(this, mirrorBitmap, bitmap));
            }
            if (thirdBitmap != null) {
                ((MirrorImageView) panelThree.getChildAt(0))
                        .setImage(BitmapUtils.blendBitmaps(this, thirdBitmap, bitmap));
            }
            if (fourthBitmap != null) {
                ((MirrorImageView) panelFour.getChildAt(0))
                        .setImage(BitmapUtils.blendBitmaps(this, fourthBitmap, bitmap));
            }
        }
    }

    /** Show the frame for a selected thumbnail. "frame_00000" clears the frame. */
    private void showThumbFrame(String thumbPath) {
        // In other cases the full asset is the thumbnail path with every "thumb_" removed, for
        // example "frames/thumb_frame_00003.png" becomes "frames/frame_00003.png", requested at
        // 1440 by 1440.
        if (thumbPath.contains("frame_00000")) {
            frameImage.setImageBitmap(null);
        } else {
            frameImage.setImageBitmap(
                    BitmapLoader.loadThumbnail(this, new int[]{1440, 1440}, thumbPath.replace("thumb_", "")));
        }
    }

    /** Apply text styling (color, font, text content) to the auto-fit text overlay. */
    private void applyTextStyle(String color, String font, String text) {
        // An empty argument means "keep the current value", so a colour pick can call
        // applyTextStyle(color, "", "") without touching the text or the font; a null argument
        // would throw on equals.
        if (!text.equals("")) {
            autofitText.setText(text);
            editText.setText(text);
            currentText = text;
        }
        if (!color.equals("")) {
            // parseColor throws IllegalArgumentException on an unrecognised string; every palette
            // entry is in #RRGGBB form.
            autofitText.setTextColor(Color.parseColor(color));
            textColor = color;
        }
        if (!font.equals("")) {
            // font is an asset path, loaded as a new Typeface on each call.
            autofitText.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontPath = font;
        }
    }

    /** Add a text sticker to the photo container. */
    private void addTextSticker(String thumbPath) {
        // The second constructor argument is true here and false in addImageSticker; apart from
        // that and the decode size, the two methods are the same.
        StickerView stickerView = new StickerView(this, true);
        // Aligned top and bottom with R.id.image, so
        // the sticker spans the same vertical band as that view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoContainer.addView(stickerView, layoutParams);
        // The full-size asset comes from the thumbnail path without "thumb_" and is requested at
        // 720 by 720.
        Bitmap bitmap = BitmapLoader.loadThumbnail(
                this, new int[]{720, 720}, thumbPath.replace("thumb_", ""));
        // The longer side is scaled to half of screenSize and the other side keeps the aspect
        // ratio with integer division: with screenSize 1080, a 600x400 bitmap becomes 540x360, and
        // a 400x600 one becomes 360x540.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            int halfScreen = screenSize / 2;
            stickerView.setBitmap(BitmapUtils.scaleBitmap(bitmap, halfScreen, bitmap.getHeight() * halfScreen / bitmap.getWidth()));
        } else {
            int halfScreen = screenSize / 2;
            stickerView.setBitmap(BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() * halfScreen / bitmap.getHeight(), halfScreen));
        }
        // The tag keeps the thumbnail path the sticker came from.
        stickerView.setTag(thumbPath);
    }

    /**
     * Toggles the three bottom tab buttons and the photo area together; the back paths that leave
     * modes 1 and 2 set them back to true.
     */
    private void setControlsClickable(boolean clickable) {
        frameButtonLayout.setClickable(clickable);
        colorButtonLayout.setClickable(clickable);
        effectButtonLayout.setClickable(clickable);
        photoContainer.setClickable(clickable);
    }

    /** Add an image sticker to the photo container. */
    private void addImageSticker(String thumbPath) {
        StickerView stickerView = new StickerView(this, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoContainer.addView(stickerView, layoutParams);
        // Image stickers are requested at 512 by 512 before the same half-screen scaling.
        Bitmap bitmap = BitmapLoader.loadThumbnail(
                this, new int[]{512, 512}, thumbPath.replace("thumb_", ""));
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            int halfScreen = screenSize / 2;
            stickerView.setBitmap(BitmapUtils.scaleBitmap(bitmap, halfScreen, bitmap.getHeight() * halfScreen / bitmap.getWidth()));
        } else {
            int halfScreen = screenSize / 2;
            stickerView.setBitmap(BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() * halfScreen / bitmap.getHeight(), halfScreen));
        }
        stickerView.setTag(thumbPath);
    }

    /** Apply a selected effect thumbnail. "effect_00001" removes the effect. */
    private void applyEffect(String thumbPath) {
        if (thumbPath.contains("effect_00001")) {
            recycleBitmaps(null);
        } else {
            // The overlay path drops "thumb_" and turns "jpg" into "png", so
            // "effects/thumb_effect_00002.jpg" loads "effects/effect_00002.png".
            recycleBitmaps(BitmapLoader.loadThumbnail(this, new int[]{512, 512},
                    thumbPath.replace("thumb_", "").replace("jpg", "png")));
        }
    }

    /** Cycle text alignment: center -> left -> right -> center. */
    private void cycleAlignment() {
        // The tag holds Integer 1 for center, 2 for left and 3 for right. Any other value leaves
        // alignment unchanged, and a null tag throws.
        if (alignButton.getTag().equals(1)) {
            // Each branch sets the gravity, the icon and the next tag together, so the icon always
            // shows the current alignment.
            autofitText.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            autofitText.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            autofitText.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /** Toggle text shadow on/off. */
    private void toggleShadow() {
        // The tag is Integer 0 for off and 1 for on. Any other value changes nothing, and a null
        // tag throws.
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(1);
            // Tag 1 means shadow on: radius 1.6 px, offset 4 px right and down, in
            // opaque white.
            autofitText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.iccircle);
            // A radius of zero removes the shadow layer.
            autofitText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    /** Set up frame selection listener on the frame adapter. */
    private void setupFrameListener() {
        // Replaces any earlier listener on the new adapter, since loadFrames builds a fresh
        // FrameAdapter on every call.
        frameAdapter.setOnItemSelectedListener(new FrameAdapter.FrameSelectListener() {
            @Override
            public void onItemSelected(View view, String thumbPath) {
                // While the text or camera panel is showing, picks are ignored.
                if (textPanel.getVisibility() != View.GONE || cameraPanel.getVisibility() != View.GONE) {
                    return;
                }
                // Checked in order, by substring: frames first, then "sticker_" and "snap_" as
                // image stickers and "text_" as text stickers. A path that matches none is
                // ignored.
                if (thumbPath.contains("thumb_frame_")) {
                    showThumbFrame(thumbPath);
                } else if (thumbPath.contains("sticker_")) {
                    addImageSticker(thumbPath);
                } else if (thumbPath.contains("text_")) {
                    addTextSticker(thumbPath);
                } else if (thumbPath.contains("snap_")) {
                    addImageSticker(thumbPath);
                }
            }
        });
    }

    /** Set up effect selection listener on the effect adapter. */
    private void setupEffectListener() {
        effectAdapter.setOnItemSelectedListener(new app.photo.video.editor.threedmirror.a.EffectAdapter.EffectSelectListener() {
            @Override
            public void onItemSelected(View view, String thumbPath) {
                if (textPanel.getVisibility() != View.GONE || cameraPanel.getVisibility() != View.GONE) {
                    return;
                }
                // Only effect thumbnails reach applyEffect.
                if (thumbPath.contains("thumb_effect_")) {
                    applyEffect(thumbPath);
                } else if (thumbPath.contains("mirror_")) {
                }
            }
        });
    }

    /** Clear focus from all sticker views in the photo container. */
    private void clearStickerFocus() {
        // Focusable works as a sticker's selected state, so setting it false on every sticker
        // deselects them all. Each child gets its own try, so one failure does not stop the loop.
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            try {
                if (photoContainer.getChildAt(i) instanceof StickerView) {
                    photoContainer.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /** Exit edit mode on all sticker views. */
    private void clearEditMode() {
        // Takes every sticker out of text-edit mode; both back paths call this on leaving mode 1.
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            try {
                if (photoContainer.getChildAt(i) instanceof StickerView) {
                    ((StickerView) photoContainer.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Load frame assets ("frames/") and set up the frame adapter in the RecyclerView.
     */
    private void loadFrames() {
        try {
            // Only names that contain "thumb_" are kept, and each is prefixed with "frames/" so it
            // becomes a full asset path for the adapter and the loaders.
            assetNames = getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> list = new ArrayList<String>();
            for (String str : assetNames) {
                if (str.contains("thumb_")) {
                    list.add("frames/" + str);
                }
            }
            assetNames = list.toArray(new String[list.size()]);
            // A new adapter and listener replace whatever selectRecycler was showing, so pressing
            // the frame tab again resets the list.
            frameAdapter = new FrameAdapter(assetNames, this);
            selectRecycler.setAdapter(frameAdapter);
            setupFrameListener();
        }
    }

    /** Load effect thumbnails from the pre-scanned effect file list. */
    private void loadEffects() {
        assetNames = effectFiles.toArray(new String[effectFiles.size()]);
        // The adapter is given selectRecycler's current height, so this needs the list laid out;
        // it runs from the effect tab's click.
        effectAdapter = new app.photo.video.editor.threedmirror.a.EffectAdapter(assetNames, this, selectRecycler.getHeight());
        selectRecycler.setAdapter(effectAdapter);
        setupEffectListener();
    }

    /** Scan the "effects" asset folder and collect "thumb_" prefixed file paths. */
    private void listEffectFiles() {
        try {
            // Runs once from onCreate, and the effect tab reuses the cached effectFiles instead of
            // listing the folder again.
            assetNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            effectFiles = new ArrayList<String>();
            for (String str : assetNames) {
                if (str.contains("thumb_")) {
                    effectFiles.add("effects/" + str);
                }
            }
        }
    }

    /** Hide the soft keyboard. */
    private void hideKeyboard() {
        View focused = getCurrentFocus();
        // The window token comes from the focused view, and with nothing focused nothing is
        // hidden.
        if (focused != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    private void loadInterstitialAd() {
        // The placement ID comes from the fb_inter string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next ad once one is dismissed, so a later press of Done can show a
                // fresh one.
                interstitialAd.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Shows the ad only if one is already loaded; otherwise nothing is shown and nothing
        // waits.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /** Intercept touches to handle sticker selection, text editing and color picking. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Sticker handling runs only once the photo has loaded, since a failed load sets up none of
        // these views, and only while both the text and camera panels are GONE. In every case the
        // event is still passed on to super below.
        if (sourceBitmap != null
                && textPanel.getVisibility() == View.GONE && cameraPanel.getVisibility() == View.GONE) {
            // This compares getAction directly, so only a first-finger ACTION_DOWN starts the
            // sticker hit tests.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchHandled = false;
                // The raw event coordinates are shifted by the left and top values ViewUtils
                // returns for photoContainer before the stickers' hit tests.
                int touchX = (int) motionEvent.getX() - ViewUtils.getLeftInset(photoContainer);
                int touchY = (int) motionEvent.getY() - ViewUtils.getTopInset(photoContainer);
                // Runs from the last child down, so where stickers overlap the topmost one gets
                // the touch, and the first hit ends the scan.
                for (int i = photoContainer.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if ((photoContainer.getChildAt(i) instanceof StickerView)) {
                            StickerView stickerView = (StickerView) photoContainer.getChildAt(i);
                            // Delete, flip and scale handles count only on the focused sticker.
                            // Here they only mark the touch as handled; the event still reaches
                            // the views through super below.
                            if (stickerView.isInDeleteArea(touchX, touchY) && stickerView.isFocusable()) {
                                touchHandled = true;
                                break;
                            } else if (stickerView.isInFlipArea(touchX, touchY) && stickerView.isFocusable()) {
                                touchHandled = true;
                                break;
                            } else if (stickerView.isInTextArea(touchX, touchY) && stickerView.isFocusable()) {
                                touchHandled = true;
                                if (stickerView.getText().equals("")) {
                                    // The palette replaces selectRecycler's contents, and its
                                    // picks go to the stickers, not the frame tint.
                                    colorAdapter = new app.photo.video.editor.threedmirror.a.ColorAdapter(colorPalette, this, selectRecycler.getHeight());
                                    selectRecycler.setAdapter(colorAdapter);
                                    colorAdapter.setOnItemSelectedListener(new app.photo.video.editor.threedmirror.a.ColorAdapter.ColorSelectListener() {
                                        @Override
                                        public void onItemSelected(View view, String color) {
                                            // The colour goes to the first child by index that is
                                            // a focused, colour-pickable sticker, then the loop
                                            // stops; exceptions here are swallowed without
                                            // logging.
                                            for (int slot = 0; slot < photoContainer.getChildCount(); slot++) {
                                                try {
                                                    if (!(photoContainer.getChildAt(slot) instanceof StickerView)) {
                                                        continue;
                                                    }
                                                    if (!((StickerView) photoContainer.getChildAt(slot)).isFocusable()) {
                                                        continue;
                                                    }
                                                    if (!((StickerView) photoContainer.getChildAt(slot)).isColorPickable()) {
                                                        continue;
                                                    }
                                                    ((StickerView) photoContainer.getChildAt(slot)).setColor(Color.parseColor(color));
                                                    break;
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Opening the text editor sets editMode 1 and shows textPanel,
                                    // which blocks sticker touches and adapter picks until back is
                                    // pressed.
                                    titleText.setText(getResources().getString(R.string.edittext));
                                    editMode = 1;
                                    stickerView.setEdit(true);
                                    textPanel.setVisibility(View.VISIBLE);
                                    textRecycler.setVisibility(View.GONE);
                                    editText.setVisibility(View.VISIBLE);
                                    // The alignment tag is copied from the sticker, so
                                    // cycleAlignment carries on from the sticker's state; the
                                    // chain below uses the same mapping of 1 to center, 2 to left
                                    // and 3 to right.
                                    alignButton.setTag(stickerView.getAlign());
                                    editText.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        autofitText.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        autofitText.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        autofitText.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    // The shadow tag is copied the same way, 0 meaning no shadow
                                    // and 1 the same shadow layer that toggleShadow applies.
                                    circleButton.setTag(stickerView.getCircle());
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        autofitText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        autofitText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                    }
                                    // Any empty value the sticker returns leaves the panel's
                                    // previous colour, font or text in place, because of the
                                    // checks in applyTextStyle.
                                    applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                                break;
                            } else if (((StickerView) photoContainer.getChildAt(i)).isInScaleArea(touchX, touchY)
                                    && ((StickerView) photoContainer.getChildAt(i)).isFocusable()) {
                                touchHandled = true;
                                break;
                            } else if (((StickerView) photoContainer.getChildAt(i)).getContentRect().contains(touchX, touchY)) {
                                touchHandled = true;
                                if (!((StickerView) photoContainer.getChildAt(i)).isFocusable()) {
                                    clearStickerFocus();
                                    ((StickerView) photoContainer.getChildAt(i)).setFocusable(true);
                                    ((StickerView) photoContainer.getChildAt(i)).bringToFront();
                                }
                                // Double-tap timing: a first tap at t=1000 sets the pending flag,
                                // and a second at t=1250 is within 300 ms, so it opens the editor
                                // for a sticker with text. A second tap at t=1400 instead restarts
                                // the window from 1400.
                                if (doubleTapPending
                                        && System.currentTimeMillis() - lastTapTime <= 300) {
                                    doubleTapPending = false;
                                    if (!((StickerView) photoContainer.getChildAt(i)).getText().equals("")) {
                                        titleText.setText(getResources().getString(R.string.edittext));
                                        editMode = 1;
                                        ((StickerView) photoContainer.getChildAt(i)).setEdit(true);
                                        textPanel.setVisibility(View.VISIBLE);
                                        textRecycler.setVisibility(View.GONE);
                                        editText.setVisibility(View.VISIBLE);
                                        alignButton.setTag(((StickerView) photoContainer.getChildAt(i)).getAlign());
                                        editText.requestFocus();
                                        if (alignButton.getTag().equals(1)) {
                                            autofitText.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            autofitText.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            autofitText.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(((StickerView) photoContainer.getChildAt(i)).getCircle());
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            autofitText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            autofitText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                        }
                                        applyTextStyle(
                                                ((StickerView) photoContainer.getChildAt(i)).getColor(),
                                                ((StickerView) photoContainer.getChildAt(i)).getFont(),
                                                ((StickerView) photoContainer.getChildAt(i)).getText());
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                } else {
                                    doubleTapPending = true;
                                    lastTapTime = System.currentTimeMillis();
                                }
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        Log.i("Photos to Collage", exception.getMessage());
                    }
                }
            }
            // On lift, if no sticker claimed the touch, focus is cleared. The exception is a lift
            // inside the selectRecycler band while the sticker palette is showing, so picking a
            // swatch leaves the target sticker focused.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The band spans the full screen width across the height of selectRecycler, in
                // window coordinates like the touch.
                int bandTop = ViewUtils.getTopInset(selectRecycler);
                Rect rect = new Rect(0, bandTop, screenSize, bandTop + selectRecycler.getHeight());
                if (!touchHandled) {
                    if (selectRecycler.getAdapter() != colorAdapter) {
                        clearStickerFocus();
                    } else if (!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        clearStickerFocus();
                    }
                }
            }
        }
        try {
            // An exception anywhere in the view hierarchy's dispatch is swallowed and reported as
            // not consumed.
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * The back arrow repeats onKeyDown's handling of each editMode, and also hides the keyboard in
     * mode 1 and resets the title in mode 2.
     */
    public void setupButtons() {
        ImageView doneButton = findViewById(R.id.ivdone);
        ((ImageView) findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode == 0) {
                    keepResultFlag = false;
                    finish();
                } else if (editMode == 1) {
                    clearEditMode();
                    textPanel.setVisibility(View.GONE);
                    editMode = 0;
                    titleText.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    hideKeyboard();
                } else if (editMode == 2) {
                    cameraPanel.setVisibility(View.GONE);
                    editMode = 0;
                    titleText.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // The capture is handed over through the static ImageEditConfig.selectedBitmap
                // rather than through the intent.
                ImageEditConfig.selectedBitmap = captureView(photoContainer);
                // 1023 is the request code that onActivityResult checks.
                startActivityForResult(new Intent(EditActivity.this, ImageEditActivity.class), 1023);
                // The ad is shown only after the next activity has been started.
                showInterstitialAd();
            }
        });
    }

    /**
     * Set up the 2-panel mirror layout.
     * Panel 1 fills the left half, panel 2 the right half with a flipped copy of panel 1's image.
     */
    public void setupMirrorPanels() {
        // This needs gridContainer laid out, since every size below comes from its width and
        // height. onCreate calls it from a one-shot layout listener. The background is opaque
        // white.
        gridContainer.setBackgroundColor(Color.WHITE);

        // Panel 1 (left half)
        panelOne = new FrameLayout(this);
        // Each panel gets half the grid width through integer division: a 1080x1080 grid gives two
        // 540x1080 panels, the second with a left margin of 540.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                (gridContainer.getWidth() / 2), gridContainer.getHeight());
        panelOne.setLayoutParams(panelParams);
        gridContainer.addView(panelOne);

        // Panel 2 (right half)
        RelativeLayout.LayoutParams panel2Params = new RelativeLayout.LayoutParams(
                gridContainer.getWidth() / 2, gridContainer.getHeight());
        panel2Params.leftMargin = gridContainer.getWidth() / 2;
        panel2Params.topMargin = 0;
        panelTwo = new FrameLayout(this);
        panelTwo.setLayoutParams(panel2Params);
        gridContainer.addView(panelTwo);

        // Create image views for each panel
        MirrorImageView imageView1 = MirrorViewFactory.create(0, this);
        MirrorImageView imageView2 = MirrorViewFactory.create(0, this);

        // Panel 1 image
        originalBitmap = BitmapUtils.createLeftHalf(sourceBitmap);
        // This is the half-image's width once scaled to the grid height. For a 500x1000 half on a
        // 1080-high grid it is 540, so the value passed to init, (540 - 540) / 2, is 0. For an
        // 800x1000 half it is 864, giving 162, and setOffset receives -162.
        int scaledWidth = (originalBitmap.getWidth() * gridContainer.getHeight())
                / originalBitmap.getHeight();
        imageView1.init(this, 1, (scaledWidth - gridContainer.getWidth() / 2) / 2,
                imageView2, null, null);
        imageView1.setImage(originalBitmap);
        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
                scaledWidth, gridContainer.getHeight()));
        // Clearing the panel first keeps this image view at child index 0, where recycleBitmaps
        // and the effect code look for it.
        panelOne.removeAllViews();
        panelOne.addView(imageView1);
        imageView1.setOffset(-(scaledWidth - gridContainer.getWidth() / 2) / 2, 0);
        // The tags "1" and "2" label the left and right image views.
        imageView1.setTag("1");

        // Panel 2 image: flipped copy of panel 1
        mirrorBitmap = BitmapUtils.createFlipped(originalBitmap, true, false);
        imageView2.init(this, 1, (scaledWidth - gridContainer.getWidth() / 2) / 2,
                imageView1, null, null);
        imageView2.setImage(mirrorBitmap);
        imageView2.setLayoutParams(new RelativeLayout.LayoutParams(
                scaledWidth, gridContainer.getHeight()));
        panelTwo.removeAllViews();
        panelTwo.addView(imageView2);
        imageView2.setOffset(-(scaledWidth - gridContainer.getWidth() / 2) / 2, 0);
        imageView2.setTag("2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request or result is left to the base class, and the activity stays open.
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit);
        // Loading starts before the layout work, so an ad may be ready by the time Done is
        // pressed.
        loadInterstitialAd();
        Intent intent = getIntent();
        keepResultFlag = false;
        iconOne = findViewById(R.id.iv1);
        iconTwo = findViewById(R.id.iv2);
        iconThree = findViewById(R.id.iv3);
        labelOne = findViewById(R.id.txt1);
        labelTwo = findViewById(R.id.txt2);
        labelThree = findViewById(R.id.txt3);
        titleText = findViewById(R.id.txttitle);
        // The frame tab starts highlighted, to match the frame list that loadFrames fills at the
        // end of onCreate.
        iconOne.setColorFilter(getResources().getColor(R.color.colorAccent));
        labelOne.setTextColor(getResources().getColor(R.color.colorAccent));
        screenSize = ScreenUtils.getScreenSize(this);
        appContext = getApplicationContext();

        // The intent's data Uri path is used as a file path, with decoding requested at 1440 by
        // 1440; an intent without data would throw here.
        sourceBitmap = BitmapLoader.loadBitmap(this,
                new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());

        // On failure only a toast is shown and none of the views below are looked up;
        // dispatchTouchEvent checks sourceBitmap for that reason.
        if (sourceBitmap == null) {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            originalBitmap = null;
            mirrorBitmap = null;
            thirdBitmap = null;
            fourthBitmap = null;
            // Downscale the source image so it fits into the screen-sized square
            if (sourceBitmap.getWidth() > screenSize || sourceBitmap.getHeight() > screenSize) {
                if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                    sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap, screenSize,
                            screenSize * sourceBitmap.getHeight() / sourceBitmap.getWidth());
                } else {
                    sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap,
                            screenSize * sourceBitmap.getWidth() / sourceBitmap.getHeight(), screenSize);
                }
            }
            // The panels are rebuilt later by setupMirrorPanels, once the grid has a size.
            panelOne = null;
            panelTwo = null;
            panelThree = null;
            panelFour = null;
            filtersApplied = false;

            photoContainer = findViewById(R.id.rlphoto);
            // The photo area is a centred square screenSize wide.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            photoContainer.setLayoutParams(layoutParams);
            gridContainer = findViewById(R.id.rlgrid);
            frameImage = findViewById(R.id.ivframe);
            gridType = getIntent().getStringExtra("GridType");
            selectRecycler = findViewById(R.id.rvselect);
            // Horizontal, not reversed, to match the strip of thumbnails.
            selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // listEffectFiles must run before the effect tab can be pressed, since loadEffects
            // reads effectFiles.
            setupButtons();
            listEffectFiles();

            frameButtonLayout = findViewById(R.id.icframe);
            frameButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab highlight puts the accent colour on the first icon and label and
                    // white on the others, then reloads the frame list.
                    iconOne.setColorFilter(getResources().getColor(R.color.colorAccent));
                    iconTwo.setColorFilter(getResources().getColor(R.color.white));
                    iconThree.setColorFilter(getResources().getColor(R.color.white));
                    labelOne.setTextColor(getResources().getColor(R.color.colorAccent));
                    labelTwo.setTextColor(getResources().getColor(R.color.white));
                    labelThree.setTextColor(getResources().getColor(R.color.white));
                    loadFrames();
                }
            });

            colorButtonLayout = findViewById(R.id.iccolorframe);
            colorButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening this tab only swaps in the palette; the tab highlight changes when a
                    // colour is actually picked.
                    colorAdapter = new app.photo.video.editor.threedmirror.a.ColorAdapter(colorPalette, EditActivity.this, selectRecycler.getHeight());
                    selectRecycler.setAdapter(colorAdapter);
                    colorAdapter.setOnItemSelectedListener(new app.photo.video.editor.threedmirror.a.ColorAdapter.ColorSelectListener() {
                        @Override
                        public void onItemSelected(View view, String color) {
                            iconOne.setColorFilter(getResources().getColor(R.color.white));
                            iconTwo.setColorFilter(getResources().getColor(R.color.colorAccent));
                            iconThree.setColorFilter(getResources().getColor(R.color.white));
                            labelOne.setTextColor(getResources().getColor(R.color.white));
                            labelTwo.setTextColor(getResources().getColor(R.color.colorAccent));
                            labelThree.setTextColor(getResources().getColor(R.color.white));
                            // MULTIPLY tints the frame channel by channel as frame × colour / 255,
                            // so white leaves the frame unchanged and black turns it black.
                            frameImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                }
            });

            effectButtonLayout = findViewById(R.id.iceffect);
            effectButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iconOne.setColorFilter(getResources().getColor(R.color.white));
                    iconTwo.setColorFilter(getResources().getColor(R.color.white));
                    iconThree.setColorFilter(getResources().getColor(R.color.colorAccent));
                    labelOne.setTextColor(getResources().getColor(R.color.white));
                    labelTwo.setTextColor(getResources().getColor(R.color.white));
                    labelThree.setTextColor(getResources().getColor(R.color.colorAccent));
                    loadEffects();
                }
            });

            cameraPanel = findViewById(R.id.rlcamera);
            ((ImageView) findViewById(R.id.ivgallery)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a source also leaves the camera panel and brings editMode back to 0.
                    cameraPanel.setVisibility(View.GONE);
                    editMode = 0;
                    titleText.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    try {
                        // pickSource records which picker to open if the permission has to be
                        // requested first; onRequestPermissionsResult reads it back.
                        ViewUtils.pickSource = 1;
                        // Without write-storage permission, the request goes out with code 102 and
                        // the picker opens only after the user grants it.
                        if (ContextCompat.checkSelfPermission(EditActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    getString(R.string.permission_write_storage_rationale),
                                    102);
                        } else {
                            EasyImage.openGallery(EditActivity.this, 0);
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            });

            ((ImageView) findViewById(R.id.ivcamera)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraPanel.setVisibility(View.GONE);
                    editMode = 0;
                    titleText.setText(getResources().getString(R.string.editphoto));
                    setControlsClickable(true);
                    try {
                        // 2 marks the camera, so a grant in onRequestPermissionsResult opens the
                        // camera instead of the gallery.
                        ViewUtils.pickSource = 2;
                        if (ContextCompat.checkSelfPermission(EditActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    getString(R.string.permission_write_storage_rationale),
                                    102);
                        } else {
                            EasyImage.openCamera(EditActivity.this, 0);
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            });

            textPanel = findViewById(R.id.rltext);
            textRecycler = findViewById(R.id.rvtext);
            autofitText = findViewById(R.id.afltext);
            editText = findViewById(R.id.edtext);

            ((ImageView) findViewById(R.id.ivchangetext)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textRecycler.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            // Each keystroke copies the whole EditText content into autofitText, so the preview
            // stays in step while typing.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    autofitText.setText(charSequence.toString());
                }
            });

            ((ImageView) findViewById(R.id.ivchangefont)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches the panel from typing to the list and hides the keyboard; a new
                    // horizontal layout manager is set on each click.
                    textRecycler.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    hideKeyboard();
                    textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                }
            });

            ((ImageView) findViewById(R.id.ivchangecolor)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textRecycler.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    hideKeyboard();
                    textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    // Colours picked here change only the text colour, because font and text are
                    // passed as empty strings.
                    ColorListAdapter colorListAdapter = new ColorListAdapter(colorPalette, EditActivity.this);
                    textRecycler.setAdapter(colorListAdapter);
                    colorListAdapter.setColorPickListener(new ColorListAdapter.ColorPickListener() {
                        @Override
                        public void onColorPick(View view, String color) {
                            applyTextStyle(color, "", "");
                        }
                    });
                }
            });

            // Its tag holds the alignment state that cycleAlignment reads; it is set when a text
            // sticker opens the editor.
            alignButton = findViewById(R.id.ivalign);
            alignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cycleAlignment();
                }
            });
            // Its tag holds the shadow state, 0 or 1, read by toggleShadow.
            circleButton = findViewById(R.id.ivcircle);
            circleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleShadow();
                }
            });

            // The listener removes itself on the first layout pass, before building the panels, so
            // they are built once with real sizes. Both removal calls exist because
            // removeOnGlobalLayoutListener appeared in API 16 and replaced the older name.
            gridContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        gridContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        gridContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    setupMirrorPanels();
                }
            });

            // Fills selectRecycler right away, so the frame list is showing from the start.
            loadFrames();
        }
    }

    /** Handle back button: leaves the text or camera panel first, otherwise closes the activity. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // In modes 1 and 2 this returns false without calling super, so
        // Activity's own back handling is not started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In mode 0 the activity finishes, and super then also gets the key.
            if (editMode == 0) {
                keepResultFlag = false;
                finish();
            } else if (editMode == 1) {
                clearEditMode();
                editMode = 0;
                textPanel.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.editphoto));
                setControlsClickable(true);
                return false;
            } else if (editMode == 2) {
                // Unlike the back arrow, this path leaves the title as it was.
                editMode = 0;
                cameraPanel.setVisibility(View.GONE);
                setControlsClickable(true);
                return false;
            }
        }
        // Other keys and mode 0 fall through to the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 102 is shared by the gallery and camera buttons, and pickSource tells them apart.
        switch (requestCode) {
            case 102:
                // A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 1 opens the gallery and 2 the camera; any other value opens nothing.
                    if (ViewUtils.pickSource == 1) {
                        EasyImage.openGallery(this, 0);
                        break;
                    } else if (ViewUtils.pickSource == 2) {
                        EasyImage.openCamera(this, 0);
                        break;
                    } else if (ViewUtils.pickSource == 3) {
                    }
                }
                break;
            default:
                // Other request codes are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
