/*
 * Same flow as FullScreenAdBasic with a gradient layout and no description. It takes the next
 * promotion from UpdateUtils.fullAdData through the shared AdsConfig.qctRandomCount, shows icon,
 * name, banner, rating and installs, and returns resultCode to the caller. Tapping the content
 * opens the entry's package through RequestUtils.selectRateUs and closes the screen; the close
 * button only closes.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CircleImageView;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdGradient extends AppCompatActivity implements View.OnClickListener {
    private Activity localActivity;
    private HomeAdsData.FullAdsSubData fullSubAdData;
    /**
     * Value of the resultCode extra, or 0 if missing, reported back unchanged through setResult.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_gradient);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                resultCode = bundle.getInt("resultCode", 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the entry at the shared index, then advances it and wraps after the last one. With
        // two entries the order is 0, 1, 0, and FullScreenAdBasic advances the same counter.
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctRandomCount);
        AdsConfig.qctRandomCount++;
        if (AdsConfig.qctRandomCount > UpdateUtils.fullAdData.size() - 1) {
            AdsConfig.qctRandomCount = 0;
        }

        findViewById(R.id.rootView).setOnClickListener(this);
        CircleImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        imgAppIcon.setOnClickListener(this);
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
        imgAppBanner.setOnClickListener(this);
        TextView txtRating = findViewById(R.id.txtRating);
        txtRating.setOnClickListener(this);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        txtInstalls.setOnClickListener(this);
        TextView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        // Empty icon, name or banner values keep the layout defaults; images load from a fixed
        // media base with Glide.
        if (fullSubAdData != null) {
            if (!fullSubAdData.getAppIcon().isEmpty()) {
                String url = "http://media.example/" + fullSubAdData.getAppIcon();
                Glide.with(getApplicationContext()).load(url).into(imgAppIcon);
            }
            if (!fullSubAdData.getAppName().isEmpty()) {
                txtAppName.setText(fullSubAdData.getAppName());
            }
            if (!fullSubAdData.getAppBanner().isEmpty()) {
                String url = "http://media.example/" + fullSubAdData.getAppBanner();
                Glide.with(getApplicationContext()).load(url).into(imgAppBanner);
            }
            txtRating.setText(fullSubAdData.getAppRating());
            txtInstalls.setText(fullSubAdData.getAppDownload());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
            case R.id.btnClose:
            case R.id.imgAppIcon:
            case R.id.txtAppName:
            case R.id.imgAppBanner:
            case R.id.txtRating:
            case R.id.txtInstalls:
                // The close button only finishes and never opens the promoted package.
                if (v.getId() == R.id.btnClose) {
                    setResult(resultCode);
                    finish();
                    return;
                }

                // Without an entry or a package a tap is ignored and the screen stays open.
                if (fullSubAdData != null) {
                    if (fullSubAdData.getAppPackage() != null) {
                        RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                        setResult(resultCode);
                        finish();
                    }
                }
                break;
        }
    }
}
