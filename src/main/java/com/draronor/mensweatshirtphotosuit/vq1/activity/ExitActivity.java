/*
 * Exit confirmation screen that lists ads through CloseAdsAdapter and shows a no-network banner.
 * The banner is set in onCreate and then kept current by ConnectivityChangeReceiver while this
 * activity is registered as its static listener between onStart and onStop. Close returns result
 * code 206 and finishes only this screen. Confirm, or Back, finishes the StartActivity instance
 * held in StartActivity.localActivity and then ends the process.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.CloseAdsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;

public class ExitActivity extends AppCompatActivity implements ConnectivityChangeReceiver.ConnectivityReceiverListener {
    private TextView noNetworkText;
    private final ConnectivityChangeReceiver connectivityChangeReceiver = new ConnectivityChangeReceiver();

    /**
     * Called by the receiver through its static listener field and toggles the banner to match the
     * new state.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            if (noNetworkText != null) noNetworkText.setVisibility(View.GONE);
        } else noNetworkText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is set before registering, so the broadcast the system delivers for
        // CONNECTIVITY_ACTION on registration already reaches this screen.
        ConnectivityChangeReceiver.connectivityReceiverListener = this;
        try {
            registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(connectivityChangeReceiver);
        } catch (Exception ignored) {
        }
        // Clears the static listener only if it still points here, so a screen that registered
        // itself later stays hooked up.
        if (ConnectivityChangeReceiver.connectivityReceiverListener == this) ConnectivityChangeReceiver.connectivityReceiverListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        noNetworkText = findViewById(R.id.noNetworkText);

        // Sets the banner's state before any broadcast arrives.
        if (ConnectivityChangeReceiver.isConnected())
            noNetworkText.setVisibility(View.GONE);
        else noNetworkText.setVisibility(View.VISIBLE);

        ImageView imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> {
            // 206 tells the calling screen that the user closed the dialog without exiting.
            setResult(206);
            finish();
        });
        ImageView imgOk = findViewById(R.id.imgOk);
        imgOk.setOnClickListener(view -> {
            // Finishes the launcher screen held statically in StartActivity, then this one, then
            // stops the VM and kills the process.
            StartActivity.localActivity.finish();
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        RecyclerView recyclerViewAds = findViewById(R.id.recyclerViewAds);
        recyclerViewAds.setLayoutManager(new LinearLayoutManager(this));
        CloseAdsAdapter closeAdsAdapter = new CloseAdsAdapter(this);
        recyclerViewAds.setAdapter(closeAdsAdapter);
    }

    /**
     * Back behaves like Confirm and ends the app, not only this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StartActivity.localActivity.finish();
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
