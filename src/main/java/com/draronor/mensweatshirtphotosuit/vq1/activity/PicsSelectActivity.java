/*
 * Lets the user pick a photo from a list of albums and a three-column image grid, then hands it
 * either to the pencil sketch screen or to a crop screen. After cropping, the image is compressed
 * to a bitmap in ImageUtils and the cut-paste screen opens. The static counters in AdsConfig
 * decide whether an ad comes first. Banner and pulsing icon ads are filled from UpdateUtils data
 * on start and resume. bindView must run before init, and init before addListener, because each
 * step uses views or adapters the previous one set.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.R.id;
import com.draronor.mensweatshirtphotosuit.vq1.R.string;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.AlbumsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.PicsArrangeAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageModel;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

/**
 * Stays the click listener for every ad view, so onClick tells them apart by view id.
 */
public class PicsSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvAlbum;
    private RecyclerView rvAlbumImages;
    private Toolbar toolbar;
    /**
     * Set in onPause and cleared in onResume, so the grid refreshes only when coming back to the
     * screen, not on first show.
     */
    private boolean isPause = false;
    private AlbumsAdapter albumAdapter;
    private PicsArrangeAdapter albumImagesAdapter;

    private AppController application;
    /**
     * Always this activity, kept so listener bodies and anonymous classes can pass it as a
     * Context.
     */
    private PicsSelectActivity localActivity;
    private RelativeLayout llAdView;
    private ImageView imgAd;
    private ImageView imgAppIcon2;
    private TextView txtAppName2, txtDescription2, txtInstallsbanner, txtRatingbanner;
    private RelativeLayout adView, qctbanner;
    /**
     * Filled by showQCTBannerAds on each resume and read by onClick; until then, taps on the
     * banner do nothing.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;
    private Button btninstall;
    private Uri fulluri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);
        // The flags are applied after the layout is set, so the content shows full screen with no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        application = AppController.getInstance();
        localActivity = this;
        bindView();
        init();
        addListener();
        final Animation zoomoutimgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoominimgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        llAdView = findViewById(id.llAdView);
        imgAd = findViewById(id.imgAd);
        imgAd.setOnClickListener(this);

        // The two listeners below start each other's animation when one ends, so the ad box pulses
        // in and out until the activity goes away. Attaching them just after the first start still
        // works because the end callback comes later on the main thread.
        llAdView.startAnimation(zoominimgAnimation);
        zoominimgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomoutimgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomoutimgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoominimgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The index moves forward before it is read, so each resume shows the next circle ad. With 3
     * ads and the count at 2, it becomes 3, wraps to 0, and ad 0 is loaded.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        // Reaching or passing the size resets the count, so the index stays below it even when the
        // list shrinks between calls.
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);

        String advpic = "http://ads.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(advpic).into(imgAd);
    }


    /**
     * Needs toolbar, rvAlbum and rvAlbumImages from bindView already set, or setSupportActionBar
     * and the RecyclerView setup would get null views.
     */
    private void init() {
        setSupportActionBar(toolbar);
        imgAppIcon2 = findViewById(id.imgAppIconbanner);
        imgAppIcon2.setOnClickListener(this);
        txtAppName2 = findViewById(id.txtAppNamebanner);
        txtAppName2.setOnClickListener(this);
        txtDescription2 = findViewById(id.txtDescriptionbanner);
        txtDescription2.setOnClickListener(this);
        btninstall = findViewById(id.btnInstall2);
        btninstall.setOnClickListener(this);

        txtRatingbanner = findViewById(id.txtRatingbanner);
        txtRatingbanner.setOnClickListener(this);
        txtInstallsbanner = findViewById(id.txtInstallsbanner);
        txtInstallsbanner.setOnClickListener(this);
        qctbanner = findViewById(id.qctbanner);
        qctbanner.setOnClickListener(this);

        // Both adapters take the activity itself; addListener later attaches their click
        // callbacks, so it must run after this.
        albumAdapter = new AlbumsAdapter(this);
        albumImagesAdapter = new PicsArrangeAdapter(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        rvAlbum.setLayoutManager(mLayoutManager);
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        rvAlbum.setAdapter(albumAdapter);

        // Lays out the images three per row.
        rvAlbumImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvAlbumImages.setItemAnimator(new DefaultItemAnimator());
        rvAlbumImages.setAdapter(albumImagesAdapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is hidden, so the toolbar shows only the up arrow, which
            // onOptionsItemSelected turns into a back press.
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }

    private void bindView() {
        rvAlbum = findViewById(id.rvAlbum);
        rvAlbumImages = findViewById(id.rvImageAlbum);
        toolbar = findViewById(id.toolbar);
    }

    private void addListener() {
        // A tap on an album only tells the grid adapter to rebind its cells; this callback does
        // not pass the chosen album to it.
        albumAdapter.setOnItemClickListener((view, obj) -> {
            albumImagesAdapter.notifyDataSetChanged();
        });
        albumImagesAdapter.setOnItemClickListener((view, obj) -> {
            // The mode chosen on MainActivity decides where the picked image goes.
            switch (MainActivity.fragmentType) {
                case PENCIL_SKETCH:
                    String[] titles = new String[]{"CROP"};
                    // The Uri is passed through the static FileUtil field rather than the intent,
                    // so PencilSketchActivity must read it from there.
                    FileUtil.selectedImageUri = Uri.parse("file://" + ((ImageModel) obj).getImagePath());
                    Intent intent = new Intent(this, PencilSketchActivity.class);
                    intent.putExtra("isFromMain", true);
                    intent.putExtra("tool_title", titles);
                    startActivity(intent);
                    // Finishing takes this picker off the back stack, so back from the sketch
                    // screen does not return here.
                    finish();
                    break;
                default:
                    // Opens the crop screen for the file path with guide lines on. Its result
                    // returns to onActivityResult under the crop request code.
                    CropImage.activity(Uri.parse("file://" + ((ImageModel) obj).getImagePath()))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                    break;
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop screen's result comes back under its request code. Only a RESULT_OK crop goes
        // on. A cancelled crop leaves the user in the picker.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                confirmCropAction(result.getUri());
            }
        }
        // 100 is the request code the full-screen ads are started with in confirmCropAction. The
        // saved fulluri goes on whatever result code the ad screen returns.
        if (requestCode == 100) {
            doneCropAction(fulluri);
        }
    }


    /**
     * Runs every cropped image through a three-step cycle kept in AdsConfig.fbQctCount while
     * online. Step 0 shows an interstitial if one is loaded. Step 1 goes on at once. Step 2 shows
     * one of the full-screen ad screens. Offline, it goes straight on and the cycle does not move.
     */
    private void confirmCropAction(Uri uri) {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.fbQctCount == 0) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {

                    // Processing is left to the listener: the crop result goes on only after the
                    // ad is dismissed or fails, not when this call returns.
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            doneCropAction(uri);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            doneCropAction(uri);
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
                    doneCropAction(uri);
                }
            } else if (AdsConfig.fbQctCount == 2) {
                if (UpdateUtils.fullAdData != null) {
                    // kept for onActivityResult once the full screen ad returns
                    fulluri = uri;
                    // Rotates the full-screen layouts 1, 2, 3. At 3 the count is set to 0, and the
                    // increment below brings it back to 1, so the next one is Basic again.
                    if (AdsConfig.fullqctAdCount == 1) {
                        startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    doneCropAction(uri);
                }
            } else {
                doneCropAction(uri);
            }
            // Moves to the next step whichever branch ran: 0 then 1 then 2, and from 3 back to 0.
            AdsConfig.fbQctCount++;
            if (AdsConfig.fbQctCount > 2) {
                AdsConfig.fbQctCount = 0;
            }
        } else {
            doneCropAction(uri);
        }
    }

    /**
     * Compresses the cropped file into a bitmap and stores it in two static ImageUtils fields for
     * the next screen, then opens CutPasteActivity and closes this one.
     */
    private void doneCropAction(Uri uri) {
        try {
            if (uri.getPath() != null) {
                ImageUtils.compressedPhoto = new Compressor(localActivity).compressToBitmap(new File(uri.getPath()));
                // Both fields point to the same Bitmap object, so a change made through either one
                // is seen through the other.
                ImageUtils.bits = ImageUtils.compressedPhoto;
                startActivity(new Intent(localActivity, CutPasteActivity.class));
                finish();
            } else {
                // With no file path there is nothing to compress, so the user sees a generic error
                // and the picker closes.
                Toast.makeText(localActivity, getString(string.generic_error_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (IOException e) {
            // On an IOException nothing navigates: the user sees the generic error and stays on
            // the picker.
            e.printStackTrace();
            Toast.makeText(localActivity, getString(string.generic_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception in the ad setup, such as missing ad lists, is caught here so resuming the
        // screen never crashes on it.
        try {
            if (isPause) {
                isPause = false;
                albumImagesAdapter.notifyDataSetChanged();
            }
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null) {
                    // Picks the next banner ad each time the screen resumes, so returning to it
                    // rotates the banner.
                    showQCTBannerAds();
                    if (UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                        showBlinkingAds();
                    } else {
                        // The pulsing icon box is hidden whenever there is no connection, no ad
                        // data, or an empty circle-ad list.
                        llAdView.setVisibility(View.GONE);
                    }
                } else {
                    llAdView.setVisibility(View.GONE);
                }
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clears banner views added in onStart; otherwise each stop and restart would add
            // another banner into adView.
            adView.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // adView is looked up here rather than in onCreate, and onStop relies on this having run
        // first.
        adView = findViewById(id.adView);
        try {
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                qctbanner.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries banners in a fixed order. The Facebook banner comes first. If it fails, the app's own
     * banner is shown when home ad data exists. Otherwise it falls back to the
     * AdsConfig.setStartAppBanner view.
     */
    private void loadBannerAd(boolean isFaceBook, boolean isQctad) {
        try {
            if (isFaceBook) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Called later from the ad library's error callback, so the fallback
                        // replaces a banner that already failed after onStart returned.
                        loadBannerAd(false, true);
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
                }));
            } else if (isQctad) {
                if (UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    // The own banner is a separate layout, so adView is hidden while it shows. Its
                    // contents come from showQCTBannerAds on resume.
                    adView.setVisibility(View.GONE);

                    final Animation zoomoutimgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    final Animation zoominimgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);

                    // Same endless ping-pong as the icon box in onCreate, here pulsing the install
                    // button.
                    btninstall.startAnimation(zoominimgAnimation);
                    zoominimgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoomoutimgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    zoomoutimgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoominimgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    loadBannerAd(false, false);
                }
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            // Any failure while building a banner hides the banner area rather than leaving an
            // empty box.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it clears the selection just like
                // the back key.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clears the app-wide selection before leaving, so picks made here do not carry into the
        // next screen that reads them.
        application.clearAllSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case id.imgAppIconbanner:
            case id.qctbanner:
            case id.txtAppNamebanner:
            case id.txtDescriptionbanner:
            case id.txtInstallsbanner:
            case id.txtRatingbanner:
            case id.btnInstall2:
                // Every part of the own banner opens the same app by its package name. Before the
                // first showQCTBannerAds, fullSubAdData is null and taps are ignored.
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                }
                break;
            case id.imgAd:
                try {
                    // Opens the link of the icon now on screen, then moves the index forward. The
                    // next resume moves it again in showBlinkingAds, so with the count at 0 a tap
                    // opens ad 0, and coming back shows ad 2 if there are more than two ads.
                    RequestUtils.selectRateUs(localActivity, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Chooses the ad at qctbannerAdsCount, then moves the count forward so the next resume shows
     * the next one, wrapping when the count reaches the list size. A null or empty list throws
     * here and is caught in onResume.
     */
    private void showQCTBannerAds() {
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }
        if (!fullSubAdData.getAppIcon().isEmpty()) {
            String url = "http://ads.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(url).into(imgAppIcon2);
        } else {
            // Without an icon the whole banner is hidden, though its text fields below are still
            // filled.
            qctbanner.setVisibility(View.GONE);
        }
        if (!fullSubAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullSubAdData.getAppName());
        }
        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());
        if (!fullSubAdData.getAppDescription().isEmpty()) {
            // Splits on a literal dot, since split takes a regular expression, and shows only the
            // first sentence. "Fast editor. Free." shows "Fast editor". A description starting
            // with a dot gives an empty first part, and the old text stays.
            String[] separated = fullSubAdData.getAppDescription().split("\\.");

            if (!separated[0].isEmpty()) {
                txtDescription2.setText(separated[0]);
            }

        }

    }

}
