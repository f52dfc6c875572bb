/*
 * Converts a tune slider value into a setting on whichever of five GPUImage filter types the
 * adjuster wraps; any other filter type is left unchanged.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class GPUImageFilterTools {

    /**
     * Maps the tune slider (0..125, with 25 as no change) onto the filter's own value.
     */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int value) {
            // value / 25 is 1 at the neutral 25; contrast reaches its cap of 4 at 100, saturation
            // reaches its cap of 2 at 50, and blur size takes this value uncapped.
            float neutralAtOne = value / 25f;
            // Brightness is (value - 25) / 100, so 0 gives -0.25, 25 gives 0 and 125 gives 1;
            // sepia intensity runs from 0 to 1 over the whole range.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness((value - 25) / 100f);
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(Math.min(4f, neutralAtOne));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(Math.min(2f, neutralAtOne));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(value / 125f);
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(neutralAtOne);
            }
        }
    }
}
