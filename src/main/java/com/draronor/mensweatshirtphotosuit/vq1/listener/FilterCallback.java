/*
 * Callback that receives the position of the selected filter.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public interface FilterCallback {

    void filterMethod(int pos);
}
