/*
 * Lets the user feather the edges of the shared ImageUtils.edit_bitmap with a seek bar, then hands
 * off to the next editing screen. Each seek-bar change blurs the image's alpha and builds a grown
 * and a shrunken copy of that blur. A worker thread, running behind a progress dialog, then masks
 * the full-color copy orgBit by both copies, and the result goes to the static bitmap and to
 * main_img. Saving first captures main_img into ImageUtils.cut_bitmap. It then runs an ad rotation
 * kept in AdsConfig counters, and each path continues in startSaveImage: directly, from an ad
 * listener, or from onActivityResult.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

public class FeatherActivity extends Activity implements View.OnClickListener {
    /**
     * Full-color copy of edit_bitmap that supplies the pixels painted through the masks;
     * processBlurEffect replaces it with a version scaled to the input's size.
     */
    private Bitmap orgBit;
    private Bitmap logo = null;
    private FeatherActivity localActivity;
    private ImageView main_img;
    /**
     * Latest feathered result shown in main_img; being static it is shared by every instance of
     * this activity.
     */
    private static Bitmap bitmap = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_img_back).setOnClickListener(this);
        findViewById(R.id.save_layout).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);
        main_img = findViewById(R.id.main_img);
        try {
            // Both copies are new mutable ARGB_8888 bitmaps, so drawing into them leaves the
            // shared edit_bitmap unchanged.
            orgBit = ImageUtils.edit_bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = ImageUtils.edit_bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        main_img.post(() -> {
            try {
                main_img.setImageBitmap(ImageUtils.edit_bitmap);
            } catch (Exception ignore) {
            }
        });
        SeekBar BlurRadius = findViewById(R.id.seek_bar);
        // Progress is set before the listener is attached, so opening the screen does not start a
        // blur.
        BlurRadius.setProgress(1);
        BlurRadius.setOnSeekBarChangeListener(new blurSeekBar());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_img_back:
                finish();
                break;
            case R.id.save_layout:
            case R.id.save_image_btn:
                // The view is captured before any ad or next screen starts, so the stored image is
                // the one currently displayed.
                main_img.invalidate();
                getBitmapFromView(main_img);
                confirmSaveAction();
                break;
        }

    }

    /**
     * When online, AdsConfig.fbStCount runs 0, 1, 2 and wraps. At 0 the loaded Facebook
     * interstitial is shown and saving waits for its dismissal or error. At 1 saving starts at
     * once. At 2 one of the in-house full-screen ads opens and saving waits for onActivityResult.
     * When offline, or when no ad is ready, saving starts directly.
     */
    private void confirmSaveAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.fbStCount == 0) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startSaveImage();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            startSaveImage();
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
                    });
                } else {
                    startSaveImage();
                }
            } else if (AdsConfig.fbStCount == 2) {
                if (UpdateUtils.fullAdData != null) {
                    // fullqctAdCount picks the ad layout and cycles 1, 2, 3: at 3 it is set to 0,
                    // so the increment below brings it back to 1.
                    if (AdsConfig.fullqctAdCount == 1) {
                        startActivityForResult(new Intent(this, FullScreenAdBasic.class)
                                .putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(this, FullScreenAdGradient.class)
                                .putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(this, FullScreenAdRoundRect.class)
                                .putExtra("resultCode", 100), 100);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    startSaveImage();
                }
            } else {
                startSaveImage();
            }
            // Advances after every online save whichever branch ran; for example 2 becomes 3 and
            // is wrapped to 0.
            AdsConfig.fbStCount++;
            if (AdsConfig.fbStCount > 2) {
                AdsConfig.fbStCount = 0;
            }
        } else {
            startSaveImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked. The ad screens return their resultCode extra (100
        // here) from the close button or a tap, and RESULT_CANCELED from the back key, and saving
        // proceeds in both cases.
        if (requestCode == 100) {
            startSaveImage();
        }
    }

    private void startSaveImage() {
        // Picks the next screen from MainActivity.fragmentType; any other value opens nothing and
        // this screen stays.
        switch (MainActivity.fragmentType) {
            case PHOTO_EDIT:
                startActivity(new Intent(localActivity, ImageEditingActivity.class));
                break;
            case BLUR_3D:
                startActivity(new Intent(localActivity, ShapeBlurActivity.class));
                break;
            case BLUR_SHAPE:
                startActivity(new Intent(localActivity, ShapeBwActivity.class));
                break;
        }
    }

    /**
     * The progress value serves both as the blur radius and as the number of pixels the masks grow
     * and shrink by.
     */
    class blurSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skipping 0 keeps a zero radius from reaching BlurMaskFilter; the original image
            // comes back only when the bar is released at 0, in onStopTrackingTouch.
            if (progress != 0) {
                try {
                    // Every run starts from the unmodified edit_bitmap, not from the previous
                    // result, so successive changes never stack.
                    processingBitmap_Blur(ImageUtils.edit_bitmap, seekBar.getProgress());
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                if (seekBar.getProgress() == 0) {
                    bitmap = ImageUtils.edit_bitmap;
                    main_img.setImageBitmap(bitmap);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The worker stores its result in a one-element array because a lambda cannot assign a local.
     * Its dismiss call is delivered on the UI thread, which is still inside this method when the
     * listener is set, so the listener is in place and publishes the image on the UI thread. The
     * parameter shadows the static field, hence the qualified FeatherActivity.bitmap.
     */
    private void processingBitmap_Blur(final Bitmap bitmap, final int radius) {
        final ProgressDialog applyingEffectProgressDialog = ProgressDialog.show(this, "",
                getString(R.string.processing_image), true);
        applyingEffectProgressDialog.setCancelable(false);
        final Bitmap[] tempBitmap = new Bitmap[1];
        Thread myThread = new Thread(() -> {
            tempBitmap[0] = processBlurEffect(bitmap, radius);
            applyingEffectProgressDialog.dismiss();
        });
        myThread.start();
        applyingEffectProgressDialog.setOnDismissListener(dialog -> {
            FeatherActivity.bitmap = tempBitmap[0];
            main_img.setImageBitmap(FeatherActivity.bitmap);
        });
    }

    // Feathers the edges: the image is masked by a grown blurred alpha, then by a shrunken one
    private Bitmap processBlurEffect(Bitmap originalImage, int blurRadius) {
        Bitmap blurMaskedImage = null;
        Bitmap croppedImage = null;
        try {
            croppedImage = Bitmap
                    .createBitmap(originalImage.getWidth(),
                            originalImage.getHeight(),
                            originalImage.getConfig());
            // Matching orgBit to the input's size keeps the masks and the color source aligned
            // when all are drawn at (0, 0).
            orgBit = Bitmap.createScaledBitmap(orgBit, originalImage.getWidth(),
                    originalImage.getHeight(), false);
            // SRC_IN keeps the source scaled by the destination's alpha. The first pass therefore
            // keeps orgBit only inside the grown mask, and the second keeps that result only
            // inside the shrunken mask, so the final edge fades over the blur width.
            Bitmap[] blurMaskBitmap = getBlurAlpha(originalImage, blurRadius);
            Canvas canvas1 = new Canvas();
            canvas1.setBitmap(croppedImage);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            canvas1.drawBitmap(blurMaskBitmap[1], 0f, 0f, paint1);
            paint1.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(orgBit, 0f, 0f, paint1);
            blurMaskedImage = Bitmap.createBitmap(originalImage.getWidth(),
                    originalImage.getHeight(), originalImage.getConfig());
            Canvas canvas = new Canvas();
            canvas.setBitmap(blurMaskedImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(blurMaskBitmap[0], 0f, 0f, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedImage, 0f, 0f, paint);
            blurMaskBitmap[0].recycle();
            blurMaskBitmap[1].recycle();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return blurMaskedImage;
    }

    /**
     * Returns {shrunken, grown} copies of the blurred alpha: index 0 is the inner mask and index 1
     * the outer one, matching how processBlurEffect uses them.
     */
    private Bitmap[] getBlurAlpha(Bitmap originalImage, int blurRadius) {
        Bitmap[] bitmap = new Bitmap[2];
        Bitmap blurAlpha = Bitmap.createBitmap(originalImage.getWidth(),
                originalImage.getHeight(), originalImage.getConfig());
        // extractAlpha keeps only the alpha channel, so the blur softens the outline alone; only
        // the resulting alpha matters to the SRC_IN passes.
        Bitmap alpha = originalImage.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurAlpha);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0f, 0f, paint);
        bitmap[0] = getResizedAlpha(blurAlpha, blurRadius);
        bitmap[1] = getResizedAlphaInc(blurAlpha, blurRadius);
        return bitmap;
    }

    /**
     * Shrinks the mask by intensity on each side and centers it. For a 500x400 mask and intensity
     * 10, the copy is 480x380 drawn at (10, 10), so the blurred edge moves 10 pixels inward.
     */
    private Bitmap getResizedAlpha(Bitmap alpha, int intensity) {
        Bitmap resized = Bitmap.createBitmap(alpha.getWidth(),
                alpha.getHeight(), alpha.getConfig());
        Bitmap resampled = Bitmap.createScaledBitmap(alpha,
                alpha.getWidth() - (intensity * 2),
                alpha.getHeight() - (intensity * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(resized);
        canvas.drawBitmap(resampled, intensity, intensity, null);
        return resized;
    }

    /**
     * Grows the mask and draws it at (-intensity, -intensity) so the overflow is clipped. For
     * 500x400 and 10 it scales to 520x420, so the edge moves 10 pixels outward.
     */
    private Bitmap getResizedAlphaInc(Bitmap alpha, int intensity) {
        Bitmap resized = Bitmap.createBitmap(alpha.getWidth(),
                alpha.getHeight(), alpha.getConfig());
        Bitmap resampled = Bitmap.createScaledBitmap(alpha,
                alpha.getWidth() + (intensity * 2),
                alpha.getHeight() + (intensity * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(resized);
        canvas.drawBitmap(resampled, -intensity, -intensity, null);
        return resized;
    }

    @Override
    protected void onDestroy() {
        // Only orgBit and logo are recycled here; the static bitmap and edit_bitmap are left as
        // they are.
        if (orgBit != null) {
            orgBit.recycle();
            orgBit = null;
        }
        if (logo != null) {
            logo.recycle();
            logo = null;
        }
        super.onDestroy();

    }

    /**
     * Renders the background and then the view into a new ARGB_8888 bitmap of the view's current
     * size, and stores it in ImageUtils.cut_bitmap instead of returning it.
     */
    private void getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        ImageUtils.cut_bitmap = returnedBitmap;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
