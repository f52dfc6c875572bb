/*
 * Names the four Droste variants: square or spiral, each still or moving.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

public enum AnimationType {

    DROSTE_SQUARE,
    DROSTE_SPIRAL,
    DROSTE_SQUARE_MOVING,
    DROSTE_SPIRAL_MOVING
}
