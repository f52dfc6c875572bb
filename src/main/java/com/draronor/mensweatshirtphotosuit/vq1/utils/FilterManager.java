/*
 * Holds static tables only, which a picker reads by position. Every index from 1 to 28 of
 * EFFECT_CONFIGS sits in exactly one sub-effect set, so no rule is offered twice. Index 0, the
 * empty rule, is shared by all sets.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

/**
 * The effect tables: renderer rule strings, the main effects' labels and, for each main effect,
 * the indexes of its sub effects in EFFECT_CONFIGS. Main position p (p >= 1) lists
 * EFFECT_CONFIGS_(p - 1); the first index of each set is its "no effect" item.
 */
public class FilterManager {

    /**
     * There are 29 entries, and index 0 is the empty rule used by getThumb's default; reordering
     * them shifts what every index set below points to.
     */
    public static final String[] EFFECT_CONFIGS = {
            "",
            "@adjust brightness 0.15",
            "@adjust brightness -0.15",
            "@adjust contrast 1.4",
            "@adjust contrast 0.7",
            "@adjust saturation 0",
            "@adjust saturation 1.6",
            "@adjust saturation 0.4",
            "@adjust exposure 0.5",
            "@adjust exposure -0.5",
            "@adjust hue 60",
            "@adjust hue 180",
            "@adjust hue 300",
            "@adjust whitebalance 0.4 1",
            "@adjust whitebalance -0.4 1",
            "@adjust shadowhighlight 100 0",
            "@adjust shadowhighlight 0 -100",
            "@vignette 0.1 0.8",
            "@vignette 0.3 0.6",
            "@style sketch 0.8",
            "@style edge 1 2",
            "@style emboss 1 2 2",
            "@style halftone 1.2",
            "@style haze 0.5 -0.14 1 0.8 1",
            "@curve R(0, 0)(117, 95)(255, 255)G(0, 0)(117, 139)(255, 255)B(0, 0)(117, 160)(255, 255)",
            "@curve RGB(0, 0)(80, 50)(180, 200)(255, 255)",
            "@curve R(0, 30)(255, 255)G(0, 20)(255, 235)B(0, 0)(255, 200)",
            "@adjust colorbalance 0.2 0 -0.2",
            "@adjust colorbalance -0.2 0.1 0.3",
    };

    /**
     * Nine labels: None for main position 0, then one per set in EFFECT_CONFIGS_0 to
     * EFFECT_CONFIGS_7 order, so the label at position p names set p - 1.
     */
    public static final String[] SUB_EFFECTS_Name = {
            "None", "Light", "Contrast", "Colour", "Hue", "Warmth", "Vignette", "Sketch", "Vintage"
    };

    /**
     * Example: main position 1 lists rules 0, 1, 2, 8 and 9, which are no effect, two brightness
     * steps and two exposure steps.
     */
    public static final int[] EFFECT_CONFIGS_0 = {0, 1, 2, 8, 9};
    public static final int[] EFFECT_CONFIGS_1 = {0, 3, 4, 15, 16};
    public static final int[] EFFECT_CONFIGS_2 = {0, 5, 6, 7};
    public static final int[] EFFECT_CONFIGS_3 = {0, 10, 11, 12};
    public static final int[] EFFECT_CONFIGS_4 = {0, 13, 14, 27, 28};
    public static final int[] EFFECT_CONFIGS_5 = {0, 17, 18};
    public static final int[] EFFECT_CONFIGS_6 = {0, 19, 20, 21, 22};
    public static final int[] EFFECT_CONFIGS_7 = {0, 23, 24, 25, 26};

    /**
     * The rule a main effect's thumbnail shows: its first real sub effect, or none at position 0.
     */
    public static String getThumb(int mainPosition) {
        // Index 1 is read rather than 0 so that the thumbnail shows a real effect; position 3
        // gives EFFECT_CONFIGS_2[1] = 5, the saturation 0 rule. Any position outside 1 to 8 also
        // falls to the empty rule.
        switch (mainPosition) {
            case 1:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_0[1]];
            case 2:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_1[1]];
            case 3:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_2[1]];
            case 4:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_3[1]];
            case 5:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_4[1]];
            case 6:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_5[1]];
            case 7:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_6[1]];
            case 8:
                return EFFECT_CONFIGS[EFFECT_CONFIGS_7[1]];
            default:
                return EFFECT_CONFIGS[0];
        }
    }
}
