/*
 * Shows the edited picture held in ImageEditActivity.captureBitmap and lets the user go back or
 * share it, with a delayed rating prompt and a native ad beside it. onCreate binds the preview,
 * routes the Home and four share buttons to onClick, posts the rating check on handler and starts
 * loadNativeAd. onDestroy drops that post and destroys nativeAd, relying on onCreate having
 * created it. Sharing inserts the bitmap into MediaStore once and keeps the Uri in imageUri for
 * later taps. Whether the prompt appears again depends on the static AppPrefs.rateDialogDone flag
 * and the stored isRate boolean.
 */
package app.photo.video.editor.threedmirror.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.threedmirror.ImageEditActivity;
import app.photo.video.editor.threedmirror.R;
import app.photo.video.editor.threedmirror.helper.ActivityHelper;
import app.photo.video.editor.threedmirror.splashexit.util.AppPrefs;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    private int primaryColor;
    private String savePhotoText;
    private int whiteColor;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private LinearLayout adContainer;
    /**
     * Null until a share tap inserts the image, and still null if that insert fails, so the next
     * share tap tries again.
     */
    private Uri imageUri;
    /**
     * Created with this activity; it carries the delayed rating check, and onDestroy clears it.
     */
    private final Handler handler = new Handler();

    /**
     * Reads the primary and white colors from resources. savePhotoText keeps any non-empty value
     * it already has and otherwise takes the savephoto string, which is what happens on the first
     * call while the field is still null.
     */
    @SuppressLint("PrivateResource")
    private void applyIntentColors(Intent intent) {
        this.primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        this.whiteColor = ContextCompat.getColor(this, R.color.white);
        this.savePhotoText = !TextUtils.isEmpty(this.savePhotoText) ? this.savePhotoText : getResources().getString(R.string.savephoto);
    }

    /**
     * Builds a full-screen rating dialog that neither the back key nor an outside touch can close,
     * so only its close, rate, later and never controls end it.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_rate);
        ImageView closeButton = dialog.findViewById(R.id.icRateClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Close sets only the static in-memory flag and leaves the stored isRate value
                // alone.
                AppPrefs.rateDialogDone = true;
                dialog.dismiss();
            }
        });
        ImageView rateButton = dialog.findViewById(R.id.ivRate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Rate opens the store page, then records the answer both in the static flag and
                // in stored preferences, so the check in onCreate stops showing the prompt.
                SaveActivity.this.openPlayStore();
                AppPrefs.rateDialogDone = true;
                AppPrefs.putBoolean(SaveActivity.this, "isRate", true);
                dialog.dismiss();
            }
        });
        TextView laterText = dialog.findViewById(R.id.txtLater);
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Later dismisses without setting either flag, so the next creation of this screen
                // posts the prompt again.
                dialog.dismiss();
            }
        });
        TextView neverText = dialog.findViewById(R.id.txtNever);
        neverText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Never stores the same two flags as Rate but does not open the store.
                AppPrefs.rateDialogDone = true;
                AppPrefs.putBoolean(SaveActivity.this, "isRate", true);
                dialog.dismiss();
            }
        });
        final ImageView star1 = dialog.findViewById(R.id.ivStar1);
        final ImageView star2 = dialog.findViewById(R.id.ivStar2);
        final ImageView star3 = dialog.findViewById(R.id.ivStar3);
        final ImageView star4 = dialog.findViewById(R.id.ivStar4);
        final ImageView star5 = dialog.findViewById(R.id.ivStar5);
        // The stars only swap images: tapping star N fills stars 1 through N and blanks the rest,
        // so star 3 gives three filled and two blank; no rating value is kept.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_blank);
                star3.setImageResource(R.drawable.ic_star_blank);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_blank);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_fill);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_fill);
                star5.setImageResource(R.drawable.ic_star_fill);
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_save);
        applyIntentColors(getIntent());
        // The rate dialog is posted to appear 2000 ms after creation, on the main thread, unless it
        // was answered with Rate or Never, or closed in this run. onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Both flags are read when the runnable fires, not when it is posted, so an answer
                // recorded within the 2000 ms still suppresses the prompt.
                if (!AppPrefs.rateDialogDone && !AppPrefs.getBoolean(SaveActivity.this, "isRate")) {
                    SaveActivity.this.showRateDialog();
                }
            }
        }, 2000L);
        ActivityHelper.setUp(this);
        ActivityHelper.setUpWithValue(this, 10.0f);
        ((ImageView) findViewById(R.id.ivsharephoto)).setImageBitmap(ImageEditActivity.captureBitmap);
        // All five buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ivHome).setOnClickListener(this);
        findViewById(R.id.ivshare1).setOnClickListener(this);
        findViewById(R.id.ivshare2).setOnClickListener(this);
        findViewById(R.id.ivshare3).setOnClickListener(this);
        findViewById(R.id.ivsharemore).setOnClickListener(this);
        this.adContainer = findViewById(R.id.native_ad_container);
        // Loading starts only after adContainer is found, because the ad callback fills that
        // container.
        loadNativeAd();
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns its content Uri, or
     * null when insertImage fails.
     */
    public Uri saveBitmapToUri(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return url == null ? null : Uri.parse(url);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // This intent is built before the switch. The image goes into MediaStore on the first share
        // tap only, and later shares reuse its Uri; Home adds no gallery entry.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // Home is excluded, so leaving the screen never writes to MediaStore. If saveBitmapToUri
        // returns null, imageUri stays null and the next share tap retries the insert.
        if (imageUri == null && view.getId() != R.id.ivHome) {
            imageUri = saveBitmapToUri(ImageEditActivity.captureBitmap);
        }
        // After a failed insert this puts a null stream extra on the intent.
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        switch (view.getId()) {
            case R.id.ivHome:
                // Home reuses onBackPressed, so it also returns RESULT_OK.
                onBackPressed();
                return;
            case R.id.ivsharemore:
                // The chooser lists every app that can take the intent.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.ivshare1:
                // Each targeted share pins the intent to one fixed app package. If that app is
                // missing, startActivity throws ActivityNotFoundException, which this catch turns
                // into a toast.
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare2:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare3:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like Back, and the item is still passed on to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // A null token removes every pending callback and message, so the 2000 ms rating check
        // cannot open a dialog on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // nativeAd is set by loadNativeAd during onCreate, before this can run.
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // The caller sees success however this screen is left.
        setResult(RESULT_OK);
        finish();
    }

    public void openPlayStore() {
        // The market scheme hands the package id to whatever store app handles it; with none
        // installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void loadNativeAd() {
        // The placement id comes from the native_fb string resource, and each call replaces any
        // earlier NativeAd in the field.
        this.nativeAd = new NativeAd(this, getString(R.string.native_fb));
        this.nativeAd.setAdListener(new AdListener() {
            @Override // com.facebook.ads.AdListener
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged with its code and message, and the container is
                // left untouched.
                Log.i("jj", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override // com.facebook.ads.AdListener
            public void onAdLoaded(Ad ad) {
                // The container is shown only once this callback fills it.
                SaveActivity.this.adContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(SaveActivity.this);
                // The view is inflated without attaching and added by hand after the container is
                // cleared, so a second load replaces the old ad view instead of stacking it.
                SaveActivity.this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, SaveActivity.this.adContainer, false);
                if (SaveActivity.this.adContainer != null) {
                    SaveActivity.this.adContainer.removeAllViews();
                }
                SaveActivity.this.adContainer.addView(SaveActivity.this.nativeAdView);
                ImageView iconView = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_icon);
                TextView titleView = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_title);
                MediaView mediaView = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_media);
                TextView socialContextView = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView bodyView = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_body);
                Button callToActionButton = SaveActivity.this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
                // The texts come from the loaded ad, and the SDK fetches the icon image into
                // iconView.
                titleView.setText(SaveActivity.this.nativeAd.getAdTitle());
                socialContextView.setText(SaveActivity.this.nativeAd.getAdSocialContext());
                bodyView.setText(SaveActivity.this.nativeAd.getAdBody());
                callToActionButton.setText(SaveActivity.this.nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(SaveActivity.this.nativeAd.getAdIcon(), iconView);
                mediaView.setNativeAd(SaveActivity.this.nativeAd);
                ((LinearLayout) SaveActivity.this.nativeAdView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(SaveActivity.this, SaveActivity.this.nativeAd, true));
                // Only the title and the call-to-action button are registered as clickable, with
                // adContainer as the ad's view.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(callToActionButton);
                SaveActivity.this.nativeAd.registerViewForInteraction(SaveActivity.this.adContainer, clickableViews);
            }

            // Clicks and impressions need no local handling.
            @Override // com.facebook.ads.AdListener
            public void onAdClicked(Ad ad) {
            }

            @Override // com.facebook.ads.AdListener
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }
}
