// Stand-in for the GPUImage OpenGL renderer (its constructor needs OpenGL ES 2.0, absent here): the bitmap passes through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
