/*
 * Holds app-wide shared values: two static bitmaps that any screen can read or replace, a key
 * string, aliases for the visibility constants and color resources, and the share message text.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class Const {

    /**
     * Static bitmap fields keep their bitmaps referenced until they are reassigned.
     */
    public static Bitmap originalBmp;

    public static final String imgList = "imgList";
    public static Bitmap squareBitmap;

    public static final int visibleLayout = View.VISIBLE;

    public static final int selectedColor = R.color.Button_Selected_Color;
    public static final int goneLayout = View.GONE;
    public static final int transparentColor = R.color.transparent;

    //App
    private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.draronor.mensweatshirtphotosuit.vq1";
    public static final String SHARE_APP = "Hey Friends see this amazing app for photo editing mazic. Download this amazing app and have fun with your pic : \n\n" + APP_URL;
}
