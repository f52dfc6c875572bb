/*
 * Shows one house ad full screen and sends the caller back a result code when it closes. onCreate
 * reads the result code from the intent extras. It then takes the next ad from
 * UpdateUtils.fullAdData, using the static counter AdsConfig.qctRandomCount so successive launches
 * rotate through the list, and fills the icon, name, banner, rating and installs views. Tapping
 * any ad view opens the ad's package and closes the screen; the close button only closes it.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@SuppressLint("ClickableViewAccessibility")
public class FullScreenAdRoundRect extends AppCompatActivity implements View.OnClickListener{

    /**
     * Kept so the click handler can pass this activity to RequestUtils.selectRateUs.
     */
    private Activity localActivity;
    /**
     * The ad chosen in onCreate; clicks use its package name.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;

    /**
     * Comes from the "resultCode" extra, or stays 0 when there are no extras, and is handed to
     * setResult on every close path so the caller gets back the code it sent.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_round_rect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        localActivity = this;

        // Any failure while reading extras is only logged, so resultCode keeps its default of 0.
        try{
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                resultCode = bundle.getInt("resultCode", 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Take the next ad in rotation, wrapping back to the first one after the last
        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctRandomCount);
        AdsConfig.qctRandomCount++;
        // The counter is static and so shared across launches; with three ads and the counter at
        // 2, ad 2 is shown, the counter becomes 3, 3 > 2, so it resets to 0.
        if(AdsConfig.qctRandomCount > UpdateUtils.fullAdData.size()-1){
            AdsConfig.qctRandomCount = 0;
        }

        // The root and every content view share one click path, so a tap anywhere except close
        // counts as an ad click.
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

        ImageView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        // An empty icon, name or banner leaves the layout's default for that view, while rating
        // and installs are always set.
        if(fullSubAdData != null){
            if(!fullSubAdData.getAppIcon().isEmpty()){
                String imageUrlInString ="http://media.example/"+fullSubAdData.getAppIcon();
                Glide.with(getApplicationContext()).load(imageUrlInString).into(imgAppIcon);
            }

            if(!fullSubAdData.getAppName().isEmpty()){
                txtAppName.setText(fullSubAdData.getAppName());
            }

            if(!fullSubAdData.getAppBanner().isEmpty()){
                String imageUrlInString ="http://media.example/"+fullSubAdData.getAppBanner();
                Glide.with(getApplicationContext()).load(imageUrlInString).into(imgAppBanner);
            }

            txtRating.setText(fullSubAdData.getAppRating());
            txtInstalls.setText(fullSubAdData.getAppDownload());
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.rootView:
            case R.id.txtAppName:
            case R.id.txtRating:
            case R.id.txtInstalls:
            case R.id.imgAppIcon:
            case R.id.imgAppBanner:
                // Without a package name the tap does nothing and the screen stays open.
                if(fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                    setResult(resultCode);
                    finish();
                }
                break;
            // Close finishes with the same result code but does not open the ad.
            case R.id.btnClose:
                setResult(resultCode);
                finish();
                break;
        }
    }

}
