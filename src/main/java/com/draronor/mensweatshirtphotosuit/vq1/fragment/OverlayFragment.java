/*
 * Shows overlay categories as a row of tabs over a ViewPager, with one FragmentOverlay page for
 * each entry of listOverlays, and shows a banner ad while the fragment is started. The
 * two-argument constructor stores the selection listener and the category list and builds the
 * image options that the tab icons use. onViewCreated installs the tab-view provider in
 * loadOverlays before fillOverlayData calls setViewPager, which builds the tabs, so the custom
 * icon-and-text tabs are used. onStart adds a banner into the adView container and onStop empties
 * it, so each start/stop cycle holds at most the banners added in that cycle.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OverlaySelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;

import java.util.ArrayList;

public class OverlayFragment extends Fragment {

    private SmartTabLayout viewpager_tab;
    private ViewPager viewpager;
    private OverlaySelectedListener overlaySelectedListener;
    /**
     * Index i of this list backs both tab i (icon and caption in getTabView) and page i (the
     * fragment from getFragment), so tabs and pages stay aligned.
     */
    private ArrayList<OverlayData.OverlaySub> listOverlays;
    private FragmentActivity localActivity;
    /**
     * Built only in the two-argument constructor and read by getTabView. The loading drawable is
     * shown while an icon loads, and the no-image drawable is shown for an empty URI or a failed
     * load.
     */
    private DisplayImageOptions options;
    private RelativeLayout adView;

    public OverlayFragment() {
    }

    @SuppressLint("ValidFragment")
    public OverlayFragment(OverlaySelectedListener overlaySelectedListener, ArrayList<OverlayData.OverlaySub> listOverlays) {
        this.overlaySelectedListener = overlaySelectedListener;
        this.listOverlays = listOverlays;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the ad calls, which need the hosting activity.
        localActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = view.findViewById(R.id.adView);
        viewpager_tab = view.findViewById(R.id.viewpager_tab);
        viewpager = view.findViewById(R.id.viewpager);

        loadOverlays();
        fillOverlayData();

        // Retaining the instance keeps the constructor-supplied listener and list when the
        // activity is re-created, because the no-argument constructor leaves them unset.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // With no connection the banner container is collapsed and no ad is requested. Any
            // exception, for example from the connectivity check, is swallowed so that ads never
            // stop the fragment from starting.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a Facebook banner when isFacebook is true. If that banner reports onError, the method
     * calls itself with false and adds the AdsConfig.setStartAppBanner view into the same
     * container. If creating either banner throws, the container is hidden instead.
     */
    private void loadBannerAd(boolean isFacebook) {
        try {
            if (isFacebook) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false);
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
            } else {
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removes the banners added in onStart, so the next onStart starts from an empty
            // container instead of stacking another banner.
            adView.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    private void loadOverlays() {
        // The adapter argument is ignored; each tab is built only from its position in
        // listOverlays.
        viewpager_tab.setCustomTabView((container, position, adapter) -> getTabView(container, position));
        viewpager_tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View getTabView(ViewGroup container, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);

        // The category image field holds a path relative to the asset host, so the full address is
        // formed by prefixing it.
        String imgUrl = "http://assets.example/" + listOverlays.get(position).getOverlayCatImg();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options, new SimpleImageLoadingListener(), null);

        textView.setText(listOverlays.get(position).getOverlayCat());

        return view;
    }

    private void fillOverlayData() {
        // Child pages go to the child fragment manager because they live inside this fragment's
        // ViewPager.
        Adapter adapter = new Adapter(getChildFragmentManager());
        for (int i = 0; i < listOverlays.size(); i++) {
            // Every page gets the same title, but the visible tab text comes from getTabView and
            // not from getPageTitle.
            adapter.addFragment(getFragment(i), "FragmentOverlay");
        }
        viewpager.setAdapter(adapter);
        viewpager_tab.setViewPager(viewpager);
    }

    private Fragment getFragment(int position) {
        return new FragmentOverlay(overlaySelectedListener, listOverlays.get(position), true);
    }

    /**
     * Keeps two parallel lists that addFragment fills together, so getItem(i) and getPageTitle(i)
     * describe the same page and getCount equals both sizes.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
