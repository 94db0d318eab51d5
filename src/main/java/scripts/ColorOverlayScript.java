package scripts;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Short4;

/**
 * The colour overlay RSBlurUtils runs after its blur below Android 12: every RGBA pixel of the
 * allocation is mixed with the colour (R, G, B, A) by the colour's alpha; the pixel keeps its own
 * alpha. Done on the CPU over the allocation's bytes.
 */
public class ColorOverlayScript {
    private Short4 color;

    public ColorOverlayScript(RenderScript rs) {
    }

    public void setColor(Short4 color) {
        this.color = color;
    }

    public void forEachRoot(Allocation in, Allocation out) {
        byte[] pixels = new byte[in.getBytesSize()];
        in.copyTo(pixels);
        int a = color.w;
        for (int i = 0; i + 3 < pixels.length; i += 4) {
            pixels[i] = (byte) (((pixels[i] & 0xff) * (255 - a) + color.x * a) / 255);
            pixels[i + 1] = (byte) (((pixels[i + 1] & 0xff) * (255 - a) + color.y * a) / 255);
            pixels[i + 2] = (byte) (((pixels[i + 2] & 0xff) * (255 - a) + color.z * a) / 255);
        }
        out.copyFrom(pixels);
    }

    public void destroy() {
    }
}
