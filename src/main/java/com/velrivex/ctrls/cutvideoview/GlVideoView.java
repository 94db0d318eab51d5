/*
 * Plays a MediaPlayer's video through OpenGL ES 2. The player writes into a Surface built on a
 * SurfaceTexture bound to an external OES texture, and each frame is drawn over the whole view as
 * a textured quad. Drawing happens only on request: onFrameAvailable flags a frame and asks for a
 * redraw, and onDrawFrame latches it on the GL thread and draws while rendering is on. When
 * looping, a frame arriving within 100 ms of endPos seeks back to startPos. Callers must wait for
 * the CreatedListener before setVideoPath, and call setPrepared(true) once the player is ready.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import video.config.GlUtil2;

public class GlVideoView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private FloatBuffer vertexBuffer, textureCoordBuffer;
    private ShortBuffer indexBuffer;
    private int[] textureIds = new int[1];
    private SurfaceTexture surfaceTexture;
    private MediaPlayer mediaPlayer;
    private int programId;
    /**
     * Four components per vertex (s, t, 0, 1) so the 4x4 SurfaceTexture transform applies in the
     * shader; the top-left corner (-1, 1) takes (0, 1) and the bottom-left (-1, -1) takes (0, 0).
     */
    private float texCoords[] = {
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f};
    private short indices[] = new short[]{
            0, 1, 2, 0, 2, 3
    };
    /**
     * Clip-space corners covering the whole viewport, in order top-left, bottom-left,
     * bottom-right, top-right.
     */
    private float vertices[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
    };
    private int uTextureLoc;
    private int aTexCoordLoc;
    private int aPositionLoc;
    private float transformMatrix[] = new float[16];
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame, both while holding the lock on this
     * view.
     */
    private boolean frameAvailable = false;
    private Surface surface;
    private int uTransformLoc;
    private boolean debug = false;
    private String sourcePath = null;
    private CreatedListener createdListener;
    /**
     * Only setPrepared sets this; setVideoPath and detach clear it, and it gates every direct seek
     * on the player.
     */
    private boolean prepared = false;
    private int startPos;
    private int endPos;
    private boolean rendering = false;
    private boolean loop = false;

    /**
     * OpenGL ES 2.0 with 8 bits per RGBA channel, 16-bit depth and no stencil; frames are drawn
     * only when requestRender is called, and the surface format allows transparency.
     */
    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Binds positions at 2 floats per vertex and texture coordinates at 4, samples the external
     * texture on unit 0, draws the index buffer, then disables both attributes again.
     */
    private void drawFrame() {
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        GLES20.glVertexAttribPointer(aPositionLoc,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                vertexBuffer);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(uTextureLoc, 0);

        GLES20.glEnableVertexAttribArray(aTexCoordLoc);
        GLES20.glVertexAttribPointer(aTexCoordLoc, 4, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);

        GLES20.glUniformMatrix4fv(uTransformLoc, 1, false, transformMatrix, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
    }

    private MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer();
    }

    /**
     * True when looping and the player is within 100 ms of endPos: with endPos 45000, any position
     * from 44900 on counts. It is checked only as frames arrive.
     */
    private boolean isAtLoopEnd(){
        if(prepared && loop && mediaPlayer != null){
            if(mediaPlayer.getCurrentPosition()>= endPos - 100)
                return true;
        }
        return false;
    }

    private void seekToStart(){
        if(prepared){
            mediaPlayer.seekTo(startPos);
        }
    }

    private void initProgram() {
        int vshader = GlUtil2.loadShader(GLES20.GL_VERTEX_SHADER, "" +
                "attribute vec4 vPosition;\n" +
                "attribute vec4 vTexCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                "    gl_Position = vPosition;\n" +
                "}"
        );

        // The sampler must be samplerExternalOES, because a SurfaceTexture's texture is bound to
        // GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D.
        int fragment = GlUtil2.loadShader(GLES20.GL_FRAGMENT_SHADER, "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                "    gl_FragColor = color;\n" +
                "}"
        );

        int cacheId = GlUtil2.createProgram(vshader, fragment, new String[]{
                "texture",
                "vPosition",
                "vTexCoordinate",
                "textureTransform"
        });

        GLES20.glUseProgram(cacheId);
        programId = cacheId;

        uTextureLoc = GLES20.glGetUniformLocation(programId, "texture");
        aTexCoordLoc = GLES20.glGetAttribLocation(programId, "vTexCoordinate");
        aPositionLoc = GLES20.glGetAttribLocation(programId, "vPosition");
        uTransformLoc = GLES20.glGetUniformLocation(programId, "textureTransform");
    }

    private void initTexture() {
        // Direct buffers in native byte order, so GL can read them from native code; 4 bytes per
        // float here and 2 per short for indices.
        ByteBuffer texb = ByteBuffer.allocateDirect(texCoords.length * 4);
        texb.order(ByteOrder.nativeOrder());
        textureCoordBuffer = texb.asFloatBuffer();
        textureCoordBuffer.put(texCoords);
        textureCoordBuffer.position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);
        GlUtil2.checkGlError("Texture generate");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        GlUtil2.checkGlError("Texture bind");

        // The player's Surface is built on this SurfaceTexture in setVideoPath, so this step must
        // finish before any path is set.
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    private void initBuffers() {
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indexBuffer = ibb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (debug)
                    Log.d("GlVdieoView", "pause success");
            }
        } catch (IllegalStateException e) {
            if (debug)
                Log.d("GlVdieoView", "the internal player engine has not been initialized or has been released");
        }
    }

    private float scale = 1.0f;

    /**
     * Clears prepared, so a caller must set it again once the new source is ready. The first call
     * creates the player and its Surface; later calls stop drawing to blank the view and reuse the
     * player after reset(), catching only IOException.
     */
    public void setVideoPath(String source) {
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(getContext());
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            try {
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rendering = false;
            requestRender();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getEndPosition() {
        return endPos;
    }

    public int getStartPosition() {
        return startPos;
    }

    public void setEndPosition(int endPosition) {
        this.endPos = endPosition;
    }

    public void seekTo(int position) {
        // Targets under 1000 ms from the current start are ignored: with startPos 15000,
        // seekTo(15800) does nothing, while seekTo(16500) records 16500 as the start and seeks
        // there once prepared.
        if(Math.abs(position - startPos) < 1000) return;
        this.startPos = position;
        if(prepared)
            mediaPlayer.seekTo(position);
    }

    public void setStartPosition(int startPosition) {
        this.startPos = startPosition;
    }

    /**
     * With looping on, an end before start is rejected. The range is stored even when not
     * prepared; only the seek waits for prepared.
     */
    public void setRange(int start, int end){
        if(loop && end < start)
            throw new IllegalArgumentException("end must more than start");
        this.startPos = start;
        this.endPos = end;
        if(prepared)
            mediaPlayer.seekTo(start);
    }

    /**
     * Needs a player from an earlier setVideoPath; turning rendering on lets onDrawFrame draw
     * frames again.
     */
    public void start(){
        rendering = true;
        mediaPlayer.start();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0, 0, 0);
        // updateTexImage must run on the GL thread with its context current, so the frame is
        // latched here, and only when a new one has arrived.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable = false;
            }
        }
        GLES20.glUseProgram(programId);

        if(rendering){
            drawFrame();
        }
        GLES20.glUseProgram(0);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
            requestRender();
            if (isAtLoopEnd()){
                seekToStart();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initProgram();
        initBuffers();
        initTexture();
        if (createdListener != null) {
            // onSurfaceCreated runs on the GL thread, so the listener is posted to the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createdListener.onCreated();
                }
            });
        }
    }

    public void setCreatedListener(CreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * This setter and the two below do nothing until setVideoPath has created a player, and they
     * do not keep the listener for later.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnPreparedListener(onPreparedListener);
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    public void setPrepared(boolean prepared){
        this.prepared = prepared;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released before the Surface and SurfaceTexture it writes into. Holding the
        // same lock as onFrameAvailable stops its loop check from running mid-release.
        synchronized (this) {
            prepared = false;
            rendering = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    public interface CreatedListener {
        void onCreated();
    }
}
