/*
 * Callback contract through which a chosen sticker is reported by its name.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface StickerSelectedListener {
    void onStickerSelected(String stickerName);
}
