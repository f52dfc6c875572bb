/*
 * Measures the signed rotation, in degrees, from one planar vector to another.
 */
package com.draronor.mensweatshirtphotosuit.vq1.listener;

import android.graphics.PointF;

public class Vector2D extends PointF {
    private void normalize() {
        float vectorLength = (float) Math.sqrt(x * x + y * y);
        x /= vectorLength;
        y /= vectorLength;
    }

     /**
      * Normalizes both arguments in place, so callers' vectors change; the result lies between
      * -360 and 360, e.g. (1,0) to (0,1) gives 90.
      */
     public static float getAngle(Vector2D vector1, Vector2D vector2) {
        vector1.normalize();
        vector2.normalize();
        return (float) ((Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x)) * (180 / Math.PI));
    }
}
