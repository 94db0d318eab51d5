package render.hardware;

import android.graphics.HardwareRenderer;

/**
 * create HardwareRenderer object.
 */
public final class HardwareRendererFactory {
    /**
     * create a new HardwareRenderer.
     * See {@link HardwareRenderer#HardwareRenderer()}.
     */
    public static HardwareRenderer createHardwareRenderer() {
        // Each call returns a new renderer, which the caller owns and should destroy when done.
        return new HardwareRenderer();
    }
}
