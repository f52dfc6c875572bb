/*
 * Caches Typeface objects by name so each font is built once, creating them through a single
 * TypeFactory made from the first context passed in.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private final static HashMap<String, Typeface> fontCache = new HashMap<>();
    private static TypeFactory mFontFactory;

    public static Typeface getTypeface(String fName, Context ct) {
        // A failed lookup returns null without caching, so the next call for that name tries
        // again. Unknown names map to Typeface.DEFAULT and are cached like any other.
        Typeface tf = fontCache.get(fName);
        // Later calls reuse this factory and ignore their own context.
        if (mFontFactory == null) {
            mFontFactory = new TypeFactory(ct);
        }
        if (tf == null){
            try {
                switch (fName) {
                    case "creepy":
                        tf = mFontFactory.getCreepy();
                        break;
                    case "exoblack":
                        tf = mFontFactory.getExoblack();
                        break;
                    case "lost_highway":
                        tf = mFontFactory.getLost_highway();
                        break;
                    case "resident_evil":
                        tf = mFontFactory.getResident_evil();
                        break;
                    default:
                        tf = Typeface.DEFAULT;
                        break;
                }
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fName, tf);
        }
        return tf;
    }
}
