/*
 * Lists the entries of UpdateUtils.homeAdsData.getAdvBackDetails(), and lists nothing while that
 * data or its list is null. Entries whose view type is 2 become ad slots; all others become app
 * rows with an icon, a name, a divider and a click that passes the app link to
 * RequestUtils.selectRateUs. Each bind of an ad slot reads and advances the static
 * AdsConfig.bannerExitCount, which cycles through a native ad, a banner and a fallback banner. The
 * native and banner attempts each switch to the fallback banner from AdsConfig.setStartAppBanner
 * when they report an error. Any exception while filling an ad slot hides that slot.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

public class CloseAdsAdapter extends RecyclerView.Adapter {
    private final Activity localActivity;
    /**
     * Placeholders for loading, empty-URI and failed app icons; icons are cached in memory and on
     * disk.
     */
    private final DisplayImageOptions options;

    public CloseAdsAdapter(Activity localActivity) {
        this.localActivity = localActivity;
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 2 is a native ad slot, everything else is a linked app
        if (viewType != 2) {
            // Any view type other than 2, including the default 1, gets the app-row layout.
            return new LocalViewHolder(LayoutInflater.from(localActivity).inflate(R.layout.layout_item_close_ads, parent, false));
        }
        return new NativeViewHolder(LayoutInflater.from(localActivity).inflate(R.layout.layout_item_close_ads_native, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the data entry at that position.
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvBackDetails() != null) {
            return UpdateUtils.homeAdsData.getAdvBackDetails().get(position).getViewType();
        }
        // Reached only without data, when getItemCount is 0 and no rows are requested.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvBackDetails() != null) {
            HomeAdsData.AdsSubData dataModal = UpdateUtils.homeAdsData.getAdvBackDetails().get(position);
            // As in onCreateViewHolder, only view type 2 is an ad slot; any other type is a
            // linked app.
            if (dataModal.getViewType() == 2) {
                // The cast holds because onCreateViewHolder built a NativeViewHolder for this same
                // view type.
                RelativeLayout adView = ((NativeViewHolder) holder).nativeView;
                confirmAdAction(adView);
            } else {
                // The click opens the entry captured at bind time, passing its app link to
                // RequestUtils.selectRateUs.
                holder.itemView.setOnClickListener(view -> RequestUtils.selectRateUs(localActivity, dataModal.getAppLink()));
                try {
                    // The icon URL is a fixed base URL followed by the entry's icon value.
                    String entireImageUrl = "http://assets.example/" + UpdateUtils.homeAdsData.getAdvBackDetails().get(holder.getAdapterPosition()).getAppIcon();
                    ImageLoader.getInstance().displayImage(entireImageUrl, ((LocalViewHolder) holder).imageAppIcon, options, new SimpleImageLoadingListener() {
                    }, null);
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((LocalViewHolder) holder).txtAppName.setText(UpdateUtils.homeAdsData.getAdvBackDetails().get(holder.getAdapterPosition()).getAppName());
                // Only the last row hides its divider; the divider is not made visible again
                // anywhere in the code shown.
                if (position == UpdateUtils.homeAdsData.getAdvBackDetails().size() - 1) {
                    ((LocalViewHolder) holder).divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the ad left in a recycled container, then rotates on the shared counter: 0 shows a
     * native ad and becomes 1, 1 shows a banner and becomes 2, and 2 shows the fallback banner and
     * becomes 3, which resets to 0. The counter is static, so the rotation carries across rebinds
     * and across adapter instances.
     */
    private void confirmAdAction(RelativeLayout adView) {
        adView.removeAllViews();
        // Counter values outside 0 and 1, including any left above 2 elsewhere, take the fallback
        // branch.
        if (AdsConfig.bannerExitCount == 0) {
            showFbNativeStAd(adView, true);
        } else if (AdsConfig.bannerExitCount == 1) {
            loadFbStBannerAd(adView, true);
        } else {
            showFbNativeStAd(adView, false);
        }
        AdsConfig.bannerExitCount++;
        if (AdsConfig.bannerExitCount > 2) {
            AdsConfig.bannerExitCount = 0;
        }
    }


    /**
     * When fbNative is true, frames the slot with a white background and a 2-pixel blue stroke and
     * asks AdsConfig.setFbNative to fill adView. When false, or after the native ad reports an
     * error, it drops the background, makes the slot visible and shows the fallback banner.
     */
    private void showFbNativeStAd(final RelativeLayout adView, boolean fbNative) {
        try {
            if (fbNative) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setStroke(2, 0xFF4267B2);
                adView.setBackground(gradientDrawable);
                AdsConfig.setFbNative(localActivity, adView, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A native-ad error re-enters this method with false, so the slot ends up
                        // with the fallback banner.
                        showFbNativeStAd(adView, false);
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
                adView.setBackground(null);
                adView.setVisibility(View.VISIBLE);
                // A failed native ad's views make way for the banner.
                adView.removeAllViews();
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            // Any exception while building either ad hides the slot rather than leaving an empty
            // frame.
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * When fbBanner is true, adds the view returned by AdsConfig.setFbBanner immediately, before
     * that ad has loaded; when false, replaces the slot's contents with the fallback banner.
     */
    private void loadFbStBannerAd(RelativeLayout adView, final boolean fbBanner) {
        try {
            if (fbBanner) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A banner error re-enters with false, and that branch removes the failed
                        // banner before adding the fallback.
                        loadFbStBannerAd(adView, false);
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
                adView.removeAllViews();
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            // Any exception while building a banner hides the slot.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvBackDetails() != null) {
            // One row per data entry, ad slots included.
            return UpdateUtils.homeAdsData.getAdvBackDetails().size();
        }
        return 0;
    }

    /**
     * Holds the container that each ad strategy fills.
     */
    static class NativeViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout nativeView;

        NativeViewHolder(View itemView) {
            super(itemView);
            nativeView = itemView.findViewById(R.id.nativeView);
        }
    }

    /**
     * Holds the icon, name and divider views of an app row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageAppIcon;
        private final TextView txtAppName;
        private final View divider;

        LocalViewHolder(View itemView) {
            super(itemView);
            imageAppIcon = itemView.findViewById(R.id.imageAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
