/*
 * Callback for a chosen overlay: position, file path, and whether it is an asset.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface OverlaySelectedListener {
    void onOverlaySelected(int position, String overlayFilePath, Boolean isAssets);
}
