package scripts;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * The LUT pass RSFilterUtils.lookupTable runs: each RGBA pixel of the allocation is looked up in a
 * colour cube laid out as square tiles (n*n*n colours, e.g. 512x512 with 8x8 tiles of 64x64: blue
 * picks the tile, red the column, green the row) and mixed with the original by the strength; the
 * pixel keeps its own alpha. Done on the CPU over the allocations' bytes.
 */
public class LookupTableScript {
    private Allocation lut;
    private float strength = 1.0F;
    private byte[] lutPixels;
    private int lutWidth;
    private int size;

    public LookupTableScript(RenderScript rs) {
    }

    public void setLut(Allocation lut) {
        this.lut = lut;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void prepare() {
        lutWidth = lut.getType().getX();
        size = (int) Math.round(Math.cbrt((double) lutWidth * lut.getType().getY()));
        lutPixels = new byte[lut.getBytesSize()];
        lut.copyTo(lutPixels);
    }

    public void forEachRoot(Allocation in, Allocation out) {
        byte[] pixels = new byte[in.getBytesSize()];
        in.copyTo(pixels);
        int tilesPerRow = lutWidth / size;
        for (int i = 0; i + 3 < pixels.length; i += 4) {
            int r = (pixels[i] & 0xff) * (size - 1) / 255;
            int g = (pixels[i + 1] & 0xff) * (size - 1) / 255;
            int b = (pixels[i + 2] & 0xff) * (size - 1) / 255;
            int x = (b % tilesPerRow) * size + r;
            int y = (b / tilesPerRow) * size + g;
            int j = (y * lutWidth + x) * 4;
            for (int c = 0; c < 3; c++) {
                int v = pixels[i + c] & 0xff;
                pixels[i + c] = (byte) Math.round(v + ((lutPixels[j + c] & 0xff) - v) * strength);
            }
        }
        out.copyFrom(pixels);
    }

    public void destroy() {
        lutPixels = null;
    }
}
