/*
 * Base screen that makes the window fullscreen and applies the same pair of transition animations
 * on start, restart, pause, stop and destroy, so subclasses share this look without code of their
 * own.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same call is repeated in every lifecycle callback, so whichever callback runs around
        // a screen change applies the same enter and exit pair.
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onStop() {
        super.onStop();
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.activityexit, R.anim.activitystart);
    }
}
