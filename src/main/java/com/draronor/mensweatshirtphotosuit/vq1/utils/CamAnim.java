/*
 * Keeps a global cursor var into a fixed, ordered list of four named animations and turns the
 * entry at the cursor into a new GPU filter. getGPUImageFilter steps the cursor forward and
 * getDistortionFilter steps it back, each wrapping at the ends. getAnimation and getAnimationType
 * read the label and type at the cursor without moving it. The list is rebuilt on every call in
 * the order Square Animation, Spiral Animation, Square, Spiral.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import com.km.gpuimage.FourGPUImageView;
import com.km.gpuimage.OneGPUImageView;
import com.km.gpuimage.SevenGPUImageFilter;
import com.km.gpuimage.ThreeGPUImageView;
import com.km.gpuimage.TwoGPUImageView;

public class CamAnim {

    /**
     * Starts at 0, so the first forward step lands on index 1, Spiral Animation, which gives
     * FourGPUImageView.
     */
    public static int var;

    private static SevenGPUImageFilter getImageFilter(AnimationType animationType) {
        switch (animationType) {
            case DROSTE_SQUARE:
                return new TwoGPUImageView();
            case DROSTE_SPIRAL:
                return new ThreeGPUImageView();
            case DROSTE_SQUARE_MOVING:
                return new OneGPUImageView();
            case DROSTE_SPIRAL_MOVING:
                return new FourGPUImageView();
        }
        // Reached only by an AnimationType with no case above. A null type throws before any case
        // is chosen.
        return new SevenGPUImageFilter();
    }

    private static InfoUtils getAnimationList() {
        InfoUtils animationUtils = new InfoUtils();
        animationUtils.addAnimation("Square Animation", AnimationType.DROSTE_SQUARE_MOVING);
        animationUtils.addAnimation("Spiral Animation", AnimationType.DROSTE_SPIRAL_MOVING);
        animationUtils.addAnimation("Square", AnimationType.DROSTE_SQUARE);
        animationUtils.addAnimation("Spiral", AnimationType.DROSTE_SPIRAL);
        return animationUtils;
    }

    public static String getAnimation() {
        return String.valueOf(getAnimationList().list.get(var));
    }

    public static AnimationType getAnimationType() {
        return getAnimationList().cruInfoAnimationType.get(var);
    }

    public static SevenGPUImageFilter getGPUImageFilter() {
        InfoUtils animationUtils = getAnimationList();
        // Example: var 3 equals size minus 1, so it wraps to 0, DROSTE_SQUARE_MOVING, which builds
        // OneGPUImageView.
        if (var < animationUtils.list.size() - 1) {
            var++;
        } else {
            var = 0;
        }
        return getImageFilter(animationUtils.cruInfoAnimationType.get(var));
    }

    public static SevenGPUImageFilter getDistortionFilter() {
        InfoUtils animationUtils = getAnimationList();
        // Example: var 0 wraps to size minus 1, which is 3, DROSTE_SPIRAL, which builds
        // ThreeGPUImageView.
        if (var > 0) {
            var--;
        } else {
            var = animationUtils.list.size() - 1;
        }
        return getImageFilter(animationUtils.cruInfoAnimationType.get(var));
    }
}
