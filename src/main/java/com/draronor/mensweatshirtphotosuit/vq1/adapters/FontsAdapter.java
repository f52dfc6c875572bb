/*
 * Shows font previews in the same order as FontAdapter but without selection colouring: position 0
 * is the default typeface, then asset fonts from "typeface/", then files from the fonts directory
 * by listing offset.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class FontsAdapter extends RecyclerView.Adapter {

    /**
     * Asset font names; their count marks where file-based rows begin.
     */
    private final ArrayList list_local_fonts;
    private final AssetManager am;
    private final Context context;
    private final File fontsFile;

    public FontsAdapter(Context myActivity, ArrayList listNow) {
        context = myActivity;
        list_local_fonts = listNow;

        am = myActivity.getAssets();

        fontsFile = FileUtil.getFontsFileDir(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, viewGroup, false));
    }

    private void onBindViewHolder(final ViewHolder holder, int position) {
        Typeface typeface = Typeface.DEFAULT;
        // Position 0 always uses the default typeface regardless of the list's first entry.
        if (position != 0) {
            if (position < list_local_fonts.size()) {
                typeface = Typeface.createFromAsset(am, "typeface/" + list_local_fonts.get(position));
            } else {
                try {
                    // With 4 asset names, position 6 loads fontsFile.list()[2]; any failure is
                    // printed and the row keeps DEFAULT.
                    typeface = Typeface.createFromFile(FileUtil.getFontsFileDir(context).toString() + "/" + fontsFile.list()[position - list_local_fonts.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        holder.textView.setTypeface(typeface);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Takes no position and only redraws every row, e.g. after fonts are added to the directory.
     */
    public void setSelection() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The directory is listed again on each call, so newly saved font files add rows.
        return list_local_fonts.size() + FileUtil.getFontsFileDir(context).list().length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
