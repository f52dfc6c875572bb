/*
 * Shows the launch screen, fills it with cross-promotion ads and opens MainActivity when the start
 * area is tapped, usually after an interstitial. onCreate requests the ad JSON for this package
 * name, parses it with Gson into the shared UpdateUtils.homeAdsData and saves the raw text to a
 * file. When there is no network or any step fails, checkAdsInLocal parses that saved file
 * instead. arrangeHomeAdsData then fills the top and bottom lists and UpdateUtils.fullAdData, and
 * showBlinkingAds rotates the circle ad. A tap on the start area runs confirmStartAction, which
 * goes from one ad source to the next and ends in startFirstActivity.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.exitdailog.ExitAppDialog;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint suppression covers the static localActivity field. It keeps this activity as the
 * context for network callbacks, adapters and the ad helpers.
 */
@SuppressLint("StaticFieldLeak")
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before any use. It holds the most recently created instance, so a
     * recreated screen replaces the reference.
     */
    public static Activity localActivity;
    /**
     * llAdView is the circle-ad container that pulses. rlmain loses its background image once a
     * top or bottom ad list is shown.
     */
    private RelativeLayout rlmain, llAdView;
    private LinearLayout layoutAdTop, layoutAdBottom, llmiddle;
    private RecyclerView recyclerViewAdTop, recyclerViewAdBottom;
    private ImageView imgAd;
    /**
     * The helper is created once in onCreate. dataBase is opened in each onResume and closed in
     * onPause, so it is open only while the screen is in front.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase dataBase;

    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash setup receives the saved state before the layout is inflated.
        AdsConfig.setStartAppSplashScreen(this, savedInstanceState);
        setContentView(R.layout.activity_start);
        // Turns off every thread-policy check and sets an empty VM policy. Work on the main thread
        // that would otherwise be flagged, such as the file read in checkAdsInLocal, then draws no
        // penalty.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        localActivity = this;
        AppController.loadFB();


        databaseHelper = new DatabaseHelper(this);

        // The completion callback is empty, so nothing on this screen waits for the permission
        // result.
        PermissionUtils.requestAllPermission(localActivity, () -> {
        });

        Animation animationZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        Animation animationZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        llAdView = findViewById(R.id.llAdView);
        rlmain = findViewById(R.id.rlmain);
        imgAd = findViewById(R.id.imgAd);
        llmiddle = findViewById(R.id.layoutMiddle);

        imgAd.setOnClickListener(this);
        // Each animation starts the other when it ends, so the circle ad zooms in and out without
        // stopping. Setting a listener after the start still works because it is read only when
        // the animation ends.
        llAdView.startAnimation(animationZoomIn);
        animationZoomIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(animationZoomOut);
            }
        });
        animationZoomOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(animationZoomIn);
            }
        });
        findViewById(R.id.layoutStart).setOnClickListener(this);

        layoutAdBottom = findViewById(R.id.layoutAdBottom);
        layoutAdTop = findViewById(R.id.layoutAdTop);

        recyclerViewAdTop = findViewById(R.id.recyclerViewAdTop);
        recyclerViewAdTop.setLayoutManager(new LinearLayoutManager(localActivity, LinearLayoutManager.HORIZONTAL, false));

        recyclerViewAdBottom = findViewById(R.id.recyclerViewAdBottom);
        recyclerViewAdBottom.setLayoutManager(new GridLayoutManager(localActivity, 3));

        // Starting state: both ad lists are hidden and the full background is shown.
        // arrangeHomeAdsData reverses this for each list that has data.
        layoutAdTop.setVisibility(View.GONE);
        layoutAdBottom.setVisibility(View.GONE);
        llmiddle.setBackground(null);
        rlmain.setBackgroundResource(R.drawable.bg2);


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Fetch the home ads asynchronously; fall back to the cached copy when offline or on failure.
        if (ConnectivityChangeReceiver.isConnected()) {
            // The server is asked for the ad set that belongs to this app's package name.
            Call<ResponseBody> call = apiInterface.getHomeAdsData(localActivity.getPackageName());
            call.enqueue(new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body leads to no parse and no cache read, so the screen keeps its
                        // starting state.
                        if (response.body() != null) {
                            // string() reads the body stream once, so the same text is used both
                            // for the parse and for the saved copy.
                            String responseData = response.body().string();

                            UpdateUtils.homeAdsData = new Gson().fromJson(responseData, HomeAdsData.class);
                            if (UpdateUtils.homeAdsData != null) {
                                // The lists are arranged first, then the raw JSON is saved for
                                // offline launches, then the circle ad is shown.
                                StartActivity.this.arrangeHomeAdsData();
                                FileUtil.saveFileToSdCard(FileUtil.getHomeAdFile(localActivity), responseData);
                                StartActivity.this.showBlinkingAds();
                            } else {
                                checkAdsInLocal();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the block above, including an empty circle list
                        // reaching showBlinkingAds, falls back to the saved file.
                        checkAdsInLocal();
                    }
                }

                // Network or conversion failures reach here, and the saved copy is used instead.
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    try {
                        th.printStackTrace();
                    } catch (Exception ignored) {
                    }
                    checkAdsInLocal();
                }
            });
        } else {
            checkAdsInLocal();
        }
    }

    /**
     * Advances the shared index before drawing, so a call made at index 0 shows entry 1. The image
     * URL is a fixed host prefix followed by the entry's icon path, and Glide loads it into imgAd
     * with the application context.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        // The index wraps to 0 once it reaches the list size, so with 3 circle ads it shows 1, 2,
        // 0, 1, ... An empty list has no entry to show and the get below throws, so callers check
        // the size before calling here.
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);
        String icon = "http://ads-host.example/" +
                ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew)).getAppIcon();
        Glide.with(getApplicationContext()).load(icon).into(imgAd);
    }

    /**
     * Picks the ad step from the flags. (true, any) tries the Facebook interstitial, (false, true)
     * an in-house full-screen ad and (false, false) a StartApp interstitial. Each step that cannot
     * show calls this method again with the next combination. Example: no Facebook ad loaded and
     * fullAdData null goes (true,false) → (false,true) → (false,false) → StartApp. When offline,
     * MainActivity opens directly.
     */
    private void confirmStartAction(boolean startFirst, boolean checkInterstitialAd) {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (startFirst) {
                // Only an ad that has already loaded is shown. Otherwise the chain moves straight
                // on to the in-house ad.
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad arg0) {
                            // MainActivity opens only when the ad is dismissed. Display, click and
                            // impression events do nothing.
                            startFirstActivity();
                        }

                        @Override
                        public void onError(Ad arg0, AdError arg1) {
                            // A display error skips to the in-house full-screen step.
                            confirmStartAction(false, true);
                        }

                        @Override
                        public void onAdClicked(Ad arg0) {
                        }

                        @Override
                        public void onAdLoaded(Ad arg0) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad arg0) {
                        }

                        @Override
                        public void onLoggingImpression(Ad arg0) {
                        }
                    });
                } else {
                    confirmStartAction(false, true);
                }
            } else if (checkInterstitialAd) {
                if (UpdateUtils.fullAdData != null) {
                    // Rotates through the three layouts. A count of 1 opens Basic, 2 opens
                    // Gradient and 3 resets to 0 and opens RoundRect, and the increment below then
                    // makes the sequence 1→2, 2→3, 3→1. Any other value opens nothing and only
                    // increments the counter.
                    if (AdsConfig.fullqctAdCount == 1) {
                        // Request code 100 ties the ad screen's return to onActivityResult, which
                        // then opens MainActivity.
                        startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    // With no in-house ad data, the chain goes on to the StartApp step.
                    confirmStartAction(false, false);
                }
            } else {
                // MainActivity opens whether the ad is closed or never displayed. A click alone
                // does nothing.
                AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        startFirstActivity();
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        startFirstActivity();
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }
                });
            }
        } else {
            startFirstActivity();
        }
    }

    private void startFirstActivity() {
        // This activity is not finished, so pressing back in MainActivity returns here.
        startActivity(new Intent(localActivity, MainActivity.class));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the in-house ad screens use code 100, and MainActivity opens whatever their result
        // code is.
        if (requestCode == 100) {
            startFirstActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        try {
            // Opened on every resume to match the close in onPause.
            dataBase = databaseHelper.getWritableDatabase();
            if (ConnectivityChangeReceiver.isConnected()) {
                // With no data or an empty circle list the container is hidden. Otherwise each
                // return to this screen moves the circle ad on by one entry. On the first resume
                // the fetch from onCreate has usually not finished, so this reads whatever data
                // the static field already holds.
                if (UpdateUtils.homeAdsData == null || UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 0) {
                    llAdView.setVisibility(View.GONE);
                } else {
                    showBlinkingAds();
                }
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    public void onPause() {
        super.onPause();
        // Closes only a database that is still open, so a pause without a successful open does
        // nothing.
        if (dataBase != null && dataBase.isOpen()) {
            dataBase.close();
        }
    }

    /**
     * Rebuilds the ad data from the saved file. Lines are joined again with newlines before Gson
     * parses the text, and the same arrangement and display as the online path follow.
     */
    private void checkAdsInLocal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(FileUtil.getHomeAdFile(localActivity)));
            String line;
            StringBuilder everything = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                everything.append(line).append("\n");
            }
            UpdateUtils.homeAdsData = new Gson().fromJson(everything.toString(), HomeAdsData.class);
            // Both a null parse and an empty circle list hide the circle ad, so showBlinkingAds is
            // never called with nothing to show.
            if (UpdateUtils.homeAdsData == null || UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 0) {
                llAdView.setVisibility(View.GONE);
            } else {
                arrangeHomeAdsData();
                showBlinkingAds();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                layoutAdTop.setVisibility(View.GONE);
                layoutAdBottom.setVisibility(View.GONE);
                llAdView.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            try {
                layoutAdTop.setVisibility(View.GONE);
                layoutAdBottom.setVisibility(View.GONE);
                llAdView.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                layoutAdTop.setVisibility(View.GONE);
                layoutAdBottom.setVisibility(View.GONE);
                llAdView.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        } finally {
            // The reader is closed on every path, including after a parse failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Each list from the shared data is applied only when it is non-null and non-empty. An empty
     * full-ad list leaves the earlier UpdateUtils.fullAdData in place.
     */
    private void arrangeHomeAdsData() {

        if (UpdateUtils.homeAdsData.getFullAdsSubList() != null && UpdateUtils.homeAdsData.getFullAdsSubList().size() != 0) {
            UpdateUtils.fullAdData = UpdateUtils.homeAdsData.getFullAdsSubList();
        }

        if (UpdateUtils.homeAdsData.getSliderBanner() != null && UpdateUtils.homeAdsData.getSliderBanner().size() != 0) {
            StartTopAdsAdapter startTopAdsAdapter = new StartTopAdsAdapter(localActivity, UpdateUtils.homeAdsData.getSliderBanner());
            recyclerViewAdTop.setAdapter(startTopAdsAdapter);
            layoutAdTop.setVisibility(View.VISIBLE);
            // Showing either ad list swaps the background image for a translucent colour behind
            // the middle area.
            rlmain.setBackgroundResource(0);
            llmiddle.setBackgroundColor(getResources().getColor(R.color.transparent2));
        }

        if (UpdateUtils.homeAdsData.getAdvDetail() != null && UpdateUtils.homeAdsData.getAdvDetail().size() != 0) {
            StartBottomAdsAdapter startBottomAdsAdapter = new StartBottomAdsAdapter(localActivity, UpdateUtils.homeAdsData.getAdvDetail());
            recyclerViewAdBottom.setAdapter(startBottomAdsAdapter);
            layoutAdBottom.setVisibility(View.VISIBLE);
            rlmain.setBackgroundResource(0);
            llmiddle.setBackgroundColor(getResources().getColor(R.color.transparent2));
        }

        if (UpdateUtils.homeAdsData.getAdvBackDetails() != null && UpdateUtils.homeAdsData.getAdvBackDetails().size() != 0) {
            // Example with 9 ads: A1–A4, placeholder, A5–A8, placeholder, A9, for 11 entries. A
            // placeholder is added only before a fifth ad in a run, so exactly 4 ads get none and
            // the list never ends with one.
            ArrayList<HomeAdsData.AdsSubData> backAdsSubDataList = new ArrayList<>();
            int count = 0;

            // Insert a placeholder entry (view type 2) after every four ads
            for (int i = 0; i < UpdateUtils.homeAdsData.getAdvBackDetails().size(); i++) {

                if (count == 4) {
                    HomeAdsData.AdsSubData adsSubData = new HomeAdsData.AdsSubData();
                    adsSubData.setViewType(2);
                    backAdsSubDataList.add(adsSubData);
                    count = 0;
                }
                // The original ad objects are reused and marked as view type 1.
                HomeAdsData.AdsSubData adsSubData2 = (HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvBackDetails().get(i);
                adsSubData2.setViewType(1);
                backAdsSubDataList.add(adsSubData2);
                count++;
            }
            // The interleaved list replaces the original in the shared data for whatever reads it
            // later.
            UpdateUtils.homeAdsData.setAdvBackDetails(backAdsSubDataList);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps on the circle ad and the start area. Other views are ignored.
        switch (view.getId()) {
            case R.id.imgAd:
                try {
                    // Opens the link of the circle entry that is currently shown. The catch
                    // absorbs missing data or an empty list.
                    RequestUtils.selectRateUs(localActivity, ((HomeAdsData.AdsSubData) UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew)).getAppLink());
                    // The index moves on without redrawing the image. The next showBlinkingAds
                    // moves it again before drawing.
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoutStart:
                // Every start tap begins at the first step of the ad chain.
                confirmStartAction(true, false);
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        // When online with ad data, the exit dialog handles leaving.
        if (ConnectivityChangeReceiver.isConnected() && UpdateUtils.homeAdsData != null) {
            new ExitAppDialog(this).show();
        } else {
            // Otherwise all activities in the task are finished on API 16 and above, then the
            // process is ended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
            System.exit(0);
        }
    }

    /**
     * Adapter for the horizontal top row built from the slider banner list. Each item loads the
     * entry's app image under the same host prefix.
     */
    private class StartTopAdsAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataList;

        StartTopAdsAdapter(Context context, ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataLis) {
            this.context = context;
            this.homeAdsSubDataList = homeAdsSubDataLis;
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.home_top_ads_adapter_item, parent, false));
        }

        /**
         * Binds the image, the name and a tap that opens the entry's link. The lambda keeps the
         * position it was bound with.
         */
        void onBindViewHolder(ViewHolder viewHolder, int position) {
            String icon = "http://ads-host.example/" + homeAdsSubDataList.get(position).getAppImage();
            Glide.with(getApplicationContext()).load(icon).into(viewHolder.imageAppIcon);
            viewHolder.txtAppName.setText(homeAdsSubDataList.get(position).getAppName());
            viewHolder.layoutAd.setOnClickListener(v -> RequestUtils.selectRateUs(localActivity, homeAdsSubDataList.get(position).getAppLink()));
        }

        /**
         * The raw adapter type makes this override receive the base holder. The cast holds because
         * onCreateViewHolder only ever creates this class's ViewHolder.
         */
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        public int getItemCount() {
            return homeAdsSubDataList.size();
        }

        /**
         * Looks up the three item views once per inflated row.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageAppIcon;
            private final TextView txtAppName;
            private final RelativeLayout layoutAd;

            ViewHolder(View view) {
                super(view);
                imageAppIcon = view.findViewById(R.id.imageAppIcon);
                txtAppName = view.findViewById(R.id.txtAppName);
                layoutAd = view.findViewById(R.id.layoutAd);
            }
        }
    }

    /**
     * Adapter for the three-column bottom grid built from the advertisement list. Unlike the top
     * row, it loads each entry's app icon and uses its own item layout.
     */
    private class StartBottomAdsAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataList;

        StartBottomAdsAdapter(Context context, ArrayList<HomeAdsData.AdsSubData> homeAdsSubDataLis) {
            this.context = context;
            this.homeAdsSubDataList = homeAdsSubDataLis;
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.start_bottom_ads_adapter_item, parent, false));
        }

        /**
         * Binds the icon, the name and a tap that opens the entry's link. The lambda keeps the
         * position it was bound with.
         */
        void onBindViewHolder(ViewHolder viewHolder, int position) {
            String icon = "http://ads-host.example/" + homeAdsSubDataList.get(position).getAppIcon();
            Glide.with(getApplicationContext()).load(icon).into(viewHolder.imageAppIcon);
            viewHolder.txtAppName.setText(homeAdsSubDataList.get(position).getAppName());
            viewHolder.layoutAd.setOnClickListener(v -> RequestUtils.selectRateUs(localActivity, homeAdsSubDataList.get(position).getAppLink()));
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
         */
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        public int getItemCount() {
            return homeAdsSubDataList.size();
        }

        /**
         * Looks up the three item views once per inflated cell.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageAppIcon;
            private final TextView txtAppName;
            private final RelativeLayout layoutAd;

            ViewHolder(View view) {
                super(view);
                imageAppIcon = view.findViewById(R.id.imageAppIcon);
                txtAppName = view.findViewById(R.id.txtAppName);
                layoutAd = view.findViewById(R.id.layoutAd);
            }
        }
    }

}
