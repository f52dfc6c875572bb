// Stand-in for the GPUImage OpenGL renderer (its constructor needs OpenGL ES 2.0, absent here): the bitmap passes through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
