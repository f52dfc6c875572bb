/*
 * Static helpers that create, load and show ads from the Facebook Audience Network SDK and the
 * StartApp SDK. The native and native-banner helpers load an ad, then inflate a layout into the
 * given container once it arrives, fill in the text, and register the clickable views. The banner
 * helpers return a loading AdView or Banner for the caller to attach. The interstitial helpers
 * wrap the caller's listener and show right away. The interstitial helper reuses the static
 * mFBInterstitialAd, reloading it after each dismiss or error.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class AdsConfig extends ConstantKey {
    /**
     * Static flags and counters kept for callers; no method in this class reads or writes any of
     * them.
     */
    public static boolean isShowAd = true;
    public static boolean isShowAd2 = true;
    public static boolean isUpdateAvailable;
    public static int qctCount;
    public static int fbQctCount;
    public static int qctCount2;

    public static int qctStCount;
    public static int qctfbCount;
    public static int stqctCount;
    public static int fbStCount;
    public static int qctfbstCount;
    public static int FbstqctCount;
    public static int qctRandomCount;
    public static int bannerExitCount;
    public static int dialogad;
    public static int blinkAdsCountnew;

    public static int fullqctAdCount = 1;
    public static int qctbannerAdsCount;

    /**
     * This instance must be created and assigned before setFbInterstitial runs, because that
     * method calls it directly. It is shared by every caller.
     */
    public static InterstitialAd mFBInterstitialAd;
    public static float version;

    /**
     * Makes a new NativeAd on each call and starts loading it. The container is filled and made
     * visible only in onAdLoaded, so it can stay hidden until an ad arrives.
     */
    public static void setFbNative(final Context context, final ViewGroup viewGroup, final NativeAdListener adListener) {
        final NativeAd mFBNativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
        mFBNativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                try {
                    adListener.onError(ad, adError);
                } catch (Exception ignored) {
                }
            }

            public void onAdLoaded(Ad ad) {
                try {
                    if (mFBNativeAd != ad) {
                        adListener.onAdLoaded(ad);
                    }
                    // Clears any earlier registration on this ad before new views are registered
                    // for it.
                    mFBNativeAd.unregisterView();


                    // The unit is appended to the container rather than replacing its children,
                    // and the AdChoices view is put first in its own container.
                    View adUnit = LayoutInflater.from(context).inflate(R.layout.native_ad_unit, viewGroup, false);
                    viewGroup.addView(adUnit);
                    viewGroup.setVisibility(View.VISIBLE);

                    ((LinearLayout) adUnit.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, mFBNativeAd, true), 0);
                    AdIconView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
                    TextView nativeAdSponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
                    TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);
                    nativeAdSocialContext.setText(mFBNativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(mFBNativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when there is no call to action.
                    nativeAdCallToAction.setVisibility(!mFBNativeAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
                    nativeAdTitle.setText(mFBNativeAd.getAdvertiserName());
                    nativeAdBody.setText(mFBNativeAd.getAdBodyText());
                    nativeAdSponsoredLabel.setText(mFBNativeAd.getSponsoredTranslation());

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);
                    // Taps on the icon, media or button go to the ad. The whole container is
                    // registered as the ad view.
                    mFBNativeAd.registerViewForInteraction(viewGroup, nativeAdMedia, nativeAdIcon, clickableViews);

                    // If any lookup, cast or setter above throws, the exception is swallowed and
                    // this call is skipped, so the caller gets no load notice.
                    adListener.onAdLoaded(ad);
                } catch (Exception ignored) {
                }
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        mFBNativeAd.loadAd();
    }

    /**
     * Works the same way as setFbNative, but with the banner layout and no media view. Here the
     * title and call-to-action are clickable, and the inflated unit, not the container, is
     * registered.
     */
    public static void setFbNativeBanner(final Context context, final ViewGroup viewGroup, final NativeAdListener adListener) {
        final NativeBannerAd mFBNativeBannerAd = new NativeBannerAd(context, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
        mFBNativeBannerAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                try {
                    adListener.onError(ad, adError);
                } catch (Exception ignored) {
                }
            }

            public void onAdLoaded(Ad ad) {
                try {
                    if (mFBNativeBannerAd != ad) {
                        adListener.onAdLoaded(ad);
                    }
                    mFBNativeBannerAd.unregisterView();


                    View adUnit = LayoutInflater.from(context).inflate(R.layout.native_banner_ad_unit, viewGroup, false);
                    viewGroup.addView(adUnit);
                    viewGroup.setVisibility(View.VISIBLE);

                    ((RelativeLayout) adUnit.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, mFBNativeBannerAd, true), 0);
                    TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdSponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = adUnit.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

                    nativeAdCallToAction.setText(mFBNativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(!mFBNativeBannerAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
                    nativeAdTitle.setText(mFBNativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(mFBNativeBannerAd.getAdSocialContext());
                    nativeAdSponsoredLabel.setText(mFBNativeBannerAd.getSponsoredTranslation());

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    mFBNativeBannerAd.registerViewForInteraction(adUnit, nativeAdIconView, clickableViews);

                    adListener.onAdLoaded(ad);
                } catch (Exception ignored) {
                }
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        mFBNativeBannerAd.loadAd();
    }

    /**
     * Replaces the shared interstitial's listener on each call, forwarding every event to the
     * caller, and then shows the ad.
     */
    public static void setFbInterstitial(final InterstitialAdListener adListener) {
        mFBInterstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
                adListener.onInterstitialDisplayed(ad);
            }

            public void onInterstitialDismissed(Ad ad) {
                adListener.onInterstitialDismissed(ad);
                // Reloading after a dismiss, and again after an error, keeps the shared instance
                // loading for the next call.
                mFBInterstitialAd.loadAd();
            }

            public void onError(Ad ad, AdError adError) {
                adListener.onError(ad, adError);
                mFBInterstitialAd.loadAd();
            }

            public void onAdLoaded(Ad ad) {
                adListener.onAdLoaded(ad);
            }

            public void onAdClicked(Ad ad) {
                adListener.onAdClicked(ad);
            }

            public void onLoggingImpression(Ad ad) {
                adListener.onLoggingImpression(ad);
            }
        });
        mFBInterstitialAd.show();
    }

    /**
     * Returns a 50dp-high banner that has already started loading. Events are only forwarded, so
     * the caller must add the view to a layout and decide what to do on failure.
     */
    public static AdView setFbBanner(Context context, final AdListener adListener) {
        AdView mFBBanner = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        mFBBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adListener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                adListener.onLoggingImpression(ad);
            }
        });
        mFBBanner.loadAd();

        return mFBBanner;
    }

    /**
     * Same as setFbBanner, but with a 250dp medium rectangle.
     */
    public static AdView setFbMediumRectBanner(Context context, final AdListener adListener) {
        AdView mFBBanner = new AdView(context, "YOUR_FB_MEDIUM_RECT_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        mFBBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adListener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                adListener.onLoggingImpression(ad);
            }
        });
        mFBBanner.loadAd();

        return mFBBanner;
    }

    /**
     * The listener ignores every event, so the returned banner appears only once the caller adds
     * it to a layout.
     */
    public static Banner setStartAppBanner(Activity activity) {
        Banner banner = new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
        return banner;
    }

    /**
     * Makes a new StartAppAd on each call and forwards its display events to the caller.
     */
    public static void setStartAppInterstitialAds(final Activity activity, StartAppAd.AdMode type, final AdDisplayListener adListener) {
        final StartAppAd startAppAd = new StartAppAd(activity);

        AdDisplayListener adDisplayListener = new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                adListener.adHidden(ad);
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                adListener.adDisplayed(ad);
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                adListener.adNotDisplayed(ad);
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                adListener.adClicked(ad);
            }
        };

        // Each branch loads the mode asked for and then calls showAd at once. Any mode other than
        // VIDEO, AUTOMATIC or OFFERWALL, FULLPAGE included, loads a FULLPAGE ad.
        switch (type) {
            case VIDEO:
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO);
                startAppAd.showAd(adDisplayListener);
                break;
            case AUTOMATIC:
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                startAppAd.showAd(adDisplayListener);
                break;
            case OFFERWALL:
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL);
                startAppAd.showAd(adDisplayListener);
                break;
            default:
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE);
                startAppAd.showAd(adDisplayListener);
                break;
        }
    }

    /**
     * The USER_DEFINED theme shows activity_splash as the splash screen. Passing
     * savedInstanceState lets the SDK handle a recreated activity.
     */
    public static void setStartAppSplashScreen(Activity activity, Bundle savedInstanceState) {
        StartAppAd.showSplash(activity, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED).setCustomScreen(R.layout.activity_splash));
    }

}
