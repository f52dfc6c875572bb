/*
 * Generic click callback that passes the clicked view and its associated item.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, T t);
}
