/*
 * Lists font previews with the selected row in the theme colour and all others in white. Position
 * 0 shows Typeface.DEFAULT, positions below listFonts.size() load from assets under "typeface/",
 * and higher positions load from files in the fonts directory by their offset in the directory
 * listing. setSelection stores the position as a string and redraws every row.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;

import java.io.File;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final Activity localActivity;
    private final List<String> listFonts;
    /**
     * An empty string means nothing is selected; otherwise it holds the decimal position that bind
     * parses back.
     */
    private String selection = "";
    private final File fontsFile;
    private AssetManager am;

    public FontAdapter(Activity localActivityNow, List<String> listFontsNow) {
        localActivity = localActivityNow;
        listFonts = listFontsNow;

        fontsFile = FileUtil.getFontsFileDir(localActivity);
        am = localActivity.getAssets();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(localActivity).inflate(R.layout.adapter_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (selection.equals("")) {
            holder.textView.setTextColor(ContextCompat.getColor(localActivity, R.color.white));
        } else {
            // E.g. after setSelection(3) only row 3 uses color_theme.
            if (position == Integer.parseInt(selection)) {
                holder.textView.setTextColor(ContextCompat.getColor(localActivity, R.color.color_theme));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(localActivity, R.color.white));
            }
        }

        Typeface typeface = Typeface.DEFAULT;
        // Position 0 keeps the default typeface even though listFonts has an entry at index 0.
        if (position != 0) {
            if (position < listFonts.size()) {
                typeface = Typeface.createFromAsset(am, "typeface/" + listFonts.get(position));
            } else {
                try {
                    // File fonts follow the asset names: with 5 names, position 7 uses
                    // fontsFile.list()[2], in whatever order File.list returns. Any failure is
                    // printed and leaves DEFAULT.
                    typeface = Typeface.createFromFile(FileUtil.getFontsFileDir(localActivity).toString() + "/" + fontsFile.list()[position - listFonts.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        holder.textView.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // The directory is listed on every call, so files saved after construction add rows.
        int fileFonts = fontsFile.list().length;
        return listFonts.size() + fileFonts;
    }

    public void setSelection(int position) {
        selection = String.valueOf(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
