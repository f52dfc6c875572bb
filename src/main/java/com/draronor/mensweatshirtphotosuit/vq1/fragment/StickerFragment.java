/*
 * Shows the sticker categories as a tabbed pager with a banner ad slot. The category list and the
 * selection listener come in through the constructor. onViewCreated sets up the custom tab views
 * and then fills a ViewPager with one FragmentSticker per category, so tab i and page i both read
 * entry i of the list. The ad slot is filled on every start and emptied on every stop, falling
 * back to another ad source when one reports an error.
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
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.StickerSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;

import java.util.ArrayList;

public class StickerFragment extends Fragment {
    private StickerSelectedListener stickerSelectedListener;
    /**
     * Category list; each entry gives one tab and one page, in list order.
     */
    private ArrayList<StickerData.NormalStickerSub> listStickers;
    private SmartTabLayout viewpager_tab;
    private ViewPager viewpager;
    /**
     * Host activity cached in onCreateView and passed to the AdsConfig loaders, which run from
     * onStart and from ad error callbacks.
     */
    private FragmentActivity localActivity;
    /**
     * Used for every tab icon load; stays null when the no-argument constructor is used.
     */
    private DisplayImageOptions options;
    /**
     * Picks the landscape tab layout and is passed on to each page.
     */
    private boolean isLandScape;
    /**
     * Container that holds whichever banner the fallback chain loads.
     */
    private RelativeLayout adView;

    /**
     * Leaves every field unset, but the view setup reads listStickers, so the fragment needs the
     * three-argument constructor to show any content.
     */
    public StickerFragment() {
    }

    @SuppressLint("ValidFragment")
    public StickerFragment(StickerSelectedListener stickerSelectedListener
            , ArrayList<StickerData.NormalStickerSub> listStickers, boolean isLandScape) {
        this.stickerSelectedListener = stickerSelectedListener;
        this.listStickers = listStickers;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        this.isLandScape = isLandScape;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = view.findViewById(R.id.adView);
        viewpager_tab = view.findViewById(R.id.viewpager_tab);
        viewpager = view.findViewById(R.id.viewpager);

        // The custom tab provider must be registered before fillStickerData calls setViewPager,
        // because the tab strip builds its tab views at that point.
        loadStickers();
        fillStickerData();

        // Keeps this instance across configuration changes, so state that exists only from the
        // constructor, such as the listener and the list, survives; it is not stored in the
        // arguments bundle.
        setRetainInstance(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Ads are requested only while connected; any exception from the check or from the
            // loaders is ignored so that onStart still completes.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fallback chain: (true, false) loads a Facebook native banner into adView, and its onError
     * retries with (false, true). That call adds a Facebook banner view to adView, and its onError
     * retries with (false, false), which adds the AdsConfig start-app banner. An exception thrown
     * at any step hides the container instead.
     */
    private void loadBannerAd(boolean isNative, boolean isFacebook) {
        try {
            if (isNative) {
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
            } else if (isFacebook) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false);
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
            // Clears the loaded banner so the next onStart adds a new one instead of stacking
            // views.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    private void loadStickers() {
        // Each tab is built by getTabView for the same position index the pager uses.
        viewpager_tab.setCustomTabView((container, position, adapter) -> getTabView(container, position));
        viewpager_tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Builds one tab from the landscape or portrait layout, chosen by isLandScape. The category
     * image loads asynchronously into the ImageView with the shared options, and the category name
     * becomes the text. position must be a valid index into listStickers.
     */
    private View getTabView(ViewGroup container, int position) {
        View v;
        if (isLandScape) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon_landscape, container, false);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        }

        ImageView img = v.findViewById(R.id.imageView);
        TextView tv = v.findViewById(R.id.textView);
        // The category image name is appended to a fixed base address.
        String url = "http://assets.example/" + listStickers.get(position).getStickerCatImg();
        ImageLoader.getInstance().displayImage(url, img, options, new SimpleImageLoadingListener() {
        }, null);

        tv.setText(listStickers.get(position).getStickerCat());
        return v;
    }

    private void fillStickerData() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        AdapterSticker adapter = new AdapterSticker(getChildFragmentManager());
        // One page per category; an empty list gives an empty pager with no tabs.
        for (int m = 0; m < listStickers.size(); m++) {
            // Every page gets the same title; the visible tab label comes from getTabView instead.
            adapter.addFragmentSticker(getFragment(m), "FragmentSticker");
        }

        viewpager.setAdapter(adapter);
        viewpager_tab.setViewPager(viewpager);
    }

    private Fragment getFragment(int position) {
        return new FragmentSticker(stickerSelectedListener, listStickers.get(position), false, isLandScape);
    }

    /**
     * Pager adapter over pages built up front; both lists grow together in addFragmentSticker, so
     * index i in each refers to the same page.
     */
    static class AdapterSticker extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        AdapterSticker(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragmentSticker(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
