/*
 * Shows one in-house promotion from UpdateUtils.fullAdData full screen and reports back with the
 * result code it was started with. Entries are taken in turn through the shared
 * AdsConfig.qctRandomCount, so successive ad screens show successive entries. Tapping any part of
 * the content opens the entry's package through RequestUtils.selectRateUs and closes the screen,
 * while the close button only closes. Both report resultCode, which FeatherActivity passes as 100.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdBasic extends AppCompatActivity implements View.OnClickListener {
    /**
     * The Activity handed to RequestUtils.selectRateUs from the click handler.
     */
    private Activity localActivity;
    private HomeAdsData.FullAdsSubData fullSubAdData;
    /**
     * Value of the resultCode extra, or 0 when it is absent; setResult passes it back unchanged so
     * the caller sees the same code.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_basic);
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
        // Takes the entry at the shared index, then advances the index and wraps it after the last
        // entry. With three entries, successive screens show 0, 1, 2 and then 0 again.
        // FullScreenAdGradient advances the same counter, so both layouts draw from one rotation.
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctRandomCount);
        AdsConfig.qctRandomCount++;
        if (AdsConfig.qctRandomCount > UpdateUtils.fullAdData.size() - 1) {
            AdsConfig.qctRandomCount = 0;
        }

        findViewById(R.id.rootView).setOnClickListener(this);
        ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        imgAppIcon.setOnClickListener(this);
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
        imgAppBanner.setOnClickListener(this);
        TextView txtRating = findViewById(R.id.txtRating);
        txtRating.setOnClickListener(this);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        txtInstalls.setOnClickListener(this);
        TextView txtDescription1 = findViewById(R.id.txtDescription1);
        txtDescription1.setOnClickListener(this);
        TextView txtDescription2 = findViewById(R.id.txtDescription2);
        txtDescription2.setOnClickListener(this);
        LinearLayout btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        // An empty icon, name or banner leaves the layout's own content in place. File names are
        // appended to a fixed media base and loaded with Glide, while rating and installs are set
        // without a check.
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
            if (!fullSubAdData.getAppDescription().isEmpty()) {
                // Splitting on a literal dot means "A. B." yields ["A", " B"] and shows both
                // lines. Text with no dot yields one part, shown on line 2 with line 1 hidden.
                // Parts beyond the second are ignored, and the loop rewrites line 2 with part 1
                // for each of them.
                String[] description = fullSubAdData.getAppDescription().split("\\.");
                if (description.length == 1) {
                    txtDescription1.setVisibility(View.GONE);
                    txtDescription2.setText(description[0]);
                } else {
                    for (int i = 0; i < description.length; i++) {
                        if (i == 0) {
                            if (!description[0].isEmpty()) {
                                txtDescription1.setText(description[0]);
                            } else {
                                txtDescription1.setVisibility(View.GONE);
                            }
                        } else {
                            if (!description[1].isEmpty()) {
                                txtDescription2.setText(description[1]);
                            } else {
                                txtDescription2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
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
            case R.id.txtDescription1:
            case R.id.txtDescription2:
                // All the listed views share this branch; the close button ends the screen without
                // opening anything.
                if (v.getId() == R.id.btnClose) {
                    setResult(resultCode);
                    finish();
                    return;
                }

                // When there is no entry or it has no package, a tap does nothing and the screen
                // stays open.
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
