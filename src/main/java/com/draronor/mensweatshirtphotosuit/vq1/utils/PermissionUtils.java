/*
 * Runtime-permission helpers that run a caller's PermissionSuccess callback at once when the
 * needed permissions are already held, and otherwise ask Android for them. Each public method
 * checks the platform level, then uses verifyPermissions, then either shows an explanatory
 * Snackbar or calls ActivityCompat.requestPermissions directly. The callback is run only from
 * inside these methods. After a system prompt, the answer arrives in the activity's
 * onRequestPermissionsResult under one of the private request codes, so the activity has to handle
 * those codes itself.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public class PermissionUtils {

    /**
     * Request codes handed to requestPermissions: 0 for camera, 1 for storage and 2 for the
     * combined prompt. They are private, so an activity matching results must use the same
     * numbers.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_PERMISSIONS = 2;

    /**
     * Returns true only if the array is non-empty and every permission in it is currently granted;
     * an empty array counts as not granted, and the first denied permission ends the scan with
     * false.
     */
    private static boolean verifyPermissions(Activity activity, String[] permissions) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (permissions.length == 0) {
                return false;
            } else {
                for (String str : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            if (permissions.length == 0) {
                return false;
            } else {
                for (String str : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    public static void requestCameraPermission(final Activity activity, View view, String text, PermissionSuccess permissionSuccess) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (verifyPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
                permissionSuccess.successPer();
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            // Before Marshmallow there are no runtime prompts, so the permission is treated as
            // held and the callback runs.
            permissionSuccess.successPer();
        }
    }

    public static void requestExternalStoragePermission(final Activity activity, View view, String text, PermissionSuccess permissionSuccess) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write storage must be granted for the callback to run; if either is
            // missing, both are requested.
            if (verifyPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                permissionSuccess.successPer();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }
        } else {
            permissionSuccess.successPer();
        }
    }

    public static void requestAllPermission(final Activity activity, PermissionSuccess permissionSuccess) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When both storage permissions are held the callback runs; otherwise a single prompt
            // covers storage and camera together, with no Snackbar.
            if (verifyPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                permissionSuccess.successPer();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
        }
    }

    public interface PermissionSuccess {
        void successPer();
    }

}
