/*
 * Shows saved images in a swipeable pager and shares the image on the current page, either through
 * a general chooser or to one named app. The image list is the static
 * FragmentViewAlbum.mImageDataListCopy. When opened with fromFrames, onCreate replaces that list
 * with a one-item list holding the new file; otherwise it picks the entry at the passed position.
 * onResume rebuilds the pager adapter each time, jumps to the static currentPosition and fills a
 * house-ad banner. onStart loads a network banner only in portrait with a connection, and onStop
 * clears it again.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.FragmentViewAlbum;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.ExtendedViewPager;

import java.io.File;
import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener{
    private ImageViewActivity localActivity;
    private RelativeLayout qctbanner, adView;
    /**
     * Static, so the value outlives this instance and is shared by every ImageViewActivity in the
     * process; the page listener and the extras both write it.
     */
    private static int currentPosition;
    private TextView txtAppName2, txtRatingbanner, txtInstallsbanner, txtDescription2;
    private ImageView imgAppIcon2;
    /**
     * The path that both share actions send; it follows the page on screen through the page-change
     * listener.
     */
    private String imgFilePath;
    int screenWidth;
    /**
     * Set only by showQCTBannerAds, so banner clicks do nothing until onResume has filled it.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;
    private CustomPagerAdapter customAdapter;
    private ExtendedViewPager view_pager_album;
    /**
     * When true, the pager shows exactly one page, the file passed as imgFilePath.
     */
    private boolean fromFrames;
    private Button btninstall;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;

        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        try{
            if(null != getIntent() && null != getIntent().getExtras()) {
                Bundle bundle = getIntent().getExtras();
                fromFrames = bundle.getBoolean("fromFrames", false);
                imgFilePath = bundle.getString("imgFilePath");

                // The shared list is replaced, so the pager's getCount and instantiateItem both
                // see only this new image.
                if(fromFrames){
                    FragmentViewAlbum.mImageDataListCopy = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setImagePath(imgFilePath);
                    if (FragmentViewAlbum.mImageDataListCopy != null)
                        FragmentViewAlbum.mImageDataListCopy.add(imageData);
                }else{
                    // Defaults to page 0; an index outside the list throws, the catch below logs
                    // it, and imgFilePath keeps the value from the extras.
                    currentPosition = bundle.getInt("mPosition", 0);
                    if (FragmentViewAlbum.mImageDataListCopy != null)
                        imgFilePath = FragmentViewAlbum.mImageDataListCopy.get(currentPosition).getImagePath();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        View imgWhatsApp = findViewById(R.id.imgWhatsApp);
        imgWhatsApp.setOnClickListener(this);

        View imgFacebook = findViewById(R.id.imgFacebook);
        imgFacebook.setOnClickListener(this);

        View imgInstagram = findViewById(R.id.imgInstagram);
        imgInstagram.setOnClickListener(this);

        View imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);

        if (savedInstanceState != null && savedInstanceState.containsKey("chooser_type")) {
            imgFilePath = savedInstanceState.getString("imgFilePath");
            currentPosition = savedInstanceState.getInt("currentPosition");
        }

        view_pager_album = findViewById(R.id.view_pager_album);
        // The page shown is the one that is shared and that a return goes back to.
        view_pager_album.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                imgFilePath = FragmentViewAlbum.mImageDataListCopy.get(position).getImagePath();
            }
        });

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

        // The house-ad banner container; it and all its child views go to the banner branch of
        // onClick.
        qctbanner = findViewById(R.id.qctbanner);
        qctbanner.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_album, menu);
        return true;
    }

    /**
     * Finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            adView = findViewById(R.id.adView);
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; in any other orientation, or when
            // offline, both the network banner and the house banner are cleared and hidden.
            if(getRequestedOrientation() == 1){
                if(ConnectivityChangeReceiver.isConnected()) {
                    loadBannerAd(true, false);
                }else{
                    adView.removeAllViews();
                    adView.setVisibility(View.GONE);
                    qctbanner.setVisibility(View.GONE);
                }
            }else{
                adView.removeAllViews();
                adView.setVisibility(View.GONE);
                qctbanner.setVisibility(View.GONE);
            }
        }catch(Exception e){
        }
    }
    /**
     * A fallback chain: fb=true loads a native banner into adView; its onError calls (false,
     * true), which builds a plain banner through AdsConfig.setFbBanner; that banner's onError
     * calls (false, false), which matches neither branch and so ends the chain.
     */
    private void loadBannerAd(boolean fb, boolean fbBanner){
        try{
            if(fb){
                AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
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
                });
            }
            else  if(fbBanner){
                View bannerAdView = AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                // The banner view is added right away and fills in once its ad loads.
                adView.addView(bannerAdView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With type=true and house-ad data present, this shows the house banner and pulses its install
     * button. Otherwise it falls through to adding a banner from AdsConfig.setStartAppBanner, and
     * any exception hides adView.
     */
    private void loadBannerAd1(boolean type){
        try {
            if(type){
                if(UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);
                    btninstall.startAnimation(zoomInImgAnimation);

                    // Each animation starts the other when it ends, so the button zooms in and out
                    // in an endless loop.
                    zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        public void onAnimationEnd(Animation arg0) {
                            btninstall.startAnimation(zoomOutImgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        public void onAnimationEnd(Animation arg0) {
                            btninstall.startAnimation(zoomInImgAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }else{
                    loadBannerAd1(false);
                }
            }else{
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the banner views here means each onStart begins from an empty adView instead of
     * stacking banners.
     */
    @Override
    public void onStop() {
        super.onStop();

        try{
            adView.removeAllViews();
        }catch(Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The house banner advances to the next ad on every resume; any failure is only logged
            // and does not stop the pager setup below.
            if(UpdateUtils.homeAdsData != null) {
                showQCTBannerAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter on every resume picks up any change to the shared list, and setCurrentItem
        // returns to the last page shown.
        customAdapter = new CustomPagerAdapter(getApplicationContext());
        view_pager_album.setAdapter(customAdapter);
        view_pager_album.setCurrentItem(currentPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        outState.putString("imgFilePath", imgFilePath);
        outState.putInt("currentPosition", currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("chooser_type")) {
            imgFilePath = savedInstanceState.getString("imgFilePath");
            customAdapter = new CustomPagerAdapter(getApplicationContext());
            view_pager_album.setAdapter(customAdapter);
            view_pager_album.setCurrentItem(currentPosition);
        }
    }

    /**
     * Shares imgFilePath to one app. The intent is limited to packageName only when
     * isPackageInstalled finds it; otherwise no intent is started and a toast names appName.
     */
    private void shareImageSocialApp(String packageName, String appName){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");

        Uri uri = null;
        // From API 24 a FileProvider content URI with a read grant is used. The authority must
        // match the manifest entry named packageName + ".fileprovider".
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", new File(imgFilePath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(imgFilePath));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        boolean installApp = isPackageInstalled(packageName, this);
        if (installApp) {
            // setPackage narrows the chooser to that single app.
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Install "+appName, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onClick(View view) {

        // The three social buttons pass fixed package ids to shareImageSocialApp, the banner views
        // open the house ad's package, and imgShare opens a general chooser.
        switch(view.getId()){
            case R.id.imgFacebook:
                shareImageSocialApp("com.facebook.katana", "Facebook");
                break;
            case R.id.imgWhatsApp:
                shareImageSocialApp("com.whatsapp", "Whatsapp");
                break;
            case R.id.imgInstagram:
                shareImageSocialApp("com.instagram.android", "Instagram");
                break;
            case R.id.txtAppNamebanner:
            case R.id.qctbanner:
            case R.id.txtRatingbanner:
            case R.id.txtInstallsbanner:
            case R.id.imgAppIconbanner:
            case R.id.btnInstall2:
            case R.id.txtDescriptionbanner:
                if(fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                }
                break;
            case R.id.imgShare:
                // Builds the URI the same way as shareImageSocialApp, but sets no package and adds
                // a message with the app name and its store link.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");

                Uri uri = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", new File(imgFilePath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(imgFilePath));
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with '" + getString(R.string.app_name) + "' at\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\nThis photo has been shared with you...\n");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                break;
        }
    }

    /**
     * Builds each page from the shared image list by file path.
     */
    class CustomPagerAdapter extends PagerAdapter {
        private LayoutInflater mLayoutInflater;
        private  View itemView;

        CustomPagerAdapter(Context context) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When fromFrames is true, onCreate has already cut the list to one item, so 1 matches
            // the list size.
            if (fromFrames){
                return 1;
            }
            // A null list gives an empty pager.
            if(FragmentViewAlbum.mImageDataListCopy != null)
                return FragmentViewAlbum.mImageDataListCopy.size();
            return 0;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever the data
            // changes, so no stale page is kept.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

            // The inflated page is both the returned key and the view; isViewFromObject matches
            // them by identity.
            itemView = mLayoutInflater.inflate(R.layout.album_pager_item, container, false);
            RelativeLayout mainView = itemView.findViewById(R.id.mainView);

            // A new wrap-content ImageView is added to each page, and Glide fills it later.
            final ImageView imageView = new ImageView(getBaseContext());
            ViewGroup.LayoutParams para=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(para);

            mainView.addView(imageView);

            if (FragmentViewAlbum.mImageDataListCopy != null) {
                String imgPath = FragmentViewAlbum.mImageDataListCopy.get(position).getImagePath();

                // The bitmap is loaded in the background and set only once it is ready, so a page
                // can show briefly empty.
                Glide.with(getApplicationContext()).asBitmap().load(imgPath)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                            }
                        });
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page root must be a RelativeLayout, because the key returned by instantiateItem
            // is cast back to that type here.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Rotates through UpdateUtils.fullAdData with its own counter, qctbannerAdsCount, separate
     * from the full-screen ad's counter. With four ads and the counter at 3, ad 3 is shown, the
     * counter becomes 4, which equals the size, so it resets to 0.
     */
    private void showQCTBannerAds(){
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }

        // Without an icon the whole banner is hidden, even though its text is still filled below.
        if(!fullSubAdData.getAppIcon().isEmpty()) {
            String imageUrlInString = "http://media.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext()).load(imageUrlInString).into(imgAppIcon2);
        }else{
            qctbanner.setVisibility(View.GONE);
        }

        if(!fullSubAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullSubAdData.getAppName());
        }
        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());

        // Show only the first sentence of the description
        if(!fullSubAdData.getAppDescription().isEmpty()){
            // For "Great app. Try it" the split gives ["Great app", " Try it"] and "Great app" is
            // shown; a description that starts with a period gives an empty first piece, so the
            // old text stays.
            String[] words = fullSubAdData.getAppDescription().split("\\.");
            if(!words[0].isEmpty())
                txtDescription2.setText(words[0]);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that exception
     * is the only signal for false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
