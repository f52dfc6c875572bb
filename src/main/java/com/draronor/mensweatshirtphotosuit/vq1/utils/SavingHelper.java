/*
 * Builds the path of a named file in a hidden .temp folder, named after the app, under external
 * storage, and checks whether it exists. Every path through getBitmapScale returns null, and
 * exceptions are printed or ignored.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.draronor.mensweatshirtphotosuit.vq1.R;

import java.io.File;

class SavingHelper {

    public static Bitmap getBitmapScale(Context context, String fileName) {
        @SuppressWarnings("unused")
        long startTime = System.currentTimeMillis();

        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + context.getString(R.string.app_name) + "/.temp/";

            File imageFile = new File(path + fileName);
            imageFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return null;
    }

}
