// Stand-in for the GPUImage OpenGL renderer (its constructor needs OpenGL ES 2.0, absent here): the bitmap passes through unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
