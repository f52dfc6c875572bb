/*
 * Callback for a chosen background border: position, image, and whether it is an asset.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface BgBorderSelectedListener {
    void onBgBorderSelected(int position, String bg_img, Boolean isAssets);
}
