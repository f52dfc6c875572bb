/*
 * Main home screen of a photo-editing app: it opens the editing tools and the album, and it shows
 * several rotating promotion and ad areas. onCreate binds the views and starts two endless
 * animation loops. It shows the first circle promo and starts an ad chain that falls back from a
 * Facebook native ad to a Facebook banner, then to an in-app promo banner, then to a last banner.
 * onResume rotates the promo banner and blinking icon, and starts a 4-second Handler loop that
 * cycles the circle promo; onPause stops that loop. The ad data comes from the static
 * UpdateUtils.homeAdsData and UpdateUtils.fullAdData lists, and rotation indexes are kept in
 * static AdsConfig counters, so they carry over when the activity is recreated.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.VersionData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CircleImageView;

@SuppressLint("StaticFieldLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by each storage-gated tool button just before PicsSelectActivity is started; it is
     * public and static, so it survives this activity and is visible to other classes.
     */
    public static FragmentType fragmentType;
    /**
     * Drives switchImageRunnable on the main thread; onResume and onPause clear all of its pending
     * callbacks to start and stop the promo loop.
     */
    private final Handler switchImageHandler = new Handler();
    ImageView imgPromoAd;
    LinearLayout layoutPromo;
    RelativeLayout llPromo;
    private AlertDialog alertDialog;
    private RelativeLayout relSnackBar;
    private ImageView imgAd, imgAppIcon2;
    private RelativeLayout llAdView;
    private RelativeLayout qctbanner;
    private TextView txtAppName2, txtDescription2, txtRatingbanner, txtInstallsbanner;
    private Button btninstall;
    private TextView promo_button_text;
    private ImageSwitcher promo_button_image;
    /**
     * Index into the circle-ads list for the promo currently shown; the runnable advances it and
     * the promo click opens the link at this same index, so a tap opens the app that is on screen.
     */
    private int switchImagePosition = 0;
    /**
     * Entry chosen by showQCTBannerAds on each resume; the banner's click handlers read its
     * package, and they do nothing while it is still null.
     */
    private HomeAdsData.FullAdsSubData fullAdData;
    /**
     * Static reference to this activity, used as the Context in listeners, ad calls and intents;
     * onCreate reassigns it each time the activity is created.
     */
    private static Activity localActivity;
    /**
     * Guards the promo loop: onResume starts the loop only when this is false, and the runnable
     * reposts itself only while it is true.
     */
    private boolean isSwitchImageThreadRunning = false;
    /**
     * Receives the promo icon once the image loader has fetched it in the background.
     * ImageSwitcher.setImageDrawable puts it on the next child view and switches to it, which
     * plays the scale in/out animations set in onCreate.
     */
    private final SimpleImageLoadingListener promoIconListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            promo_button_image.setImageDrawable(new BitmapDrawable(getResources(), loadedImage));
        }
    };
    /**
     * One tick of the promo carousel, run every 4000 ms. It advances the index with wraparound and
     * shows that entry's name and icon, or hides the promo if the list is null or empty.
     */
    private final Runnable switchImageRunnable = new Runnable() {
        @Override
        public void run() {

            // The flag is checked before any work, so a tick that is already running when onPause
            // clears it does nothing.
            if (isSwitchImageThreadRunning) {
                switchImagePosition++;
                if (UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                    // Wraps at the end of the list: with three ads, index 2 becomes 3 and is reset
                    // to 0, so the entries show as 1, 2, 0, 1, 2, 0 and so on.
                    if (switchImagePosition == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size())
                        switchImagePosition = 0;
                } else {
                    switchImagePosition = 0;
                }

                if (UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {

                    layoutPromo.setVisibility(View.VISIBLE);
                    try {
                        // The icon path from the list is appended to a fixed base URL. The icon is
                        // fetched off the UI thread and shown when it arrives.
                        String IMAGE_URL = "http://promo.sample-apps.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon();
                        ImageLoader.getInstance().loadImage(IMAGE_URL, promoIconListener);
                        String app_name = UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppName();
                        promo_button_text.setText(app_name);

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    layoutPromo.setVisibility(View.INVISIBLE);
                }
                // Reposting itself is what keeps the loop going; onPause both clears this flag and
                // removes the pending post to stop it.
                switchImageHandler.postDelayed(this, 4000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar so the home screen draws full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // VersionData.isShownUpdateDialog is set once the dialog shows, so the update prompt
        // appears once per process even if the activity is recreated.
        if (AdsConfig.isUpdateAvailable && !VersionData.isShownUpdateDialog)
            showUpdateDialog();

        localActivity = this;
        final Animation promoScaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.promo_scale_down);
        final Animation promoScaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.promo_scale_up);
        findViewById(R.id.text_privacy).setOnClickListener(this);
        relSnackBar = findViewById(R.id.relSnackBar);
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation_1 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        // Starts a zoom ping-pong on the blinking ad: each animation's end listener starts the
        // other one, so the icon pulses for as long as the view exists.
        llAdView.startAnimation(zoomInImgAnimation_1);
        zoomInImgAnimation_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomOutImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llAdView.startAnimation(zoomInImgAnimation_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.linearStart).setOnClickListener(this);
        findViewById(R.id.linearBlurShape).setOnClickListener(this);
        findViewById(R.id.linearAppHub).setOnClickListener(this);
        findViewById(R.id.linearmore).setOnClickListener(this);
        findViewById(R.id.linearRate).setOnClickListener(this);
        findViewById(R.id.linearPencilSketch).setOnClickListener(this);
        findViewById(R.id.linearMyAlbum).setOnClickListener(this);
        findViewById(R.id.linearBWShape).setOnClickListener(this);
        findViewById(R.id.btnMoreApps).setOnClickListener(this);
        layoutPromo = findViewById(R.id.layoutPromo);
        layoutPromo.setOnClickListener(this);
        llPromo = findViewById(R.id.llPromo);
        llPromo.setOnClickListener(this);
        promo_button_text = findViewById(R.id.promo_button_text);
        promo_button_image = findViewById(R.id.promo_button_image);
        imgPromoAd = findViewById(R.id.imgPromoAd);
        // The promo area is set up only when the circle-ads list has entries; otherwise both promo
        // views are hidden and the runnable later keeps them hidden.
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {

            // ImageSwitcher needs a factory before any image is set, because it creates its two
            // child views from it; each child is a non-clickable circular image that fills the
            // switcher, so taps reach the switcher's own click listener.
            promo_button_image.setFactory(() -> {
                CircleImageView circleImageView = new CircleImageView(new ContextThemeWrapper(localActivity, null), null, 0);
                circleImageView.setClickable(false);
                circleImageView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return circleImageView;
            });
            // switchImagePosition is still 0 here, so the first entry is shown at once and the
            // 4-second loop begins with the second.
            String IMAGE_URL = "http://promo.sample-apps.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon();
            try {
                ImageLoader.getInstance().loadImage(IMAGE_URL, promoIconListener);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            promo_button_image.setOutAnimation(promoScaleDownAnimation);
            promo_button_image.setInAnimation(promoScaleUpAnimation);
            String app_name = UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppName();
            promo_button_text.setText(app_name);

        } else {
            llPromo.setVisibility(View.GONE);
            promo_button_text.setVisibility(View.GONE);
            layoutPromo.setVisibility(View.INVISIBLE);
        }


        //qctbannerAds
        imgAppIcon2 = findViewById(R.id.imgAppIconbanner);
        imgAppIcon2.setOnClickListener(this);
        txtAppName2 = findViewById(R.id.txtAppNamebanner);
        txtAppName2.setOnClickListener(this);
        txtDescription2 = findViewById(R.id.txtDescriptionbanner);
        txtDescription2.setOnClickListener(this);
        btninstall = findViewById(R.id.btnInstall2);
        btninstall.setOnClickListener(this);
        txtRatingbanner = findViewById(R.id.txtRatingbanner);
        txtRatingbanner.setOnClickListener(this);
        txtInstallsbanner = findViewById(R.id.txtInstallsbanner);
        txtInstallsbanner.setOnClickListener(this);
        qctbanner = findViewById(R.id.qctbanner);
        qctbanner.setOnClickListener(this);


        // Sets the fallback background when offline or before the ad data has loaded; the
        // connected branch below clears it again.
        if (!ConnectivityChangeReceiver.isConnected() || UpdateUtils.homeAdsData == null) {

            relSnackBar.setBackgroundResource(R.drawable.background9);
        }


        try {

            mNativeView = findViewById(R.id.nativeView);
            mNativeView.setVisibility(View.VISIBLE);

            if (ConnectivityChangeReceiver.isConnected()) {
                relSnackBar.setBackgroundResource(0);
                // Starts the ad chain at its first stage, the Facebook native ad; later stages run
                // only from the onError callbacks.
                showSequenceAd(true, false, false);
            } else {
                mNativeView.setVisibility(View.GONE);
                qctbanner.setVisibility(View.GONE);

            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Container that holds whichever ad in the chain succeeds; it is static and is reassigned in
     * each onCreate.
     */
    private static RelativeLayout mNativeView;

    /**
     * Shows one stage of the ad chain, chosen by the first true flag: Facebook native, then
     * Facebook banner, then the in-app promo banner. If all three flags are false it adds the last
     * banner. Each stage's failure calls this method again with the next flag set. For example, a
     * native load error leads to (false, true, false), and a banner error leads to (false, false,
     * true). Any exception is swallowed, so a failing stage ends the chain quietly.
     */
    private void showSequenceAd(final boolean isFbNative, final boolean isFbBanner, final boolean isQctBanner) {
        try {

            if (isFbNative) {
                GradientDrawable border = new GradientDrawable();
                border.setColor(0xFFFFFFFF); //white background
                border.setStroke(2, 0xFF4267B2); //blue border with full opacity
                // The white box with a blue border is drawn only around the native ad; the later
                // stages clear the background before they add their own view.
                mNativeView.setBackground(border);
                AdsConfig.setFbNative(localActivity, mNativeView, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {


                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        showSequenceAd(false, true, false);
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
            } else if (isFbBanner) {
                mNativeView.setBackground(null);
                mNativeView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        showSequenceAd(false, false, true);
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
            } else if (isQctBanner) {
                mNativeView.setBackground(null);
                // The in-app banner needs the downloaded ad data; without it the chain moves on to
                // the last-banner stage with all flags false.
                if (UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    mNativeView.setVisibility(View.GONE);

                    final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);
                    // Pulses the install button with the same ping-pong pattern as the blinking
                    // ad: each animation's end starts the other.
                    btninstall.startAnimation(zoomOutImgAnimation);
                    zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoomInImgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoomOutImgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                } else
                    showSequenceAd(false, false, false);
            } else {
                mNativeView.setBackground(null);
                mNativeView.addView(AdsConfig.setStartAppBanner(localActivity));
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Sends clicks from all the registered views to one handler, keyed by view id.
        switch (v.getId()) {


            case R.id.btnInstall2:
            case R.id.qctbanner:
            case R.id.imgAppIconbanner:
            case R.id.txtAppNamebanner:
            case R.id.txtDescriptionbanner:
            case R.id.txtRatingbanner:
            case R.id.txtInstallsbanner:

                // Every part of the promo banner opens the store page for the package of the entry
                // picked in the last onResume.
                if (fullAdData != null && fullAdData.getAppPackage() != null)
                    RequestUtils.selectRateUs(localActivity, fullAdData.getAppPackage());
                break;


            case R.id.imgAd:
                try {
                    // Opens the link of the icon now showing in the blinking slot, then advances
                    // the shared counter with wraparound. Any exception, such as missing ad data,
                    // is only logged.
                    RequestUtils.selectRateUs(localActivity, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size())
                        AdsConfig.blinkAdsCountnew = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linearMyAlbum: {
                Intent inMyAlbum = new Intent(localActivity, ViewAlbumActivity.class);
                startActivity(inMyAlbum);
            }
            break;

            case R.id.imgShare: {
                RequestUtils.selectShareApp(localActivity, getPackageName());
            }
            break;

            case R.id.linearmore:
            case R.id.btnMoreApps: {
                RequestUtils.selectMoreApps(localActivity);
            }
            break;

            case R.id.linearBlurShape : {


                // The four tool buttons share one pattern. Once storage permission is granted,
                // each sets fragmentType to its tool, reloads the folder list, then opens the
                // photo picker; the rationale is shown against relSnackBar.
                PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {

                    fragmentType = FragmentType.BLUR_3D;

                    AppController.getInstance().getFolderList();
                    Intent intent = new Intent(localActivity, PicsSelectActivity.class);
                    startActivity(intent);
                });
            }
            break;

            case R.id.linearBWShape : {


                PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {

                    fragmentType = FragmentType.BLUR_SHAPE;

                    AppController.getInstance().getFolderList();
                    Intent intent = new Intent(localActivity, PicsSelectActivity.class);
                    startActivity(intent);
                });
            }
            break;

            case R.id.linearPencilSketch: {

                PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {
                    fragmentType = FragmentType.PENCIL_SKETCH;

                    AppController.getInstance().getFolderList();
                    Intent intent = new Intent(localActivity, PicsSelectActivity.class);
                    startActivity(intent);
                });
            }
            break;

            case R.id.linearAppHub: {
                // Offline taps only show a toast. With promo data present, an interstitial is
                // shown first with request code 100, and onActivityResult then opens the app hub.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (UpdateUtils.fullAdData != null) {
                        // fullqctAdCount cycles the interstitial layout: 1 opens the basic screen
                        // and 2 the gradient one, while 3 resets the counter to 0, opens the
                        // rounded-rect screen, and the increment below makes it 1 again. Any other
                        // value, such as 0, opens nothing on that tap and only moves the counter
                        // to the next value.
                        if (AdsConfig.fullqctAdCount == 1) {
                            Intent inFullScreenAd = new Intent(this, FullScreenAdBasic.class);
                            inFullScreenAd.putExtra("resultCode", 100);
                            startActivityForResult(inFullScreenAd, 100);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            Intent inFullScreenAd = new Intent(this, FullScreenAdGradient.class);
                            inFullScreenAd.putExtra("resultCode", 100);
                            startActivityForResult(inFullScreenAd, 100);

                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;

                            Intent inFullScreenAd = new Intent(this, FullScreenAdRoundRect.class);
                            inFullScreenAd.putExtra("resultCode", 100);
                            startActivityForResult(inFullScreenAd, 100);

                        }
                        AdsConfig.fullqctAdCount++;
                    } else {
                        startActivity(new Intent(localActivity, AppsHubActivity.class));
                    }
                } else {
                    Toast.makeText(localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
            }
            break;

            case R.id.linearStart: {


                PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {

                    fragmentType = FragmentType.PHOTO_EDIT;
                    AppController.getInstance().getFolderList();
                    Intent intent = new Intent(localActivity, PicsSelectActivity.class);
                    startActivity(intent);
                });
            }
            break;

            case R.id.linearRate: {
                // Opens the store listing for this app's own package, given as a literal.
                RequestUtils.selectRateUs(localActivity, "com.draronor.mensweatshirtphotosuit.vq1");
            }
            break;

            case R.id.layoutPromo:
            case R.id.llPromo: {
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                        // Opens the app at switchImagePosition, the one the carousel is now
                        // showing.
                        RequestUtils.selectRateUs(localActivity, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppLink());
                    }
                } else {
                    // Offline taps hide the promo views instead of opening anything.
                    llPromo.setVisibility(View.GONE);
                    promo_button_text.setVisibility(View.GONE);
                    imgPromoAd.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.text_privacy: {
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getPolicyList() != null && UpdateUtils.homeAdsData.getPolicyList().size() != 0) {
                        // Only the first policy entry is used; an empty or missing URL falls back
                        // to a short toast.
                        if (!TextUtils.isEmpty(UpdateUtils.homeAdsData.getPolicyList().get(0).getPolicy())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateUtils.homeAdsData.getPolicyList().get(0).getPolicy()));
                            startActivity(browserIntent);
                        } else {
                            Toast.makeText(MainActivity.this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
            }
            break;
        }

    }


    /**
     * Picks the next in-app banner entry and fills the banner views with it. The shared counter
     * wraps at the list size; with four entries, count 3 picks entry 3 and then wraps to 0.
     */
    private void showQCTBannerAds() {
        fullAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;

        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size())

            AdsConfig.qctbannerAdsCount = 0;

        // An entry with no icon hides the whole banner, since it would show a blank image.
        if (!fullAdData.getAppIcon().isEmpty()) {
            String iconUrl = "http://promo.sample-apps.example/" + fullAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(iconUrl).into(imgAppIcon2);
        } else {
            qctbanner.setVisibility(View.GONE);
        }
        if (!fullAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullAdData.getAppName());
        }

        txtRatingbanner.setText(fullAdData.getAppRating());
        txtInstallsbanner.setText(fullAdData.getAppDownload());

        if (!fullAdData.getAppDescription().isEmpty()) {

            String descriptionStr = fullAdData.getAppDescription();

            // split takes a regex, so the period is escaped; an unescaped "." would match every
            // character. Only the first sentence is shown: "Edit photos. Share fast" displays
            // "Edit photos".
            String[] descArray = descriptionStr.split("\\.");


            // A description that starts with a period gives an empty first piece, and the text
            // view is then left unchanged.
            if (!descArray[0].isEmpty()) {
                txtDescription2.setText(descArray[0]);
            }
        }
    }

    /**
     * Advances the blinking-ad counter before showing, so each resume shows the next icon. With
     * two entries, count 1 becomes 2, wraps to 0, and entry 0 is loaded.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;

        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size())

            AdsConfig.blinkAdsCountnew = 0;


        llAdView.setVisibility(View.VISIBLE);
        String iconUrl = "http://promo.sample-apps.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(iconUrl).into(imgAd);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Refreshes both rotating ads on every resume while online, and hides the blinking ad
            // when there is no data or no connection.
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null) {
                    showQCTBannerAds();
                    if (UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                        showBlinkingAds();
                    } else {
                        llAdView.setVisibility(View.GONE);
                    }
                } else {
                    llAdView.setVisibility(View.GONE);
                }

                if (UpdateUtils.homeAdsData != null) {
                    if (!isSwitchImageThreadRunning) {
                        if (UpdateUtils.homeAdsData.getAdvDetail() != null && UpdateUtils.homeAdsData.getAdvDetail().size() != 0) {
                            // Removes any pending ticks before posting, so only one loop runs even
                            // if onResume follows another resume without a pause. The first tick
                            // comes 4 seconds later.
                            switchImageHandler.removeCallbacks(switchImageRunnable);
                            switchImageHandler.removeCallbacksAndMessages(null);
                            isSwitchImageThreadRunning = true;
                            switchImageHandler.postDelayed(switchImageRunnable, 4000);
                        }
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
    protected void onPause() {
        super.onPause();

        if (UpdateUtils.homeAdsData != null) {
            if (UpdateUtils.homeAdsData.getAdvDetail() != null && UpdateUtils.homeAdsData.getAdvDetail().size() != 0) {
                switchImageHandler.removeCallbacks(switchImageRunnable);
                switchImageHandler.removeCallbacksAndMessages(null);
                isSwitchImageThreadRunning = false;
            }
        }
    }

    public enum FragmentType {PHOTO_EDIT, BLUR_3D, BLUR_SHAPE, PENCIL_SKETCH}

    /**
     * Builds the update prompt with the version from AdsConfig. "Update" opens this app's own
     * store page through selectRateUs, and "No Thanks" only closes the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Version " + AdsConfig.version + " Available");
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialog, which) -> {
            if (alertDialog != null)
                alertDialog.dismiss();

            RequestUtils.selectRateUs(localActivity, getPackageName());
        });
        builder.setNegativeButton("No Thanks", (dialog, which) -> {
            if (alertDialog != null)
                alertDialog.dismiss();
        });
        try {
            alertDialog = builder.create();
            // The flag is set only once show() has run, so a failed build or show leaves the
            // prompt eligible for the next onCreate.
            runOnUiThread(() -> {
                if (alertDialog != null) {
                    alertDialog.show();
                    VersionData.isShownUpdateDialog = true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any return with request code 100, which the interstitial screens use, continues to the app
     * hub whatever the result code, so the ad always leads on to the hub.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            startActivity(new Intent(localActivity, AppsHubActivity.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
