// Stand-in for the GPUImage OpenGL renderer (its constructor needs OpenGL ES 2.0, absent here): the bitmap passes through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
