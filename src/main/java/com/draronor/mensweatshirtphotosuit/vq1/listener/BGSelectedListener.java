/*
 * Callback for a chosen background: its position, its path, and whether that path is an asset.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface BGSelectedListener {
    void onBGSelected(int position, String bgPath, Boolean isAssets);
}
