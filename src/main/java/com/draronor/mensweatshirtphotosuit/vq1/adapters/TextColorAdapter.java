/*
 * Fills a grid or list of swatches from a list of ints. When resource is 1, each int is a color
 * that tints a stroke shape. Otherwise each int is a drawable resource shown as is. setSelection
 * stores the chosen position and redraws, so only that row shows its border view.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draronor.mensweatshirtphotosuit.vq1.R;

import java.util.ArrayList;

public class TextColorAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Integer> integerArrayList;
    private final int resource;
    /**
     * An empty value means nothing is selected and every border stays hidden. Otherwise it holds
     * the selected position as a decimal string, which is compared with each row's index.
     */
    private String selection = "";

    public TextColorAdapter(Activity activity, ArrayList<Integer> integerArrayList, int resource) {
        this.activity = activity;
        this.integerArrayList = integerArrayList;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return integerArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the recycled view, so the Holder only groups
        // lookups inside this call.
        view = LayoutInflater.from(this.activity).inflate(R.layout.adapter_text_color, null, false);
        Holder holder = new Holder();
        holder.imageView = view.findViewById(R.id.imageView);
        holder.border = view.findViewById(R.id.border);
        if (selection.equals("")) {
            holder.border.setVisibility(View.GONE);
        } else {
            if (selection.equals(String.valueOf(i))) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
        }
        // resource == 1: items are colors tinting a stroke shape; otherwise drawable resource ids
        if (resource == 1) {
            Drawable background = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
            // The same color is used as both multiplier and addend, which pushes the shape toward
            // that color. For red 0xFF0000, each pixel's red channel is multiplied by 1 and has
            // 255 added, so it clamps to 255. Its green and blue channels are multiplied by 0 and
            // have 0 added, so they become 0.
            background.setColorFilter(new LightingColorFilter(this.integerArrayList.get(i), this.integerArrayList.get(i)));
            holder.imageView.setImageDrawable(background);
        } else {
            holder.imageView.setImageResource(integerArrayList.get(i));
        }

        return view;
    }

    public void setSelection(int selection) {
        this.selection = String.valueOf(selection);
        // A redraw is needed because the border visibility is decided only in getView.
        notifyDataSetChanged();
    }

    class Holder {
        ImageView border;
        ImageView imageView;
    }
}
