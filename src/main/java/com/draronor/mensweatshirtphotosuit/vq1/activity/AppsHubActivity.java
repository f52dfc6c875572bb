/*
 * Shows a tabbed list of promoted apps fetched from a remote endpoint, with a locally cached JSON
 * copy as the fallback. onCreate starts an endless pulse animation on the circular ad. If the
 * device is online, it then enqueues getStoreAdsData: a readable body is parsed with Gson into the
 * static storeAdsData, turned into pages, and written to the cache file. A null body, a network
 * failure, an exception or being offline reads the cache through checkAdsInLocal instead.
 * setupViewPager builds fixed Home/Top/New tabs for non-empty lists, then one tab per category.
 * onResume fills a rotating banner and circular ad from UpdateUtils data, using rotation indexes
 * kept as AdsConfig static counters.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.AppsHubFragment;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StoreAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppsHubActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout llAdView;
    /**
     * Kept so the anonymous callbacks and the file helpers can reach this activity as a context.
     */
    private Activity localActivity;
    private TabLayout tabViewPagerApps;
    private TextView textNoData;
    private RelativeLayout qctbanner;
    private ProgressBar progressBar;

    private ImageView imgAppIcon2, imgAd;
    private TextView txtRatingbanner, txtInstallsbanner, txtAppName2, txtDescription2;
    /**
     * The banner entry picked by the last showQCTBannerAds; banner clicks open its package, and
     * clicks do nothing while it is still null.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;

    /**
     * Static, so the parsed store data outlives this activity and is replaced by each successful
     * load from the network or the cache.
     */
    public static StoreAdsData storeAdsData;

    /**
     * Number of tabs built so far; it must match the entries in fragmentTitle, because pages are
     * created by indexing fragmentTitle from 0 up to this count.
     */
    private int fragmentCount;
    private ViewPager viewpagerApps;
    private final ArrayList<String> fragmentTitle = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_apps_hub);
        // The window is made fullscreen after the layout is set; this screen does not extend
        // BaseActivity, so it repeats that step itself.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        localActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        findViewById(R.id.img_home).setOnClickListener(this);
        findViewById(R.id.img_likeApp).setOnClickListener(this);

        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);

        // The two listeners below start each other's animation when one ends, so the ad view zooms
        // in and out for as long as the activity lives.
        llAdView.startAnimation(zoomInImgAnimation);

        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomOutImgAnimation);
            }
        });

        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomInImgAnimation);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        textNoData = findViewById(R.id.textNoData);
        viewpagerApps = findViewById(R.id.viewpagerApps);
        tabViewPagerApps = findViewById(R.id.tabViewPagerApps);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // When offline, the request is skipped entirely and the cached JSON is used.
        if (ConnectivityChangeReceiver.isConnected()) {
            Call<ResponseBody> call = apiService.getStoreAdsData();

            if (call != null) {
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        try {
                            // A null body, as on an error status, falls back to the cached
                            // file.
                            if (response.body() != null) {
                                String jsonData = response.body().string();
                                // Gson returns null for an empty body, which leads to the no-data
                                // view rather than an empty pager.
                                storeAdsData = new Gson().fromJson(jsonData, StoreAdsData.class);
                                if (storeAdsData != null) {
                                    setupViewPager(viewpagerApps);
                                } else {
                                    showNoDataView();
                                }

                                // Save Ads data in local
                                FileUtil.saveFileToSdCard(FileUtil.getStoreAdFile(localActivity), jsonData);
                            } else {
                                checkAdsInLocal();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkAdsInLocal();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        checkAdsInLocal();
                    }
                });
            }
        } else {
            checkAdsInLocal();
        }

        // The tabs are linked to the pager here even when the network request is still pending;
        // the TabLayout refreshes its tabs when setupViewPager later sets the adapter.
        tabViewPagerApps.setupWithViewPager(viewpagerApps);

        imgAppIcon2 = findViewById(R.id.imgAppIconbanner);
        imgAppIcon2.setOnClickListener(this);

        txtAppName2 = findViewById(R.id.txtAppNamebanner);
        txtAppName2.setOnClickListener(this);

        txtDescription2 = findViewById(R.id.txtDescriptionbanner);
        txtDescription2.setOnClickListener(this);

        Button btnInstall2 = findViewById(R.id.btnInstall2);
        btnInstall2.setOnClickListener(this);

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
            // Runs on every resume, so each return to this screen shows the next banner and
            // circular ad. Any exception, such as an empty ad list, is swallowed and leaves the
            // views as they were.
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null) {
                    showQCTBannerAds();
                    // The circular ad appears only when the circle-ads list has entries; otherwise
                    // its container is hidden.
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
                qctbanner.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Rebuilds the cached JSON line by line, rejoined with newlines, and parses it the same way as
     * a network response. A missing file or read error shows the no-data view. The reader is
     * closed in finally whichever path is taken.
     */
    private void checkAdsInLocal() {
        BufferedReader bufferedReader = null;
        try {
            String line;
            bufferedReader = new BufferedReader(new FileReader(FileUtil.getStoreAdFile(localActivity)));
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            storeAdsData = new Gson().fromJson(sb.toString(), StoreAdsData.class);
            if (storeAdsData != null) {
                setupViewPager(viewpagerApps);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showNoDataView();
        } catch (IOException e) {
            e.printStackTrace();
            showNoDataView();
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Example: Home and New lists non-empty, Top empty, categories "Games" and "Tools" give the
     * titles Home, New, Games, Tools. fragmentCount is then 4 and fragmentCountTabindex is 2. Each
     * fragment receives its index, its title and that fixed-tab count.
     */
    private void setupViewPager(ViewPager viewPager) {
        int fragmentCountTabindex = 0;
        if (storeAdsData != null) {
            if (storeAdsData.getStoreHomeList() != null && storeAdsData.getStoreHomeList().size() != 0) {
                fragmentTitle.add("Home");
                fragmentCount++;
            }
            if (storeAdsData.getStoreTopList() != null && storeAdsData.getStoreTopList().size() != 0) {
                fragmentTitle.add("Top");
                fragmentCount++;
            }
            if (storeAdsData.getStoreNewList() != null && storeAdsData.getStoreNewList().size() != 0) {
                fragmentTitle.add("New");
                fragmentCount++;
            }

            // Captures how many fixed tabs come before the category tabs, before the category
            // titles are added.
            fragmentCountTabindex = fragmentCount;
            if (storeAdsData.getCategoryList() != null && storeAdsData.getCategoryList().size() != 0) {
                for (int i = 0; i < storeAdsData.getCategoryList().size(); i++) {
                    fragmentTitle.add(storeAdsData.getCategoryList().get(i).getCatName());
                }

                fragmentCount += storeAdsData.getCategoryList().size();
            }
        }

        // With no non-empty list and no category, no adapter is set and the no-data view is shown.
        if (fragmentCount != 0) {
            CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());

            AppsHubFragment fragment;
            for (int i = 0; i < fragmentCount; i++) {
                fragment = AppsHubFragment.newInstance(i, fragmentTitle.get(i), fragmentCountTabindex);
                adapter.addCustomFragment(fragment, fragmentTitle.get(i));
            }

            viewPager.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            textNoData.setVisibility(View.GONE);
        } else {
            showNoDataView();
        }
    }

    /**
     * Hides the progress bar, tabs and pager and shows only the no-data text.
     */
    private void showNoDataView() {
        progressBar.setVisibility(View.GONE);
        textNoData.setVisibility(View.VISIBLE);
        tabViewPagerApps.setVisibility(View.GONE);
        viewpagerApps.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_home:
                onBackPressed();
                break;
            case R.id.img_likeApp:
                RequestUtils.selectRateUs(localActivity, getPackageName());
                break;
            case R.id.imgAd:
                try {
                    // Opens the circular ad at the current index, then advances the index,
                    // wrapping to 0 at the list end. If homeAdsData is null or the index is out of
                    // range, the exception is printed and ignored.
                    RequestUtils.selectRateUs(localActivity, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnInstall2:
            case R.id.imgAppIconbanner:
            case R.id.txtAppNamebanner:
            case R.id.txtDescriptionbanner:
            case R.id.txtRatingbanner:
            case R.id.txtInstallsbanner:
            case R.id.qctbanner:
                // All parts of the banner share one target, the package of the entry last shown by
                // showQCTBannerAds.
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                }
                break;
        }
    }

    /**
     * Takes the entry at AdsConfig.qctbannerAdsCount, then advances the counter. For example, with
     * 3 entries and a counter of 2, entry 2 is shown and the counter goes to 3, then back to 0.
     * The wrap checks equality, so the counter must be below the list size when this runs.
     */
    private void showQCTBannerAds() {
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }

        if (!fullSubAdData.getAppIcon().isEmpty()) {
            String imgUrl = "http://ads-server.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(imgUrl).into(imgAppIcon2);
        } else {
            // A missing icon hides the whole banner, although the text fields below are still
            // filled.
            qctbanner.setVisibility(View.GONE);
        }

        if (!fullSubAdData.getAppName().isEmpty())
            txtAppName2.setText(fullSubAdData.getAppName());

        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());


        if (!fullSubAdData.getAppDescription().isEmpty()) {
            // Only the text before the first period is shown: "Great app. Try it" shows "Great
            // app". A description starting with a period gives an empty first part and leaves the
            // text unchanged.
            String[] descriptionParts = fullSubAdData.getAppDescription().split("\\.");
            if (!descriptionParts[0].isEmpty())
                txtDescription2.setText(descriptionParts[0]);
        }

    }

    /**
     * Advances the shared index before loading, so each call shows the next entry. Example: with 2
     * entries and the index at 1, the index goes to 2, wraps to 0, and entry 0 is shown. The >=
     * check also resets an index left past the end of a shorter list.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);
        String imgUrl = "http://ads-server.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(imgUrl).into(imgAd);
    }

    /**
     * Closes this screen directly instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addCustomFragment; position n of
     * the pager maps to entry n of both lists.
     */
    class CustomViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addCustomFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        CustomViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
    }
}
