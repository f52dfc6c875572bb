/*
 * Callback contract reporting a shape's position, res_id, str and selection flag.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface ShapeSelectedListener {
    void onShapeSelected(int position, String res_id, String str, Boolean isSelected);
}
