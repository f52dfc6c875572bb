/*
 * Callback for a chosen photo border: position, image path, and an asset flag.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface PhotoBorderSelectedListener {
    void onPhotoBorderSelected(int position, String border_image_path, Boolean isAssets);
}
