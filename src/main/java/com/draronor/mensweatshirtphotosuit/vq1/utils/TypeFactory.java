/*
 * Creates Typefaces from the assets of the Context given at construction. Each getter builds a new
 * Typeface on every call and caches nothing.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the named display fonts from the app's assets.
 */
public class TypeFactory {

    private final Context context;

    public TypeFactory(Context context) {
        this.context = context;
    }

    private Typeface load(String name) {
        // For example, load("creepy") reads fonts/creepy.ttf.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }

    public Typeface getCreepy() {
        return load("creepy");
    }

    public Typeface getExoblack() {
        return load("exoblack");
    }

    public Typeface getLost_highway() {
        return load("lost_highway");
    }

    public Typeface getResident_evil() {
        return load("resident_evil");
    }
}
