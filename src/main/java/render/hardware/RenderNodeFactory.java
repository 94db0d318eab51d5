package render.hardware;

import android.graphics.RenderNode;

/**
 * create RenderNode object.
 */
public final class RenderNodeFactory {
    /**
     * create a new RenderNode.
     * See {@link RenderNode#RenderNode(String)}.
     */
    public static RenderNode createRenderNode(String debugName) {
        // Each call returns a new node; the name is only a debugging label.
        return new RenderNode(debugName);
    }
}
