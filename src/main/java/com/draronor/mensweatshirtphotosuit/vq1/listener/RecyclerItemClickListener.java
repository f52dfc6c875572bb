/*
 * Holds only a nested callback interface that receives an item position.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

public class RecyclerItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
