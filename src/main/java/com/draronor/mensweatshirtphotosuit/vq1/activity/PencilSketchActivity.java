/*
 * Shows the picked photo run through one of six filters, with re-crop and save. onCreate adds a
 * button for each style and decodes the photo. applyStyle runs the chosen BitmapHelper on a new
 * thread and posts the result back to the UI thread, where only the most recently requested style
 * is shown. A crop result replaces photo and runs the current style again. Saving writes the shown
 * bitmap as a JPEG, registers it with the media scanner, and passes the bitmap and a content URI
 * to the next screen through static fields.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.BitmapHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.CSketchFilter;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.SketchColorFilter;
import com.draronor.mensweatshirtphotosuit.vq1.utils.SketchColorFilter2;
import com.draronor.mensweatshirtphotosuit.vq1.utils.SketchFilter;
import com.draronor.mensweatshirtphotosuit.vq1.utils.SketchFilter2;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pencil sketch: the picked photo (FileUtil.selectedImageUri) in one of the sketch styles, worked
 * out off the main thread. The crop tool re-crops the photo; save writes the sketch into the
 * pencil-sketch album and opens SavePencilSketchActivity.
 */
public class PencilSketchActivity extends BaseActivity {

    /**
     * Static, so both outlive this activity; saveSketch sets them just before
     * SavePencilSketchActivity starts, and they keep the last saved values until the next save.
     */
    public static Bitmap finalEditedImage;
    public static String urlForShareImage;

    /**
     * Each label's index is the position passed to applyStyle and styleAt, so this order must
     * match the switch in styleAt, where 0 falls to the default branch.
     */
    private static final String[] STYLE_NAMES = {"Original", "Sketch", "Sketch 2", "Colour", "Colour 2", "Pencil"};

    private ImageView imgSketch;
    private ProgressBar progressBar;
    private Bitmap photo;
    private Bitmap sketch;
    /**
     * Starts at 1, so the screen opens on "Sketch" rather than "Original". It also marks the
     * newest request, which is how stale background results are told apart.
     */
    private int selectedStyle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pencil_sketch);
        imgSketch = findViewById(R.id.imgSketch);
        progressBar = findViewById(R.id.progressBar);

        // Tool labels come from the launching intent; without them the crop button shows "CROP".
        String[] tools = getIntent().getStringArrayExtra("tool_title");
        TextView txtCrop = findViewById(R.id.txtCrop);
        txtCrop.setText(tools != null && tools.length > 0 ? tools[0] : "CROP");
        // Crops from FileUtil.selectedImageUri rather than the current photo, so each re-crop
        // starts from the picked picture. The result arrives in onActivityResult.
        txtCrop.setOnClickListener(v -> CropImage.activity(FileUtil.selectedImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this));
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveSketch());

        LinearLayout layoutStyles = findViewById(R.id.layoutStyles);
        for (int i = 0; i < STYLE_NAMES.length; i++) {
            TextView style = (TextView) getLayoutInflater().inflate(R.layout.adapter_sketch_style, layoutStyles, false);
            style.setText(STYLE_NAMES[i]);
            // Copied to an effectively final local so each lambda captures its own index rather
            // than the loop variable.
            int position = i;
            style.setOnClickListener(v -> applyStyle(position));
            layoutStyles.addView(style);
        }

        // A photo that is missing or can't be decoded closes the screen before any style runs, so
        // later code can rely on photo being non-null.
        photo = decode(FileUtil.selectedImageUri);
        if (photo == null) {
            Toast.makeText(this, R.string.image_corrupted, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        applyStyle(selectedStyle);
    }

    /**
     * Returns null when the stream can't be opened or read, or when BitmapFactory can't decode it.
     * No sampling options are passed, so the image is decoded at full size.
     */
    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call builds a new filter instance. Position 0 ("Original") and any position outside 1
     * to 5 get FilterHelper.
     */
    private BitmapHelper styleAt(int position) {
        switch (position) {
            case 1:
                return new SketchFilter(this);
            case 2:
                return new SketchFilter2(this);
            case 3:
                return new SketchColorFilter(this);
            case 4:
                return new SketchColorFilter2(this);
            case 5:
                return new CSketchFilter(this);
            default:
                return new FilterHelper(this);
        }
    }

    /**
     * photo is captured in source before the thread starts, so a crop that replaces photo mid-run
     * doesn't change the running filter's input. Every call starts its own thread, and a result is
     * kept only if its position still equals selectedStyle. For example, tapping style 2 and then
     * style 3 quickly leaves style 3 on screen even if style 2 finishes last.
     */
    private void applyStyle(int position) {
        selectedStyle = position;
        progressBar.setVisibility(View.VISIBLE);
        BitmapHelper style = styleAt(position);
        Bitmap source = photo;
        new Thread(() -> {
            Bitmap result;
            try {
                result = style.getSketchFromBH(source);
            } catch (Throwable e) {
                e.printStackTrace();
                result = null;
            }
            Bitmap done = result;
            runOnUiThread(() -> {
                // The spinner hides whenever any request finishes, whether or not its result is
                // kept.
                progressBar.setVisibility(View.GONE);
                if (done != null && position == selectedStyle) {
                    sketch = done;
                    imgSketch.setImageBitmap(sketch);
                }
            });
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves photo and the shown sketch unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap cropped = decode(CropImage.getActivityResult(data).getUri());
            if (cropped != null) {
                photo = cropped;
                applyStyle(selectedStyle);
            }
        }
    }

    /**
     * Does nothing until the first filter result has been shown.
     */
    private void saveSketch() {
        if (sketch == null) {
            return;
        }
        File file = FileUtil.getOutputMediaFile(this);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 100, matching the image/jpeg type given to the media
            // scanner below.
            sketch.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Registers the new file so it shows up in the gallery; the scan runs in the background
        // with no callback.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        finalEditedImage = sketch;
        // getUriForFile throws if the authority (package name plus ".fileprovider") has no
        // matching provider, or if the file lies outside the provider's configured paths.
        urlForShareImage = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file).toString();
        startActivity(new Intent(this, SavePencilSketchActivity.class));
    }
}
