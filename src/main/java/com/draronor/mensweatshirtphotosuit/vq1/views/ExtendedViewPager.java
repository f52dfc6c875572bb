/*
 * A ViewPager subclass that adds no behaviour of its own, so it pages as the platform ViewPager
 * does.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer's pager of saved pictures.
 */
public class ExtendedViewPager extends ViewPager {

    /**
     * Layout inflation calls this two-argument constructor when the pager is declared in XML.
     */
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
