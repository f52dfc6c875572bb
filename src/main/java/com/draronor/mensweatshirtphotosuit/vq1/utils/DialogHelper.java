/*
 * Builds the app's no-data and confirmation dialogs on top of AlertDialogHelper and the AndroidX
 * AlertDialog builder, passing each button press back to the caller's AlertDialogListener. The
 * first confirmation dialog also fills an ad slot in its layout when the device is connected. It
 * takes the ad format from the shared AdsConfig.dialogad counter and then advances it, so
 * successive dialogs alternate between a native ad and a medium rectangle.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;

public class DialogHelper {
    private static boolean isShowFBNative = true;

    /**
     * The title and the message are each the caller's isFor text joined directly to a string
     * resource, with no separator added. Each of the three callbacks is forwarded unchanged to the
     * caller's listener, which must not be null.
     */
    public static void showNoDataDialog(Context context, String isFor,
                                        final AlertDialogHelper.AlertDialogListener alertDialogListener) {
        final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(context);
        String title = isFor + context.getResources().getString(R.string.no_data_title);
        String message = isFor + context.getResources().getString(R.string.no_data_msg);
        alertDialogHelper.showAlertDialog(title, message, "Ok", true, new AlertDialogHelper.AlertDialogListener() {
            @Override
            public void onPositiveClick() {
                alertDialogListener.onPositiveClick();
            }

            @Override
            public void onNegativeClick() {
                alertDialogListener.onNegativeClick();
            }

            @Override
            public void onNeutralClick() {
                alertDialogListener.onNeutralClick();
            }
        });
    }

    public static void confirmGetDataDialog(final Activity context, String message, final AlertDialogHelper.AlertDialogListener alertDialogListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

         // Inflated with a null parent because the builder attaches the view itself through
         // setView below.
         View dialogLayout = context.getLayoutInflater().inflate(R.layout.confirm_get_data, null);
        final RelativeLayout adView = dialogLayout.findViewById(R.id.adView);
        // The ad slot starts hidden and is revealed only from an onAdLoaded callback, so a failed
        // or slow ad leaves no empty framed box in the dialog.
        adView.setVisibility(View.GONE);
        if (ConnectivityChangeReceiver.isConnected()) {
            /*Dialog ad format alternates between 0 : native, 1 : medium rectangle
             */
            switch (AdsConfig.dialogad)
            {
                case 0:
                    /*Facebook Native Ad View */
                    GradientDrawable shape = new GradientDrawable();
                    // A white fill with a 2-pixel blue border frames the native ad; the medium
                    // rectangle case clears this background instead.
                    shape.setColor(Color.WHITE);
                    shape.setStroke(2,Color.parseColor("#4267B2"));
                    adView.setBackground(shape);
                    // adView is handed to AdsConfig.setFbNative; the listener here only toggles
                    // the slot's visibility, showing it on load and hiding it on error, and
                    // ignores the other events.
                    AdsConfig.setFbNative(context, adView, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Any exception while hiding the slot is swallowed, so an ad failure
                            // cannot crash the dialog.
                            try {
                                adView.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            adView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    break;
                case 1:
                    /*Facebook Medium Rectangle Ad View */
                    adView.setBackground(null);
                    // The banner view returned by setFbMediumRectBanner is added as a child of the
                    // slot; a fresh layout is inflated for each dialog, so views never accumulate
                    // across calls.
                    adView.addView(AdsConfig.setFbMediumRectBanner(context, new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            try {
                                adView.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            adView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }));
                    break;

            }
            // The counter advances only when connected and cycles 0, 1, 0: after a native dialog
            // it becomes 1, and after a rectangle it becomes 2 and wraps to 0. A value above 1 on
            // entry matches no case, shows no ad, and is then reset to 0.
            AdsConfig.dialogad = AdsConfig.dialogad + 1;
            if (AdsConfig.dialogad > 1)
                AdsConfig.dialogad = 0;
        }else {
            adView.setVisibility(View.GONE);
        }

        // The message is used as the dialog title; the inflated layout supplies the body.
        builder.setTitle(message);
        builder.setView(dialogLayout);

        builder.setPositiveButton(
                "Yes",
                (dialog, which) -> {
                    // Each button dismisses the dialog first and then calls the matching listener
                    // method; this dialog never triggers the neutral callback.
                    dialog.dismiss();
                    alertDialogListener.onPositiveClick();
                });

        builder.setNegativeButton(
                "No",
                (dialog, which) -> {
                    dialog.dismiss();
                    alertDialogListener.onNegativeClick();
                });

        builder.create().show();
    }


    /**
     * Same Yes/No flow as confirmGetDataDialog, but it uses the confirm_get_data2 layout, has no
     * ad slot, and leaves AdsConfig.dialogad unchanged.
     */
    public static void confirmGetDataDialog2(final Activity context, String message, final AlertDialogHelper.AlertDialogListener alertDialogListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View dialogLayout = context.getLayoutInflater().inflate(R.layout.confirm_get_data2, null);

        builder.setTitle(message);
        builder.setView(dialogLayout);

        builder.setPositiveButton(
                "Yes",
                (dialog, which) -> {
                    dialog.dismiss();
                    alertDialogListener.onPositiveClick();
                });

        builder.setNegativeButton(
                "No",
                (dialog, which) -> {
                    dialog.dismiss();
                    alertDialogListener.onNegativeClick();
                });

        builder.create().show();
    }

}
