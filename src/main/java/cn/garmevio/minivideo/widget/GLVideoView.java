/*
 * Plays video frames in an OpenGL ES 2.0 view. A SurfaceTexture bound to an external OES texture
 * receives the decoded frames, and each frame is drawn as a quad covering the whole view through a
 * shader that applies the SurfaceTexture's transform matrix. onSurfaceCreated builds the program,
 * the buffers, the texture and the SurfaceTexture on the GL thread. onFrameAvailable sets a flag
 * under the view's lock and requests a render, and onDrawFrame latches the newest image before
 * drawing. When looping and prepared are both set, a frame arriving within 100 ms of endPosition
 * sends playback back to startPosition.
 */
package cn.garmevio.minivideo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import video.config.GlUtil2;

public class GLVideoView extends GLSurfaceView
        implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Wraps surfaceTexture and is kept so that attachSurface can release it before wrapping a new
     * SurfaceTexture.
     */
    private Surface surface;

    /**
     * This flag gates isNearEnd and seekToStart, so neither touches the player's position until it
     * is set to true.
     */
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    private boolean prepared = false;
    /**
     * Set after the first onSurfaceCreated; any later call, after the GL context is recreated,
     * also wraps the new SurfaceTexture in a Surface.
     */
    private boolean initialized = false;
    /**
     * Four coordinates (s, t, r, q) per vertex, in the same order as vertices, with r = 0 and q =
     * 1 so the transform matrix treats them as homogeneous points; vertex (-1, 1) pairs with (0,
     * 1) and vertex (-1, -1) pairs with (0, 0).
     */
    private float[] texCoords = {
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
    private short[] indices = {0, 1, 2, 0, 2, 3};
    private float scale = 1.0f;
    /**
     * Quad corners in clip space as x,y pairs: top-left, bottom-left, bottom-right, top-right.
     * They are built from scale once at construction, so changing scale later does not move them.
     */
    private float[] vertices = {-scale, scale, -scale, -scale, scale, -scale, scale, scale};
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame, both under the lock on this view.
     */
    private boolean frameAvailable = false;
    private int[] textures = new int[1];
    private MediaPlayer mediaPlayer;
    private int matrixLocation;
    /**
     * Refilled from SurfaceTexture.getTransformMatrix on each latched frame and uploaded to the
     * shader as textureTransform.
     */
    private float[] transformMatrix = new float[16];
    private int textureLocation;
    private int texCoordLocation;
    private int positionLocation;
    private int program;
    private String tag = null;
    /**
     * Becomes true once the first frame is latched and then stays true, so nothing is drawn before
     * the texture holds an image, and later redraws reuse the last image.
     */
    private boolean drawEnabled = false;
    private boolean looping = false;
    /**
     * Loop bounds in milliseconds, compared against MediaPlayer.getCurrentPosition.
     */
    private int startPosition;
    private int endPosition;

    /**
     * GLSurfaceView needs the client version and the config chooser set before setRenderer, and
     * setRenderMode after it. The config is 8-bit RGBA with a 16-bit depth buffer, and rendering
     * happens only on requestRender. The transparent holder format lets content behind the view
     * show through until a frame is drawn.
     */
    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Feeds the 2-component positions and the 4-component texture coordinates to their attributes,
     * samples the external texture through unit 0, uploads the current transform and draws the six
     * indices, then disables both attribute arrays again. It must run on the GL thread.
     */
    private void drawTexture() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 4, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    /**
     * Returns 0 when no player is set.
     */
    public int getCurrentPosition() {
        if (null != mediaPlayer) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    // True when looping playback is within 100 ms of the end position
    private boolean isNearEnd() {
        if (prepared && looping && null != mediaPlayer) {
            int current = mediaPlayer.getCurrentPosition();
            // For example, with endPosition at 5000, any position from 4900 onward counts as near
            // the end.
            if (current >= (endPosition - 100)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to transparent black on every frame, so the view stays see-through until
        // drawEnabled is set.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // updateTexImage must run on the thread that owns the GL context, so the frame is latched
        // here and not in onFrameAvailable. The lock matches the one there, so a frame flagged
        // between the check and the reset is not lost.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable = false;
                drawEnabled = true;
            }
        }

        GLES20.glUseProgram(program);
        if (drawEnabled) {
            drawTexture();
        }
        GLES20.glUseProgram(0);

    }

    /**
     * Runs whenever the SurfaceTexture receives a new frame, possibly off the GL thread; it only
     * flags the frame and requests a render. Because the loop check sits here, the jump back to
     * startPosition is tested once per decoded frame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
            requestRender();
            if (isNearEnd()) {
                seekToStart();
            }
        }
    }

    private void attachSurface(){
        // Releases the Surface wrapping the previous SurfaceTexture before wrapping the new one;
        // the new Surface is handed to mediaPlayer only when there is one.
        if (null != this.surface) {
            this.surface.release();
        }

        this.surface = new Surface(surfaceTexture);
        if (null != mediaPlayer) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Runs on the GL thread each time an EGL context is created, and objects from an earlier
     * context are gone, so everything is rebuilt. On the first call no Surface is created here;
     * later calls wrap the new SurfaceTexture through attachSurface.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        createShaderProgram();
        createBuffers();
        createTexture();
        if (initialized){
            attachSurface();
        }
        initialized = true;
    }

    /**
     * Seeks only after prepared has been set.
     */
    private void seekToStart() {
        if (prepared) {
            mediaPlayer.seekTo(startPosition);
        }
    }

    public void setCreatedListener(OnCreatedListener onCreatedListener) {

    }

    /**
     * The vertex shader passes positions through unchanged and multiplies each texture coordinate
     * by textureTransform, keeping xy. The fragment shader samples the external texture, which
     * needs the GL_OES_EGL_image_external extension and samplerExternalOES. The four locations are
     * looked up afterwards and cached for drawTexture.
     */
    private void createShaderProgram() {
        String vertex = "" +
                "attribute vec4 vPosition;\n" +
                "attribute vec4 vTexCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                "    gl_Position = vPosition;\n" +
                "}";
        String fragment = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                "    gl_FragColor = color;\n" +
                "}";
        program = GlUtil2.createProgram(
                GlUtil2.compileShader(GLES20.GL_VERTEX_SHADER, vertex),
                GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment),
                new String[]{"texture", "vPosition", "vTexCoordinate", "textureTransform"}
        );
        GLES20.glUseProgram(program);
        textureLocation = GLES20.glGetUniformLocation(program, "texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "vTexCoordinate");
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        matrixLocation = GLES20.glGetUniformLocation(program, "textureTransform");

    }

    /**
     * Generates one texture name, binds it as GL_TEXTURE_EXTERNAL_OES and wraps it in a
     * SurfaceTexture whose new frames call onFrameAvailable on this view. It also fills
     * texCoordBuffer with 16 floats (64 bytes) in native byte order, as client-side GL arrays
     * require.
     */
    private void createTexture() {
        ByteBuffer texCoordBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBuf.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBuf.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        // put leaves the position at the end, so it is rewound for GL to read from the first
        // element.
        texCoordBuffer.position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textures, 0);
        GlUtil2.checkGlError("Texture generate");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GlUtil2.checkGlError("Texture bind");

        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Copies indices (6 shorts, 12 bytes) and vertices (8 floats, 32 bytes) into direct,
     * native-order buffers that glDrawElements and glVertexAttribPointer read from.
     */
    private void createBuffers() {
        ByteBuffer indexBuf = ByteBuffer.allocateDirect(indices.length * 2);
        indexBuf.order(ByteOrder.nativeOrder());
        indexBuffer = indexBuf.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        ByteBuffer vertexBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setLoop(boolean looping) {
        this.looping = looping;
    }

    /**
     * These listener setters take effect only if a player exists at call time; otherwise they do
     * nothing.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (null != mediaPlayer) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (null != mediaPlayer) {
            mediaPlayer.setOnPreparedListener(onPreparedListener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (null != mediaPlayer) {
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public interface OnCreatedListener {

    }
}
