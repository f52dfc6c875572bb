// Stand-in for the device's RenderScript blur, which Robolectric runs as a no-op: the kernel blurs
// the input allocation's bitmap into the output allocation's bitmap (three box passes, close to a
// Gaussian of the given radius).
package stubdevice;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowBlurKernel {

    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(output, "mBitmap");
        int w = in.getWidth(), h = in.getHeight();
        int[] pixels = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        int box = Math.max(1, Math.round(radius / 1.5f));
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h, box, true);
            pixels = boxBlur(pixels, w, h, box, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box pass along the rows (or the columns), channel by channel. */
    private static int[] boxBlur(int[] src, int w, int h, int r, boolean rows) {
        int[] dst = new int[src.length];
        int lines = rows ? h : w, length = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long[] sum = new long[4];
                int count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = src[rows ? line * w + k : k * w + line];
                    for (int ch = 0; ch < 4; ch++) {
                        sum[ch] += (c >>> (ch * 8)) & 0xFF;
                    }
                    count++;
                }
                int value = 0;
                for (int ch = 0; ch < 4; ch++) {
                    value |= (int) (sum[ch] / count) << (ch * 8);
                }
                dst[rows ? line * w + i : i * w + line] = value;
            }
        }
        return dst;
    }
}
