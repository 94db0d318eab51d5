package my.zaldeZo.start;

import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's hardware video encoder and GPU, which the host (Robolectric) lacks: its
 * shadow codec has no input surface and its EGL draws nothing. Registered in robolectric.properties
 * for the tests and the start. MediaCodec.createInputSurface gives a Surface, and each EGL swap on a
 * window surface over it becomes one encoded H.264 access unit (Annex B, one 500-byte slice) in the
 * codec's output: the SPS and PPS first as the codec-config buffer (and csd-0/csd-1 of the output
 * format), then a key frame after start or flush and every 30th frame, the others between;
 * signalEndOfInputStream ends the stream. The pixels are not encoded.
 */
@Implements(MediaCodec.class)
public class DeviceCodec extends ShadowMediaCodec {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e}, PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    private static final Map<Surface, MediaCodec> INPUTS = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private MediaCodec codec;
    private int frames;

    @Implementation
    protected Surface createInputSurface() {
        getOutputFormat().setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
        getOutputFormat().setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
        Surface surface = new Surface();
        INPUTS.put(surface, codec);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Implementation
    @Override
    protected synchronized void native_flush() {
        super.native_flush();
        frames = 0;
    }

    /** One frame drawn on the input surface; dropped when the codec holds no free input buffer. */
    private synchronized void frame() {
        if (frames == 0) {
            queue(ByteBuffer.allocate(SPS.length + PPS.length).put(SPS).put(PPS).array(), MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        }
        boolean key = frames++ % 30 == 0;
        // a small frame's slice (the shadow codec's buffers hold 512 bytes), no zero bytes in it
        byte[] slice = new byte[500];
        Arrays.fill(slice, (byte) 0x88);
        System.arraycopy(new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41)}, 0, slice, 0, 5);
        queue(slice, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    }

    /** Called from the drawing thread (a frame) and the encoder's (its end): one at a time. */
    private synchronized void queue(byte[] data, int flags) {
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            codec.getInputBuffer(index).put(data);
            codec.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, flags);
        }
    }

    /** EGL14 as Robolectric shadows it, which also hands each swap on a codec's input surface to that codec. */
    @Implements(EGL14.class)
    public static class Gpu extends ShadowEGL14 {
        private static final Map<EGLSurface, Surface> WINDOWS = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            if (window instanceof Surface) {
                WINDOWS.put(surface, (Surface) window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            WINDOWS.remove(surface);
            return true;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Surface window = WINDOWS.get(surface);
            MediaCodec codec = window == null ? null : INPUTS.get(window);
            if (codec != null) {
                ((DeviceCodec) Shadow.extract(codec)).frame();
            }
            return true;
        }
    }
}
