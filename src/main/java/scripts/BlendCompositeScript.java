package scripts;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The blend pass RSFilterUtils.composite runs: the overlay allocation (same size) is blended onto
 * each RGBA pixel by the blend mode (0 normal, 1 multiply, 2 screen, 3 overlay; other values
 * normal), weighted by the overlay's alpha and the opacity [0, 255]; the pixel keeps its own alpha.
 * Done on the CPU over the allocations' bytes.
 */
public class BlendCompositeScript {
    private Allocation overlay;
    private int blendMode;
    private int opacity = 255;

    public BlendCompositeScript(RenderScript rs) {
    }

    public void setOverlay(Allocation overlay) {
        this.overlay = overlay;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void forEachRoot(Allocation in, Allocation out) {
        byte[] pixels = new byte[in.getBytesSize()];
        in.copyTo(pixels);
        byte[] top = new byte[overlay.getBytesSize()];
        overlay.copyTo(top);
        for (int i = 0; i + 3 < pixels.length && i + 3 < top.length; i += 4) {
            int a = (top[i + 3] & 0xff) * opacity / 255;
            for (int c = 0; c < 3; c++) {
                int base = pixels[i + c] & 0xff;
                int over = top[i + c] & 0xff;
                int mixed;
                switch (blendMode) {
                    case 1: mixed = base * over / 255; break;
                    case 2: mixed = 255 - (255 - base) * (255 - over) / 255; break;
                    case 3: mixed = base < 128 ? 2 * base * over / 255 : 255 - 2 * (255 - base) * (255 - over) / 255; break;
                    default: mixed = over; break;
                }
                pixels[i + c] = (byte) ((base * (255 - a) + mixed * a) / 255);
            }
        }
        out.copyFrom(pixels);
    }

    public void destroy() {
    }
}
