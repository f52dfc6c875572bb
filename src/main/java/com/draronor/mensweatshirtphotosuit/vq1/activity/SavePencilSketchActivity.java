/*
 * Shows the finished pencil-sketch image, lets the user share it or go back or home, and surrounds
 * it with advertising. The image and its share address are read from static fields on
 * PencilSketchActivity, so that screen must fill them before this one starts. onCreate wires the
 * views once through bindView; onStart then runs a banner fallback chain into the adView
 * container, and onResume fills the house banner and the pulsing circle ad. Rotation counters kept
 * in AdsConfig and ad data kept in UpdateUtils are static, so their positions carry over between
 * visits and screens. onStop empties the banner container so the next onStart can add a fresh
 * banner.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import java.util.ArrayList;

/**
 * Registers itself as the single click listener, so every tappable view is told apart by its id in
 * onClick.
 */
public class SavePencilSketchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this same instance so anonymous listeners and the adapter can pass the activity as a
     * Context.
     */
    private SavePencilSketchActivity localActivity;
    /**
     * Only dismissed here, in onClick, when it is non-null and showing.
     */
    Dialog dialogPromoAd;
    private RelativeLayout llAdView, mNativeView, qctbanner;
    private ImageView imgAd;
    /**
     * Current house-banner entry, set by showQCTBannerAds and read by the banner click cases;
     * until then it is null and those clicks do nothing.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;
    private ImageView imgAppIcon2;
    private TextView txtAppName2, txtDescription2, txtRatingbanner, txtInstallsbanner;
    private Button btninstall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_pencil_sketch);
        // Applied after setContentView, so the window switches to full screen once the layout is
        // already set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;
        bindView();
    }

    private void bindView() {
        findViewById(R.id.ic_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.final_img)).setImageBitmap(PencilSketchActivity.finalEditedImage);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        mNativeView = findViewById(R.id.adView);
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(SavePencilSketchActivity.this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(SavePencilSketchActivity.this, R.anim.zoom_in_img_animation);
        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        // Both animation listeners are attached before either animation ends, so the first zoom-in
        // hands over to zoom-out in time.
        llAdView.startAnimation(zoomInImgAnimation);
        // Each animation starts the other when it ends, so the circle ad pulses in and out for as
        // long as the activity's views live.
        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                llAdView.startAnimation(zoomInImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        LinearLayout layoutAd = findViewById(R.id.layoutAd);
        RecyclerView recyclerViewAd = findViewById(R.id.recyclerViewAd);
        // Three apps per row in the bottom promotion grid.
        recyclerViewAd.setLayoutManager(new GridLayoutManager(localActivity, 3));
        // Hidden by default and shown only when the list of apps has at least one entry; a null
        // list, an empty list or any exception keeps it hidden.
        layoutAd.setVisibility(View.GONE);
        try {
            if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetail() != null && UpdateUtils.homeAdsData.getAdvDetail().size() != 0) {
                recyclerViewAd.setAdapter(new StartBottomAdsAdapter(localActivity, UpdateUtils.homeAdsData.getAdvDetail()));
                layoutAd.setVisibility(View.VISIBLE);
            } else {
                layoutAd.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            layoutAd.setVisibility(View.GONE);
        }
        // Every part of the house banner gets the same listener, so a tap anywhere on it opens the
        // same app.
        imgAppIcon2 = findViewById(R.id.imgAppIconbanner);
        imgAppIcon2.setOnClickListener(this);
        txtAppName2 = findViewById(R.id.txtAppNamebanner);
        txtAppName2.setOnClickListener(this);
        txtDescription2 = findViewById(R.id.txtDescriptionbanner);
        txtDescription2.setOnClickListener(this);
        btninstall =  findViewById(R.id.btnInstall2);
        btninstall.setOnClickListener(this);
        txtRatingbanner = findViewById(R.id.txtRatingbanner);
        txtRatingbanner.setOnClickListener(this);
        txtInstallsbanner =(TextView) findViewById(R.id.txtInstallsbanner);
        txtInstallsbanner.setOnClickListener(this);
        qctbanner = findViewById(R.id.qctbanner);
        qctbanner.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Offline, the circle ad is hidden; the house banner is left to onStart, which hides
            // it when there is no connection.
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null) {
                    // Called before the circle-ad check and inside the same try, so an exception
                    // from it skips the circle ad and is silently swallowed.
                    showQCTBannerAds();
                    if (UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                        showBlinkingAds();
                    } else {
                        llAdView.setVisibility(View.GONE);
                    }
                } else {
                    llAdView.setVisibility(View.GONE);
                    qctbanner.setVisibility(View.GONE);
                }
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Advances the shared counter before showing, then wraps; with three circle ads and a counter
     * of 2 it becomes 3, wraps to 0, and entry 0 is loaded.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);
        // The icon name from the current entry is appended to a fixed base address and loaded by
        // Glide into the pulsing image.
        String url = "http://ads.example/" + ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew)).getAppIcon();
        // Uses the application context so the load request is not tied to this activity.
        Glide.with(getApplicationContext()).load(url).into(imgAd);
    }


    @Override
    public void onClick(View view) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(PencilSketchActivity.urlForShareImage));
        // Ids that reach this switch but match no case are ignored.
        switch (view.getId()) {
            case R.id.imgAd:
                try {
                    // Opens the link of the entry currently shown, then advances the counter the
                    // same way showBlinkingAds does; with three entries and a counter of 1 the
                    // link of entry 1 opens and the counter becomes 2.
                    RequestUtils.selectRateUs(
                            localActivity, ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds()
                                    .get(AdsConfig.blinkAdsCountnew)).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ic_back:
                finish();
                break;
            case R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity, and the extra
                // tells MainActivity the user came home from here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                this.finish();
                break;
            case R.id.imgShare:

               share();
                break;
            // These ids belong to the promotional dialog; after opening the app the dialog is
            // closed if it is showing.
            case R.id.txtAppName:
            case R.id.imgAppBanner:
            case R.id.imgAppIcon:
                if (fullSubAdData != null) {
                    if (fullSubAdData.getAppPackage() != null) {
                        RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                        if (dialogPromoAd != null && dialogPromoAd.isShowing()) {
                            dialogPromoAd.dismiss();
                        }
                    }
                }
                break;
            case R.id.btnInstall2:
            case R.id.txtRatingbanner:
            case R.id.txtAppNamebanner:
            case R.id.txtDescriptionbanner:
            case R.id.txtInstallsbanner:
            case R.id.imgAppIconbanner:
            // Every part of the inline house banner opens the package of the entry last loaded by
            // showQCTBannerAds.
            case R.id.qctbanner:

                if (fullSubAdData != null) {
                    if (fullSubAdData.getAppPackage() != null) {
                        RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                    }
                }
                break;
            case R.id.imgClose:
                if (dialogPromoAd != null && dialogPromoAd.isShowing()) {
                    dialogPromoAd.dismiss();
                }
                break;
        }
    }
    /**
     * Takes the entry at the counter first and then advances; with four entries and a counter of
     * 3, entry 3 is shown and the counter wraps from 4 to 0.
     */
    private void showQCTBannerAds() {
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }
        // An entry without an icon hides the whole house banner instead of showing a blank image.
        if (!fullSubAdData.getAppIcon().isEmpty()) {
            String url = "http://ads.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(url).into(imgAppIcon2);
        } else {
            qctbanner.setVisibility(View.GONE);
        }
        if (!fullSubAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullSubAdData.getAppName());
        }
        // Rating and download count are set as given, even if empty.
        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());
        if (!fullSubAdData.getAppDescription().isEmpty()) {
            // Only the text before the first period is shown, so "Edit photos fast. Free filters"
            // shows "Edit photos fast"; a description that starts with a period leaves the
            // previous text in place.
            String[] strSplit = fullSubAdData.getAppDescription().split("\\.");
            if (!strSplit[0].isEmpty()) {
                txtDescription2.setText(strSplit[0]);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (ConnectivityChangeReceiver.isConnected()) {
                mNativeView.setVisibility(View.VISIBLE);
                showSequenceAd(true, false, false);
            } else {
                mNativeView.setVisibility(View.GONE);
                // Offline, the house banner is hidden as well, since it needs the server data.
                qctbanner.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
    // Falls back from the Facebook banner to the Facebook native banner, then the house banner, then the StartApp banner.
    private void showSequenceAd(boolean showBanner, boolean showNativeBanner, boolean showQCTBanner) {
        // Exactly one stage runs per call, chosen by the flags in order: house banner, then the
        // Facebook banner, then the native banner, and with all flags false the StartApp banner; a
        // failed stage calls this method again with the next flag set.
        try {
            if (showQCTBanner) {
                // The house banner needs the server data; without it the chain skips straight to
                // the final StartApp stage.
                if (UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    mNativeView.setVisibility(View.GONE);
                    final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(SavePencilSketchActivity.this, R.anim.zoomout_animation);
                    final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(SavePencilSketchActivity.this, R.anim.zoomin_animation);
                    // The install button pulses by the same two-animation ping-pong used for the
                    // circle ad.
                    btninstall.startAnimation(zoomInImgAnimation);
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
                    return;
                } else {
                    showSequenceAd(false, false, false);
                }
            } else {
                if (showBanner) {
                    // The banner view is added at once; if it later fails to load, onError moves
                    // on to the native banner.
                    mNativeView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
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
                    }));
                } else if (showNativeBanner) {
                    // The native banner fills the container itself; its failure moves on to the
                    // house banner stage.
                    AdsConfig.setFbNativeBanner(localActivity, mNativeView, new NativeAdListener() {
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

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }
                    });
                } else {
                    // The last stage has no failure callback, so the chain ends here.
                    mNativeView.setVisibility(View.VISIBLE);
                    mNativeView.addView(AdsConfig.setStartAppBanner(localActivity));
                }

            }
        } catch (Exception e) {
            // Any exception in a stage hides the banner container instead of trying the next
            // stage.
            mNativeView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clears the banners so the next onStart adds new ones rather than stacking them in
            // the container.
            mNativeView.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shares the saved image through a chooser, using the address the sketch editor stored
     * statically.
     */
    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(PencilSketchActivity.urlForShareImage));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Fills the three-column promotion grid from the list given by bindView; the list is used as
     * passed, not copied.
     */
    private class StartBottomAdsAdapter extends RecyclerView.Adapter<StartBottomAdsAdapter.ViewHolder> {

        private final Context context;
        private final ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataList;

        StartBottomAdsAdapter(Context context, ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataList) {
            this.context = context;
            this.homeAdsSubDataList = homeAdsSubDataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.start_bottom_ads_adapter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Builds the icon address from the same fixed base used by the other ad images.
            String url = "http://ads.example/" + homeAdsSubDataList.get((position)).getAppIcon();
            Glide.with(getApplicationContext()).load(url).into(holder.imageAppIcon);
            holder.txtAppName.setText(homeAdsSubDataList.get((position)).getAppName());
            // The click handler captures the position given at bind time, so a tapped cell opens
            // that entry's app link.
            holder.layoutAd.setOnClickListener(view ->
                    RequestUtils.selectRateUs(localActivity, homeAdsSubDataList.get((position)).getAppLink()));
        }

        @Override
        public int getItemCount() {
            // Matches the list size; bindView only sets this adapter when the list has at least
            // one entry.
            return homeAdsSubDataList.size();
        }

        /**
         * Caches the three child views of an item so binding does not search the layout again.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView txtAppName;
            private final ImageView imageAppIcon;
            private final RelativeLayout layoutAd;

            /**
             * The ids are looked up inside the inflated item layout, not in the activity.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageAppIcon = itemView.findViewById(R.id.imageAppIcon);
                txtAppName = itemView.findViewById(R.id.txtAppName);
                layoutAd = itemView.findViewById(R.id.layoutAd);
            }
        }
    }
}
