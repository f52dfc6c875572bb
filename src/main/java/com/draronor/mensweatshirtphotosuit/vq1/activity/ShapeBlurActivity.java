/*
 * Displays the cut-out picture held in ImageUtils.cut_bitmap, with a blurred copy of it, inside
 * one MotionImageView masked by a shape. The user can change the shape, fetch more shapes from a
 * server, and save the result. At start the first frame and mask in FacadeData are loaded,
 * retrying every second, and showMaskView posts processShapeData to size and place the view. A
 * shape picked from the list or from FragmentShape goes through shapeSelectedListener, which swaps
 * the masks and reruns that layout. Saving renders the view to a file; onScanCompleted then leads
 * through confirmSaveAction and a possible interstitial ad to ImageViewActivity. Static counters
 * in AdsConfig and UpdateUtils.shapeData are shared with other screens and persist between visits.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.ShapesAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.FragmentShape;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.listener.ShapeSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BlurShapes;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FastBlur;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.MyMediaScannerConnectionClient;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.MotionImageView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShapeBlurActivity extends AppCompatActivity implements View.OnClickListener, MyMediaScannerConnectionClient.MediaScannerConnectionMaker {

    /**
     * Given to both the horizontal adapter and FragmentShape, so a pick from either place runs the
     * same code.
     */
    private ShapeSelectedListener shapeSelectedListener;
    /**
     * Read once in onCreate; processShapeData scales the image to the width and centres it
     * vertically within the height.
     */
    private int screenWidth, screenHeight;
    private RecyclerView recyclerViewShape;

    /**
     * mask is the alpha-only copy of the second image of a shape pair, and maskShadow is the first
     * image as loaded.
     */
    private Bitmap mask, maskShadow;

    private ProgressBar progressBar;

    /**
     * Alias of this, used as the Context inside lambdas and anonymous listeners.
     */
    private ShapeBlurActivity localActivity;
    /**
     * Null until the first successful fetch in verifyShapeData; each later fetch replaces it with
     * a new instance.
     */
    private FragmentShape fragmentShape;

    /**
     * Path of the most recent save; ImageViewActivity receives it as the "imgFilePath" extra.
     */
    private String imgFilePath;
    /**
     * isSaving blocks a second save while one is running. showingFragmentShape blocks a second
     * fetch while one is pending or the fragment is open.
     */
    private boolean isSaving, showingFragmentShape;

    private RelativeLayout relSnackBar;
    private LinearLayout bottomView;
    private RelativeLayout viewMotion;
    private MotionImageView motionImageView;

    private RelativeLayout relNoImage;


    @Override
    public void onScanCompleted(boolean success, boolean isSaved) {
        // Posted to the UI thread because the callback touches views. The toast and the next step
        // run whatever the two flags hold.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(localActivity, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
            confirmSaveAction();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take their data and listeners from this screen, so none is restored from
        // saved state: the screen builds them afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_image_shape);
       // Full-screen window. screenHeight is used later without subtracting a status bar.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenWidth = DeviceDimensionsHelper.getDisplayWidth(this);
        screenHeight = DeviceDimensionsHelper.getDisplayHeight(this);
        localActivity = this;

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        ImageButton imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);
        // API 23 and later take the theme-aware getColor(int, Theme); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imgSave.setBackgroundColor(getResources().getColor(R.color.color_theme_3d_shape, null));
        } else {
            imgSave.setBackgroundColor(getResources().getColor(R.color.color_theme_3d_shape));
        }
        relSnackBar = findViewById(R.id.relSnackBar);
        TextView txtConnection = findViewById(R.id.txtConnection);
        txtConnection.setText(getResources().getText(R.string.enable_connection));
        // The connection hint is hidden and never shown again in this class.
        txtConnection.setVisibility(View.GONE);

        relNoImage = findViewById(R.id.relNoImage);
        // Shown by processShapeData only when there is no cut image; tapping it goes to
        // changeImage.
        relNoImage.setVisibility(View.GONE);
        relNoImage.setOnClickListener(this);

        viewMotion = findViewById(R.id.viewMotion);
        bottomView = findViewById(R.id.bottomView);

        // One MotionImageView serves every shape change. Only its images are replaced, never the
        // view itself.
        motionImageView = new MotionImageView(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewShape = findViewById(R.id.recyclerViewShape);
        recyclerViewShape.setLayoutManager(layoutManager);


        // Scroll animation for the shape list; if it fails to set up, the list still works without
        // it.
        try {
            JazzyRecyclerViewScrollListener jazzyListener = new JazzyRecyclerViewScrollListener();
            jazzyListener.setTransitionEffect(5);
            recyclerViewShape.addOnScrollListener(jazzyListener);
        } catch (Exception ignored) {
        }

        // Runs when a shape is picked in the list or in FragmentShape. The mask fields change
        // and the view is rebuilt only when both images load.
        shapeSelectedListener = (position, shape1, shape2, showShape) -> {
            progressBar.setVisibility(View.VISIBLE);
            // loadImageSync blocks the calling thread. A failed or out-of-memory load leaves its
            // bitmap null instead of crashing.
            Bitmap mask1 = null, mask2 = null;
            try {
                mask1 = ImageLoader.getInstance().loadImageSync(shape1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mask2 = ImageLoader.getInstance().loadImageSync(shape2);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The two-argument setImages swaps only the masks, so the picture and blurred copy set
            // by processShapeData stay.
            if (mask1 != null && mask2 != null) {
                mask = mask2.extractAlpha();
                maskShadow = mask1;
                motionImageView.setImages(mask, maskShadow);
                motionImageView.invalidate();
            }

            // Picking a shape inside the fragment closes it and clears the flag, so "more shapes"
            // can be tapped again.
            if (fragmentShape != null && fragmentShape.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
                showingFragmentShape = false;
            }
            // showMaskView reruns processShapeData, which derives mask again from mask2 and resets
            // all five images.
            if (mask1 != null && mask2 != null) showMaskView(mask1, mask2);
            else progressBar.setVisibility(View.GONE);
            // Rebuilds the adapter and scrolls it to the picked position, so the list matches a
            // pick made in the fragment.
            if (showShape) showShapeEditor(position);
        };

        findViewById(R.id.moreShapeImageView).setOnClickListener(this);
        findViewById(R.id.moreShapeTextView).setOnClickListener(this);
        findViewById(R.id.moreShapeView).setOnClickListener(this);


        // The list is filled before the picture loads, so shapes show at once.
        showShapeEditor(0);
        startImageProcess1();
    }

    //    loadImage
    private void startImageProcess1() {
        // Loads frame 0 on the UI thread. A null result, or an empty list throwing out of get(0),
        // retries every 1000 ms with no limit.
        try {
            progressBar.setVisibility(View.VISIBLE);
            Bitmap bmp = null;
            try {
                bmp = ImageLoader.getInstance().loadImageSync(FacadeData.listBlurShapeFrame.get(0));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bmp != null) {
                startImageProcess2(bmp);
            } else {
                // postDelayed on a view runs the retry on the UI thread through that view's
                // handler.
                progressBar.postDelayed(this::startImageProcess1, 1000);
            }


        } catch (Exception ignored) {
            progressBar.postDelayed(this::startImageProcess1, 1000);
        }
    }

    private void startImageProcess2(Bitmap bmp) {
        final Bitmap[] mask2 = {null};
        try {
            // Mask 0 pairs with frame 0, in the same roles as shape2 and shape1 in the listener.
            mask2[0] = ImageLoader.getInstance().loadImageSync(FacadeData.listBlurShapeMask.get(0));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (mask2[0] != null) {
                showMaskView(bmp, mask2[0]);
            } else {
                // Retries only the mask; the frame already loaded is reused rather than fetched
                // again.
                progressBar.postDelayed(() -> startImageProcess2(bmp), 1000);
            }
        } catch (Exception ignored) {
            progressBar.postDelayed(() -> startImageProcess2(bmp), 1000);
        }
    }

    /**
     * Runs 500 ms after showMaskView posts it. Both masks are used without a null check; both
     * callers reach here only once both loaded.
     */
    private void processShapeData(Bitmap mask1, Bitmap mask2) {
        RelativeLayout.LayoutParams params;
        if (ImageUtils.cut_bitmap != null) {

            // viewMotion is sized from the resized bitmap's own width and height, not from the
            // screen.
            Bitmap bmp = ImageUtils.resizeBitmapByWidth(ImageUtils.cut_bitmap, screenWidth);
            // The blurred copy of the same bitmap is passed to MotionImageView as its fourth
            // image.
            Bitmap shapeBmp = FastBlur.doBlur(bmp, 20);
            viewMotion.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int viewWidth = bmp.getWidth();
            int viewHeight = bmp.getHeight();


            mask = mask2.extractAlpha();
            maskShadow = mask1;

            motionImageView.setImages(bmp, mask, maskShadow, shapeBmp, null);
            params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            viewMotion.setLayoutParams(params);
            viewMotion.setX(0);
            // Top offset is half the space left above bottomView. With height 1920, bottomView 300
            // and viewHeight 1080: (1620 - 1080) >> 1 = 270.
            float wid = (((screenHeight - bottomView.getHeight()) - viewHeight) >> 1);
            // If the image is taller than the space, for example viewHeight 1800 giving -90, the
            // top is placed at half the free height instead (1620 >> 1 = 810).
            if (wid < 0) {
                wid = (((screenHeight - bottomView.getHeight())) >> 1);
            }
            viewMotion.setY(wid);
            // motionImageView is created once and added on every pass. A second add of a view
            // that already has a parent throws, and the catch keeps the first attachment.
            try {
                viewMotion.addView(motionImageView);
            } catch (Exception ignored) {
            }
            progressBar.setVisibility(View.GONE);
        } else {
            // No cut image: progressBar stays visible and the no-image prompt appears.
            relNoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither resultCode nor data is checked, so any return from request 100 opens the shape
        // fragment and any return from 400 opens the viewer.
        if (requestCode == 100) {
            startFragmentShape();
        } else if (requestCode == 400) {
            startImageViewActivity();
        }
    }

    private void showMaskView(final Bitmap mask1, final Bitmap mask2) {
        bottomView.setVisibility(View.VISIBLE);
        // processShapeData reads bottomView.getHeight(), which stays 0 until a layout pass. The
        // 500 ms post runs it after bottomView is made visible.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> processShapeData(mask1, mask2), 500);
    }

    private void showShapeEditor(int position) {
        // Local shapes from BlurShapes plus the FacadeData icon, frame and mask lists feed a new
        // adapter on each call.
        BlurShapes shapesData = new BlurShapes();
        ArrayList<ShapeData.ShapeSub> listShape = shapesData.getAllImagesData(this);
        ShapesAdapter shapesAdapter = new ShapesAdapter(this, R.drawable.shape_blur_stroke_visible,
                0, listShape, FacadeData.listBlurShapeIcon, FacadeData.listBlurShapeFrame,
                FacadeData.listBlurShapeMask, shapeSelectedListener);
        recyclerViewShape.setAdapter(shapesAdapter);
        recyclerViewShape.smoothScrollToPosition(position);
    }

    private void changeImage() {
        // Needs storage permission first; relSnackBar hosts the rationale. Without the grant the
        // lambda does not run.
        PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale),
                () -> {
                    try {
                        // A static flag tells the next screens which editor to return to. This
                        // activity then finishes, and any failure is swallowed.
                        MainActivity.fragmentType = MainActivity.FragmentType.BLUR_3D;
                        AppController.getInstance().getFolderList();
                        Intent mainActivityIntent = new Intent(localActivity, PicsSelectActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainActivityIntent);
                        finish();
                    } catch (Exception ignored) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSave:
                saveImage();
                break;
            case R.id.moreShapeTextView:
            case R.id.moreShapeImageView:
            case R.id.moreShapeView:
                // Fetching shapes needs the network, so offline taps only get a toast.
                if (ConnectivityChangeReceiver.isConnected()) {
                    // Repeated taps do nothing until a failure path, a shape pick or the back
                    // button resets the flag.
                    if (!showingFragmentShape) {
                        showingFragmentShape = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchShapeData();
                    }
                } else {
                    Toast.makeText(localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.relNoImage:
                changeImage();
                break;
        }
    }

    /**
     * qctfbCount cycles 0, 1, 2 across calls. At 0 a full-screen ad activity may be shown, and its
     * result later opens the fragment. At 1 the fragment opens directly. At 2 the fragment opens
     * after a loaded Facebook interstitial, or at once without one.
     */
    private void confirmMoreShapeAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.qctfbCount == 0) {
                if (UpdateUtils.fullAdData != null) {
                    // fullqctAdCount chooses one of three ad screens and advances afterwards: 1 →
                    // basic then 2, 2 → gradient then 3, 3 → reset to 0 with round-rect then 1.
                    if (AdsConfig.fullqctAdCount == 1) {
                        Intent adIntent = new Intent(this, FullScreenAdBasic.class)
                                .putExtra("resultCode", 100);
                        startActivityForResult(adIntent, 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        Intent adIntent = new Intent(this, FullScreenAdGradient.class)
                                .putExtra("resultCode", 100);
                        startActivityForResult(adIntent, 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        Intent adIntent = new Intent(this, FullScreenAdRoundRect.class)
                                .putExtra("resultCode", 100);
                        startActivityForResult(adIntent, 100);
                    }
                    AdsConfig.fullqctAdCount += 1;
                } else {
                    startFragmentShape();
                }

            } else if (AdsConfig.qctfbCount == 2) {
                // With a loaded interstitial, the fragment opens from the listener on dismiss or
                // on error; otherwise it opens at once.
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            startFragmentShape();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startFragmentShape();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    startFragmentShape();
                }
            } else {
                startFragmentShape();
            }
            // Advances only when online, wrapping 0 → 1 → 2 → 0.
            AdsConfig.qctfbCount += 1;
            if (AdsConfig.qctfbCount > 2) {
                AdsConfig.qctfbCount = 0;

            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Online, fbStCount chooses the step before the viewer: 0 a loaded Facebook interstitial, 2 a
     * StartApp interstitial, 1 straight on. Offline it goes straight on and the counter stays.
     */
    private void confirmSaveAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.fbStCount == 0) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            startImageViewActivity();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startImageViewActivity();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    startImageViewActivity();
                }
            } else if (AdsConfig.fbStCount == 2) {
                // Both adHidden and adNotDisplayed continue to the viewer, so the save flow moves
                // on whether or not the ad appears.
                AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        startImageViewActivity();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        startImageViewActivity();
                    }
                });
            } else {
                startImageViewActivity();
            }
            // Same wrap as qctfbCount: 0 → 1 → 2 → 0.
            AdsConfig.fbStCount += 1;
            if (AdsConfig.fbStCount > 2) {
                AdsConfig.fbStCount = 0;

            }
        } else {
            startImageViewActivity();
        }
    }

    private void startImageViewActivity() {
        // The viewer gets the saved path, this screen's theme colour as the share colour, and
        // portrait orientation.
        Intent imageViewActivityIntent = new Intent(getApplicationContext(), ImageViewActivity.class);
        imageViewActivityIntent.putExtra("fromFrames", true);
        imageViewActivityIntent.putExtra("imgFilePath", imgFilePath);
        imageViewActivityIntent.putExtra("shareColor", R.color.color_theme_3d_shape);
        imageViewActivityIntent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        startActivity(imageViewActivityIntent);
        Handler mHandler = new Handler();
        // isSaving clears 2 s after the viewer opens, so taps in between do not start another
        // save.
        mHandler.postDelayed(() -> isSaving = false, 2000);
    }

    /**
     * The bitmap is rendered from motionImageView. Only a null bitmap or an exception clears
     * isSaving here; on success it stays set until startImageViewActivity runs after the scan
     * callback. imgFilePath is set even when the bitmap was null.
     */
    private void saveImage() {
        // If no output file can be made, nothing happens and isSaving is left unchanged.
        File file = FileUtil.getOutputMediaFile(this);
        if (file != null) {
            try {
                if (!isSaving) {
                    isSaving = true;
                    Bitmap bitmap = motionImageView.createBitmap();
                    progressBar.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        // On success the flow continues in onScanCompleted; until then progressBar
                        // stays visible and isSaving stays set.
                        ImageUtils.savePhotoWithFlag(this, file, bitmap, false, false);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        isSaving = false;
                    }
                    imgFilePath = file.getAbsolutePath();
                }
                // Runs on every save tap, even when isSaving skipped the save above.
                File file1 = new File(Environment.getExternalStorageDirectory().toString() + "/bichooser");
                ImageUtils.deleteDirectory(file1);
            } catch (Exception ex) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                isSaving = false;
                ex.printStackTrace();
            }
        }
    }


    /**
     * Sends the ids of shapes already held locally and shows the fetched list in FragmentShape.
     */
    private void fetchShapeData() {
        Gson gSon = new Gson();
        BlurShapes objShapes = new BlurShapes();
        ArrayList<ShapeData.ShapeSub> shapeSubs = objShapes.getAllImagesData(this);
        ArrayList<Integer> tempData = new ArrayList<>();
        for (int i = 0; i < shapeSubs.size(); i++)
            tempData.add(shapeSubs.get(i).getShapeId());

        JsonObject jsonObject = UpdateUtils.createJsonObject("BlurShapes", tempData);
        // The request path includes the package name. enqueue runs it in the background, and
        // Retrofit on Android delivers callbacks on the main thread.
        ApiClient.getClient().create(ApiInterface.class).getUrlData("http://shapes.example/api/public/" + getPackageName() + "/" +
                "BlurShape", jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // string() reads the whole body at once; a read or parse failure goes to
                        // the catch below.
                        String rootArray = response.body().string();
                        // Stored in the static UpdateUtils.shapeData, replacing any earlier
                        // result.
                        UpdateUtils.shapeData = gSon.fromJson(rootArray, ShapeData.class);
                        verifyShapeData();
                    } else {
                        // Retrofit gives a null body for a non-success response. The flag is reset
                        // so the user can tap again, and no dialog is shown here.
                        showingFragmentShape = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Parse or read failure: reset the flag, hide progress and show the no-data
                    // dialog, whose buttons do nothing.
                    showingFragmentShape = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogHelper.showNoDataDialog(ShapeBlurActivity.this, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                        ex.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failure takes the same path: reset, hide progress and show the no-data
                // dialog.
                showingFragmentShape = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogHelper.showNoDataDialog(ShapeBlurActivity.this, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        });
    }

    //verify_shape_data
    private void verifyShapeData() {
        // A missing or empty blur-shape list counts as failure, like the error paths in
        // fetchShapeData.
        if (UpdateUtils.shapeData == null || UpdateUtils.shapeData.listBlurShape == null ||
                UpdateUtils.shapeData.listBlurShape.size() == 0) {
            showingFragmentShape = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showNoDataDialog(ShapeBlurActivity.this, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            // The fragment is built here but attached only later by startFragmentShape, possibly
            // after an ad.
            fragmentShape = new FragmentShape(shapeSelectedListener,
                    false, 0, UpdateUtils.shapeData.listBlurShape, false);
            progressBar.setVisibility(View.GONE);
            // From here an ad may run first; startFragmentShape follows directly or from an ad
            // callback.
            confirmMoreShapeAction();
        }
    }

    private void startFragmentShape() {
        // add, not replace. commitAllowingStateLoss avoids the exception a normal commit throws
        // after state is saved, for example when returning from an ad screen.
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, fragmentShape).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the shape fragment and re-enables the "more shapes" button; only
        // without it does the quit dialog appear.
        if (fragmentShape != null && fragmentShape.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
            showingFragmentShape = false;
        } else {
            try {
                DialogHelper.confirmGetDataDialog(localActivity, "Do You Wants to Quite Current Page Editor?", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive button leaves. System.gc is a request to the runtime,
                        // and finish then closes the screen.
                        System.gc();
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }
}
