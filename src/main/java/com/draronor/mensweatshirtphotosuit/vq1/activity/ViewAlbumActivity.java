/*
 * Shows a four-tab album screen and surrounds it with rotating promotional ad slots. Each tab is a
 * FragmentViewAlbum built from a module title and the fromFrames flag read from the launching
 * intent. Ad content comes from static data on UpdateUtils, and the rotation indexes are static
 * counters on AdsConfig, so the shown entry keeps advancing across visits to this screen. onStart
 * chooses a banner through loadBannerAd, onResume fills the in-house banner and the blinking
 * circular ad, and onStop empties the banner container. The static isMultiSelect flag decides
 * whether back closes the screen.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.tabs.TabLayout;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.FragmentViewAlbum;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint warning is suppressed because localActivity keeps a static reference to this screen; it
 * is overwritten on each onCreate and not cleared in this class.
 */
@SuppressLint("StaticFieldLeak")
public class ViewAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by onBackPressed: while true, back presses and the toolbar home button leave the screen
     * open. This class never sets it.
     */
    public static boolean isMultiSelect = false;
    /**
     * Passed as the context to the ad helpers and RequestUtils, including from ad callbacks that
     * run after onCreate.
     */
    public static ViewAlbumActivity localActivity;
    /**
     * Filled by SavePagerAdapter.addFragment, keyed by tab position 0 to 3.
     */
    private final SparseArray<FragmentViewAlbum> fragmentViewAlbumSparseArray = new SparseArray<>();
    private TabLayout tabModules;
    private ViewPager viewPagerModules;
    private boolean fromFrames;
    private RelativeLayout llAdView, adView, qctbanner;
    /**
     * The in-house banner entry picked by showQCTBannerAds; it stays null until a resume finds ad
     * data, and until then banner clicks do nothing.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;
    private ImageView imgAppIcon2, imgAd;
    private TextView txtAppName2, txtRatingbanner, txtInstallsbanner, txtDescription2;
    private Button btninstall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragments take their data and listeners from this screen, so none is restored from
        // saved state: the screen builds them afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_viewfile);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setUpTabView, because every fragment receives fromFrames in its
        // constructor; with no extras the flag stays false.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromFrames = extras.getBoolean("fromFrames", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        localActivity = this;
        Toolbar tool_bar = findViewById(R.id.toolbar);
        tool_bar.setTitle("Albums");
        setSupportActionBar(tool_bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

        // The two animations restart each other when they end, so llAdView pulses continually
        // without a repeat count.
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        llAdView.startAnimation(zoomInImgAnimation);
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
        // These views must be bound before setUpTabView, which attaches the adapter and tabs to
        // them.
        tabModules = findViewById(R.id.tab_modules);
        viewPagerModules = findViewById(R.id.view_pager_modules);
        setUpTabView();

        // Every part of the in-house banner shares onClick, which opens the same package for each
        // of them.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When offline, only the circular ad is hidden here; onStart has already hidden
            // qctbanner in that case.
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null) {
                    showQCTBannerAds();

                    // With an empty circle-ad list the slot is hidden instead of indexing into it.
                    // Any failure in this block, such as a null list, is swallowed and the views
                    // keep their state.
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
     * Builds four tabs, each titled by a string resource that is also passed to its fragment. An
     * offscreen limit of 17 is more than the tab count, so once created every fragment stays alive
     * while the user swipes.
     */
    private void setUpTabView() {
        SavePagerAdapter adapter = new SavePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentViewAlbum(getResources().getString(R.string.photo_editor), fromFrames), getResources().getString(R.string.photo_editor));
        adapter.addFragment(new FragmentViewAlbum(getResources().getString(R.string.blur_3d), fromFrames), getResources().getString(R.string.blur_3d));
        adapter.addFragment(new FragmentViewAlbum(getResources().getString(R.string.txt_shape), fromFrames), getResources().getString(R.string.txt_shape));
        adapter.addFragment(new FragmentViewAlbum(getResources().getString(R.string.pencil_sketch), fromFrames), getResources().getString(R.string.pencil_sketch));
        viewPagerModules.setAdapter(adapter);
        viewPagerModules.setOffscreenPageLimit(17);
        viewPagerModules.setCurrentItem(0);
        // Tab labels come from SavePagerAdapter.getPageTitle.
        tabModules.setupWithViewPager(viewPagerModules);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qctbanner:
            case R.id.btnInstall2:
            case R.id.imgAppIconbanner:
            case R.id.txtAppNamebanner:
            case R.id.txtDescriptionbanner:
            case R.id.txtRatingbanner:
            case R.id.txtInstallsbanner:
                // A click is ignored until an entry with a package has been shown.
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                }
                break;
            case R.id.imgAd:
                try {
                    // Opens the link of the entry at the current index, then advances it. Example
                    // with three entries and index 2: entry 2 opens, the index becomes 3 and
                    // resets to 0. A null ad list or an out-of-range index lands in the catch.
                    RequestUtils.selectRateUs(localActivity, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew = AdsConfig.blinkAdsCountnew + 1;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showQCTBannerAds() {
        // Takes the entry at the counter and then advances it, wrapping when it reaches the list
        // size. Example with size 3 and counter 2: entry 2 is shown and the counter becomes 0. The
        // list read here is UpdateUtils.fullAdData; the caller checks only homeAdsData, and its
        // catch absorbs failures here.
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }
        // An entry without an icon hides the whole banner, but the text fields below are still
        // filled.
        if (!fullSubAdData.getAppIcon().isEmpty()) {
            String url = "http://ads.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(url).into(imgAppIcon2);
        } else {
            qctbanner.setVisibility(View.GONE);
        }
        if (!fullSubAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullSubAdData.getAppName());
        }
        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());
        if (!fullSubAdData.getAppDescription().isEmpty()) {
            // Only the text before the first period is shown: "Edit photos. Share now." becomes
            // "Edit photos". If the description starts with a period, the first part is empty and
            // the earlier text stays.
            String[] parts = fullSubAdData.getAppDescription().split("\\.");
            if (!parts[0].isEmpty()) {
                txtDescription2.setText(parts[0]);
            }
        }
    }

    /**
     * Advances before showing, so each resume shows the next entry: with index 0 and three
     * entries, entry 1 is shown. The >= test also resets an index left past the end of a shorter
     * list.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew = AdsConfig.blinkAdsCountnew + 1;
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);
        String url = "http://ads.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(url).into(imgAd);
    }

    /**
     * Runs before onResume. The container is looked up again on each start, and a banner load
     * starts only when online.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            adView = findViewById(R.id.adView);
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false, false);
            } else {
                adView.setVisibility(View.GONE);
                qctbanner.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Empties the container that loadBannerAd adds banner views to, so the next onStart
            // does not stack a second banner.
            adView.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    /**
     * The flags are checked in order, and the first true one picks the source. Each onError
     * callback calls this method again with the next source: Facebook native banner, then Facebook
     * banner, then the in-house banner, then the all-false branch. Any exception hides the
     * container.
     */
    private void loadBannerAd(boolean isFacebookNativeBanner, boolean isFacebookBanner, boolean isQCTBanner) {
        try {
            if (isFacebookNativeBanner) {
                AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, true, false);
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
            } else if (isFacebookBanner) {
                // The returned banner view is added right away; if it later fails, the in-house
                // branch hides this container.
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false, true);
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
            } else if (isQCTBanner) {
                // The in-house banner takes the place of adView; its content is filled by
                // showQCTBannerAds during onResume.
                if (UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    // The install button pulses using the same loop of two animations as llAdView
                    // in onCreate.
                    final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);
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
                } else {
                    // With no home ad data, the all-false call falls through to the last banner
                    // source.
                    loadBannerAd(false, false, false);
                }
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            // A failure at any step leaves no banner slot showing.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so multi-select blocks it as well.
        // Returning true for every item marks all menu selections as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so while isMultiSelect is true, back has no effect
        // here.
        if (!isMultiSelect) {
            finish();
        }
    }

    /**
     * Fragment and title lists run in parallel: position i maps to entry i of each. The fragments
     * are created up front in setUpTabView, and getItem just returns the stored instance.
     */
    class SavePagerAdapter extends FragmentPagerAdapter {

        private final List<FragmentViewAlbum> fragmentArrayList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        SavePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(FragmentViewAlbum fragment, String title) {
            fragmentArrayList.add(fragment);
            fragmentTitleList.add(title);
            // The index just added (0, 1, 2, 3 in call order) becomes the key in the outer sparse
            // array.
            fragmentViewAlbumSparseArray.put(fragmentArrayList.size() - 1, fragment);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
    }
}
