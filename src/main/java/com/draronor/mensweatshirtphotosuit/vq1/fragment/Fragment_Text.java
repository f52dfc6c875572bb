/*
 * Builds one tab of the text-sticker editor, chosen by its FragmentPagerItem position: the font
 * list, the colour and texture grids, or the opacity and shadow sliders. Any other position only
 * inflates the layout. Each choice is written to public static fields and applied at once to the
 * activity's addTxtEditText2 field. Because the state is static, all pages share it and it
 * outlives the fragment until setDefaultValues resets it. Opacities are stored as 0 to 100 and
 * converted to 0 to 255 alpha wherever they are applied.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.FontAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.TextColorAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One page of the text editor: 0 keyboard, 1 font, 2 text colour, background colour and texture,
 * 3 opacities and shadow. The choices are kept in the static fields, which the editor reads when
 * it makes the text sticker, and are applied at once to the editor's text field.
 */
public class Fragment_Text extends Fragment {

    /**
     * Compared with the pager position in onCreateView to decide which controls this page sets up.
     */
    private static final int PAGE_FONT = 1;
    private static final int PAGE_COLOR = 2;
    private static final int PAGE_ADJUST = 3;
    /**
     * Declared as Integer rather than int so that Arrays.asList yields a List<Integer> to copy
     * into the ArrayLists given to TextColorAdapter.
     */
    private static final Integer[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 140, 0),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY};
    /**
     * Drawable resource ids; a chosen one is stored in bgColor with currentBg set to 1.
     */
    private static final Integer[] TEXTURES = {R.drawable.texture_01, R.drawable.texture_03, R.drawable.texture_05,
            R.drawable.texture_06, R.drawable.texture_07, R.drawable.texture_08, R.drawable.texture_09};

    /** Background and text opacity, in percent. */
    public static int opacityBGProgress = 100;
    public static int opacityTxtProgress = 100;
    /** Whether the text has a background; currentBg 0 means bgColor is a colour, else a texture id. */
    public static boolean bgStatus;
    public static int currentBg;
    public static int bgColor;
    /**
     * These mirror the last setShadowLayer call from the slider: the radius equals the slider
     * value and both offsets are half of it.
     */
    public static float shadowRadius;
    public static float shadowX;
    public static float shadowY;
    public static int shadowColor = Color.TRANSPARENT;
    /** The chosen font; null keeps the current one. */
    public static Typeface fontTypeface;
    /** 0 when the text takes txtColor. */
    public static int currentColor;
    /**
     * The colour grid sets currentColor to 0 every time it sets this field.
     */
    public static int txtColor = Color.WHITE;

    /**
     * The activity's text field, not a view inside this fragment's layout.
     */
    private EditText editText;

    /** Starts a new text: empty, default font, white, opaque, no background and no shadow. */
    public static void setDefaultValues(EditText editText, Activity activity) {
        opacityBGProgress = 100;
        opacityTxtProgress = 100;
        bgStatus = false;
        currentBg = 0;
        bgColor = Color.TRANSPARENT;
        shadowRadius = 0;
        shadowX = 0;
        shadowY = 0;
        shadowColor = Color.TRANSPARENT;
        fontTypeface = null;
        currentColor = 0;
        txtColor = Color.WHITE;
        // The text is cleared too, so calling this discards whatever was being typed.
        editText.setText("");
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTextColor(txtColor);
        // A transparent ColorDrawable rather than null, so the background opacity slider still
        // finds a drawable to set alpha on.
        editText.setBackground(new ColorDrawable(Color.TRANSPARENT));
        editText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }

    /**
     * requestFocus comes first because showSoftInput acts on the focused view. SHOW_IMPLICIT marks
     * the request as not made directly by the user, so the system may decline it.
     */
    public static void showSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Flags 0 hide the keyboard for the field's window whether it was shown implicitly or
        // explicitly.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        // Looked up in the activity, so the fragment has to sit in the editor activity that holds
        // addTxtEditText2; anywhere else it is null.
        editText = requireActivity().findViewById(R.id.addTxtEditText2);
        // Page 0 and unknown positions set up nothing, leaving the layout's default visibility.
        int page = FragmentPagerItem.getPosition(getArguments());
        if (page == PAGE_FONT) {
            setUpFonts(view.findViewById(R.id.recyclerViewFont));
        } else if (page == PAGE_COLOR) {
            setUpColors(view);
        } else if (page == PAGE_ADJUST) {
            setUpAdjust(view);
        }
        return view;
    }

    private void setUpFonts(RecyclerView recyclerView) {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // Bundled fonts are the file names under assets/typeface. On IOException the list
            // stays empty. fontAt maps position 0 to the default typeface whatever fonts holds at
            // index 0.
            fonts.addAll(Arrays.asList(requireActivity().getAssets().list("typeface")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        FontAdapter adapter = new FontAdapter(requireActivity(), fonts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        // RecyclerView has no item click listener, so clicks are wired per attached child, and the
        // child's adapter position picks the font.
        onItemClick(recyclerView, position -> {
            fontTypeface = fontAt(fonts, position);
            editText.setTypeface(fontTypeface);
            adapter.setSelection(position);
        });
    }

    /** The font the list shows at the position: the default, then the bundled, then the downloaded ones. */
    private Typeface fontAt(ArrayList<String> fonts, int position) {
        if (position == 0) {
            return Typeface.DEFAULT;
        }
        // Positions below the asset count load from assets; for example, with 5 asset fonts,
        // position 3 loads fonts.get(3).
        if (position < fonts.size()) {
            return Typeface.createFromAsset(requireActivity().getAssets(), "typeface/" + fonts.get(position));
        }
        File dir = FileUtil.getFontsFileDir(requireActivity());
        // Positions past the assets index into the downloaded-fonts folder: with 5 asset fonts,
        // position 7 opens dir.list()[2]. File.list has no guaranteed order, so the adapter must
        // list the folder in the same order for the click to load the font shown.
        return Typeface.createFromFile(new File(dir, dir.list()[position - fonts.size()]));
    }

    private interface PositionListener {
        void onClick(int position);
    }

    /**
     * Adds a click listener to each child as it attaches and removes it on detach, so a recycled
     * view never keeps a listener from an earlier attach.
     */
    private static void onItemClick(RecyclerView recyclerView, PositionListener listener) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The position is read when the click happens, not when the listener is set, so it
                // stays correct after items shift.
                view.setOnClickListener(v -> listener.onClick(recyclerView.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    private void setUpColors(View view) {
        view.findViewById(R.id.layoutColor).setVisibility(View.VISIBLE);
        // Separate copies, so inserting TRANSPARENT into the background list leaves the text
        // colours untouched.
        ArrayList<Integer> colors = new ArrayList<>(Arrays.asList(COLORS));
        ArrayList<Integer> bgColors = new ArrayList<>(Arrays.asList(COLORS));
        // The background grid starts with a transparent swatch that turns the background off, so
        // its positions are one ahead of the text colours; for example, bgColors position 1 is
        // WHITE.
        bgColors.add(0, Color.TRANSPARENT);
        ArrayList<Integer> textures = new ArrayList<>(Arrays.asList(TEXTURES));

        GridView gridTextColor = view.findViewById(R.id.gridTextColor);
        TextColorAdapter textColorAdapter = new TextColorAdapter(requireActivity(), colors, 1);
        gridTextColor.setAdapter(textColorAdapter);
        gridTextColor.setOnItemClickListener((parent, item, position, id) -> {
            currentColor = 0;
            txtColor = colors.get(position);
            editText.setTextColor(txtColor);
            // setTextColor sets an opaque colour, so the text opacity is reapplied to the paint;
            // for example, 50% gives alpha round(127.5) = 128.
            editText.getPaint().setAlpha(Math.round(opacityTxtProgress / 100f * 255f));
            textColorAdapter.setSelection(position);
        });

        GridView gridBgColor = view.findViewById(R.id.gridBgColor);
        TextColorAdapter bgColorAdapter = new TextColorAdapter(requireActivity(), bgColors, 1);
        gridBgColor.setAdapter(bgColorAdapter);
        GridView gridTexture = view.findViewById(R.id.gridTexture);
        TextColorAdapter textureAdapter = new TextColorAdapter(requireActivity(), textures, 0);
        gridTexture.setAdapter(textureAdapter);

        gridBgColor.setOnItemClickListener((parent, item, position, id) -> {
            bgColor = bgColors.get(position);
            // Picking the transparent swatch turns the background off instead of drawing a clear
            // rectangle.
            bgStatus = bgColor != Color.TRANSPARENT;
            currentBg = 0;
            // mutate gives this drawable its own state, so the filter doesn't tint other users of
            // stroke_rect. With mul and add both set to bgColor, each channel becomes src × c /
            // 255 + c, capped at 255.
            Drawable background = getResources().getDrawable(R.drawable.stroke_rect).mutate();
            background.setColorFilter(new LightingColorFilter(bgColor, bgColor));
            setEditTextBackground(bgStatus ? background : new ColorDrawable(Color.TRANSPARENT));
            bgColorAdapter.setSelection(position);
            textureAdapter.setSelection(-1);
        });
        gridTexture.setOnItemClickListener((parent, item, position, id) -> {
            bgStatus = true;
            currentBg = 1;
            // bgColor now holds a drawable id rather than a colour; currentBg 1 tells readers
            // which one it is.
            bgColor = textures.get(position);
            Bitmap texture = BitmapFactory.decodeResource(getResources(), bgColor);
            BitmapDrawable background = new BitmapDrawable(getResources(), texture);
            // REPEAT tiles the texture across the whole field instead of stretching one copy.
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            setEditTextBackground(background);
            textureAdapter.setSelection(position);
            bgColorAdapter.setSelection(-1);
        });
    }

    private void setEditTextBackground(Drawable background) {
        // Each new background takes the current opacity, so a slider change made before the pick
        // still applies; for example, 40% gives alpha 102.
        background.setAlpha(Math.round(opacityBGProgress / 100f * 255f));
        editText.setBackground(background);
    }

    private void setUpAdjust(View view) {
        view.findViewById(R.id.layoutAdjust).setVisibility(View.VISIBLE);
        SeekBar seekTextOpacity = view.findViewById(R.id.seekTextOpacity);
        // The sliders start at the stored values, so reopening the page shows the current
        // settings.
        seekTextOpacity.setProgress(opacityTxtProgress);
        // SeekListener forwards only changes made by the user, so the setProgress calls here don't
        // rewrite the stored state.
        seekTextOpacity.setOnSeekBarChangeListener(new SeekListener(progress -> {
            opacityTxtProgress = progress;
            // Alpha is set on the paint, not the text colour; invalidate redraws the field with
            // it. Picking a colour later reapplies it.
            editText.getPaint().setAlpha(Math.round(progress / 100f * 255f));
            editText.invalidate();
        }));
        SeekBar seekBgOpacity = view.findViewById(R.id.seekBgOpacity);
        seekBgOpacity.setProgress(opacityBGProgress);
        seekBgOpacity.setOnSeekBarChangeListener(new SeekListener(progress -> {
            opacityBGProgress = progress;
            // Guarded because the field may have no background drawable.
            if (editText.getBackground() != null) {
                editText.getBackground().setAlpha(Math.round(progress / 100f * 255f));
            }
        }));
        SeekBar seekShadow = view.findViewById(R.id.seekShadow);
        // The radius is stored as a float but the slider takes whole steps, so it is rounded back.
        seekShadow.setProgress(Math.round(shadowRadius));
        seekShadow.setOnSeekBarChangeListener(new SeekListener(progress -> {
            shadowRadius = progress;
            // The offsets are half the radius, down and to the right; for example, progress 10
            // gives radius 10 at offset (5, 5).
            shadowX = progress / 2f;
            shadowY = progress / 2f;
            // Zero makes the shadow transparent, the same state setDefaultValues sets.
            shadowColor = progress > 0 ? Color.BLACK : Color.TRANSPARENT;
            editText.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        }));
    }

    /**
     * Adapts SeekBar callbacks to PositionListener by passing the progress as the position, and
     * ignores touch start and stop.
     */
    private static final class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private final PositionListener listener;

        SeekListener(PositionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls to setProgress from code report fromUser as false and are skipped.
            if (fromUser) {
                listener.onClick(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
