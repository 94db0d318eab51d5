/*
 * Plays a MediaPlayer video through OpenGL ES 2. Decoded frames go to a SurfaceTexture on an
 * external OES texture, and each onFrameAvailable marks a new frame and asks for a render, because
 * the view renders only on request. onSurfaceCreated builds the shader program, buffers and
 * texture, then posts CreatedListener to the main thread; setVideoPath needs the SurfaceTexture
 * made in that step, so it has to wait for the callback. Playback can loop between startPosition
 * and endPosition in milliseconds, and drawing happens only after start sets playing. Callers must
 * call setPrepared(true) from their prepared listener, because nothing here does.
 */
package com.velrivex.common.video;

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


    private FloatBuffer texCoordBuffer;

    /**
     * Four vertices of four components each (x, y, z, w) for the vec4 attribute, paired in order
     * with the corners in positions: top-left, bottom-left, bottom-right, top-right.
     */
    private float[] texCoords = {
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };

    private int program;//opengl es 程序的id
    private SurfaceTexture surfaceTexture;//视频数据的数据来源
    private Surface surface;//视频的画布
    /**
     * Drawn as GL_TRIANGLE_STRIP, these six indices give the triangles 0-1-2, 1-2-0, 2-0-2 (zero
     * area) and 0-2-3, which together cover the quad.
     */
    private short[] indices = new short[]{0, 1, 2, 0, 2, 3}; //顶点的绘制顺序
    private ShortBuffer indexBuffer; //顶点索引
    /**
     * Read only when positions is initialised, so changing it later does not resize the quad.
     */
    private float scale = 1; //缩放系数
    private FloatBuffer positionBuffer;//世界坐标
    private float[] positions = new float[]{-1.0f * scale, 1.0f * scale, //左上角
            -1.0f * scale, -1.0f * scale, //左下角
            1.0f * scale, -1.0f * scale, //右下角
            1.0f * scale, 1.0f * scale //右上角
    };
    private int textureLocation; //片段着色器纹理的引用
    private int texCoordLocation;//顶点着色器纹理坐标的引用
    private int positionLocation;//世界坐标的引用
    private int[] textureIds = new int[1]; //纹理ID
    private int transformLocation;//纹理矩阵的引用
    private float[] transformMatrix = new float[16]; //纹理矩阵
    /**
     * Shared between the thread that reports frames and the GL thread; both sides touch it inside
     * synchronized(this).
     */
    private boolean frameAvailable = false;//接受数据的标识
    private String pendingPath = null;
    private MediaPlayer mediaPlayer;

    /** 是否准备好播放 */
    private boolean prepared = false;
    /** 是否正在播放 */
    private boolean playing = false;
    /** 播放起始位置 */
    private int startPosition;
    /** 播放结束位置 */
    private int endPosition;
    /** 是否循环播放 */
    private boolean loop = false;

    private CreatedListener createdListener;

    private boolean debug = false;
    /**
     * False until the first onSurfaceCreated, so only later creations rebind the player to the new
     * texture.
     */
    private boolean surfaceCreated = false;

    /**
     * RGBA at 8 bits per channel with a 16-bit depth buffer, redrawn only on requestRender, with a
     * translucent surface format.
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
     * 渲染
     */
    private void drawFrame() {
        // Positions have two components per vertex and texture coordinates four, matching the
        // array layouts; both attributes are disabled again after the draw.
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 4, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transformMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    private MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer();
    }

    /**
     * 是否到达循环结束点
     */
    private boolean isAtLoopEnd() {
        // Example: with endPosition 30000 this is true once the player reports 29900 or later. It
        // is checked only as frames arrive, so the loop depends on frames still coming in.
        return prepared && loop && mediaPlayer != null && mediaPlayer.getCurrentPosition() >= endPosition - 100;
    }

    /**
     * 设置播放Surface
     */
    private void setupSurface() {
        // Called when a new GL surface has produced a new SurfaceTexture: the old Surface is
        // released and the player is pointed at one that wraps the new texture.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    /**
     * 到循环开始点
     */
    private void seekToStart() {
        // Before prepare the seek is skipped.
        if (prepared) {
            mediaPlayer.seekTo(startPosition);
        }
    }


    /**
     * 创建OpenGL渲染程序
     */
    private void createProgram() {

        // 顶点着色器
        String vertexShaderSrc =
                "attribute vec4 vPosition;\n" +//模型的顶点坐标
                        "attribute vec4 vTexCoordinate;\n" +//纹理的坐标
                        "uniform mat4 textureTransform;\n" +
                        "varying vec2 v_TexCoordinate;\n" +//片段纹理坐标
                        "\n" +
                        "void main () {\n" +
                        "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                        "    gl_Position = vPosition;\n" +
                        "}";

        // 片段着色器
        String fragmentShaderSrc = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                "    gl_FragColor = color;\n" +
                "}";

        // 1. 编译着色器代码，根据上面片段顶点着色器代码，生成可执行的OpenGL ES着色器对象
        int vertexShader = GlUtil2.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc); //获取顶点着色器对象
        int fragmentShader = GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc); //获取片段着色器对象

        // 2. 创建OpenGL ES程序，并返回程序引用
        program = GlUtil2.createProgram(vertexShader, fragmentShader, new String[]{"texture", "vPosition", "vTexCoordinate", "textureTransform"});

        // 3. 使用该OpenGL ES程序
        GLES20.glUseProgram(program);

        // 4. 获取OpenGL ES着色器中片元纹理的引用， 并返回索引
        textureLocation = GLES20.glGetUniformLocation(program, "texture"); //片段纹理
        // 4.1 获取顶点纹理坐标的引用，并返回索引
        texCoordLocation = GLES20.glGetAttribLocation(program, "vTexCoordinate"); //顶点纹理坐标
        // 4.2 获取顶点坐标的引用，并返回索引
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");//顶点坐标
        // All four locations are looked up once per surface creation and reused by every
        // drawFrame.
        transformLocation = GLES20.glGetUniformLocation(program, "textureTransform");//纹理矩阵
    }

    private void setupTexture() {

        // 创建纹理坐标缓冲区
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        // Direct buffers in native byte order, because GL reads them from native memory; each
        // float takes 4 bytes.
        textureBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = textureBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);//切到起始位置
        // 激活纹理， 默认是GLES20.GL_TEXTURE0， 有多个纹理需要绘制时需要在切换一下
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);//只有一个纹理,但是需要传递数组
        GlUtil2.checkGlError("Texture generate");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);//绑定纹理，绑定后的纹理为textureIds[0]了,之后的操作都作用在这个纹理上
        GlUtil2.checkGlError("Texture bind");

        // The SurfaceTexture is tied to this texture id, so each recreation of the GL surface
        // makes a new one, and the player's Surface has to be replaced through setupSurface.
        surfaceTexture = new SurfaceTexture(textureIds[0]);//创建纹理对象,为画布提供数据
        surfaceTexture.setOnFrameAvailableListener(this);//数据就绪监听，这里其实是开始渲染的信号，这里有数据就开始渲染，否则不渲染；
    }

    /**
     * 设置顶点索引和坐标 buffer
     */
    private void setupBuffers() {
        //顶点索引 buffer
        ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
        // Two bytes per short index.
        indexByteBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = indexByteBuffer.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        //顶点坐标
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(positions.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        positionBuffer = vertexByteBuffer.asFloatBuffer(); //为位置坐标申请native内存空间
        positionBuffer.put(positions); //位置坐标数组加入FloatBuffer
        positionBuffer.position(0); //从位置0开始读取数据
    }

    public void pause() {
        try {
            // Only a playing player is paused; playing stays true, so onDrawFrame keeps drawing
            // the last frame.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (debug) {
                    Log.d("GlVdieoView", "pause success");
                }
            }
        } catch (IllegalStateException e) {
            if (debug) {
                Log.d("GlVdieoView", "the internal player engine has not been initialized or has been released");
            }
        }
    }

    public void setVideoPath(String path) {
        // Cleared on every load; the caller's prepared listener has to set it again through
        // setPrepared.
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(getContext());
            // First load: this wraps the SurfaceTexture from onSurfaceCreated, so it must follow
            // that callback. Errors from setDataSource or prepareAsync are printed and the player
            // stays unprepared.
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Later loads stop drawing and request one render, which only clears the view, then
            // reset the existing player; only IOException is caught on this path.
            playing = false;
            requestRender();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                if (debug) {
                    Log.d("GlVdieoView", "the internal player engine is not in a stoppable state");
                }
            }
            mediaPlayer.release();
        }
        if (surface != null) {
            surface.release();
        }
    }

    public void seekTo(int msec) {
        // Moves of less than 1000 ms from the stored start are ignored. Example: with
        // startPosition 0, seekTo(800) does nothing, while seekTo(1200) stores 1200 and seeks if
        // prepared. Even when the player is unprepared, the stored value becomes the new loop
        // start.
        if (Math.abs(msec - startPosition) < 1000) {
            return;
        }
        startPosition = msec;
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void setRange(int startPosition, int endPosition) {
        // Reversed bounds are rejected only when looping: setRange(5000, 3000) throws with loop on
        // but is stored as it is with loop off.
        if (loop && (endPosition < startPosition)) {
            throw new IllegalArgumentException("end must more than start");
        }
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        if (prepared) {
            mediaPlayer.seekTo(startPosition);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            // playing is set even if the player is not prepared yet.
            playing = true;
            mediaPlayer.start();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 清除 color buffer 和 depth buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // The lock pairs with onFrameAvailable, so the flag is read and cleared together here and
        // a frame signalled meanwhile waits for the next render.
        synchronized (this) {
            if (frameAvailable) {//SurfaceTexture 必须在纹理绑定的线程（此处的渲染线程）执行更新操作
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable = false;//关闭画布限制
            }
        }
        // 使用 createProgram 中创建的 opengl 程序
        GLES20.glUseProgram(program);
        // Without playing the view is only cleared, so nothing of the video shows until start.
        if (playing) {
            drawFrame();
        }
        // 取消使用 opengl 程序，后面的gl执行方法都不会作用到这个 opengl 程序上
        GLES20.glUseProgram(0);

    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        //有数据源可用的时候,到此处执行
        synchronized (this) {
            frameAvailable = true;
            requestRender();//请求渲染 onDrawFrame()方法
            // Seeking from here restarts the loop as soon as a frame within 100 ms of the end
            // arrives.
            if (isAtLoopEnd()) {
                seekToStart();//可循环视频到达结束位置，重新到开始位置
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);//设置OpenGL画布大小
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Order matters: the program must exist before its locations are looked up, and
        // setupTexture creates the SurfaceTexture that setupSurface and setVideoPath wrap.
        createProgram();
        setupBuffers();
        setupTexture();
        if (surfaceCreated && mediaPlayer != null) {
            setupSurface();
        }
        surfaceCreated = true;
        // 在主线程通知上层 Surface 已创建
        if (createdListener != null) {
            // Posted on every surface creation. Listeners that call setVideoPath therefore reload
            // through the reset path from the second creation on.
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

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // This setter and the next two do nothing while no player exists, that is, before the
        // first setVideoPath.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(listener);
        }
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public interface CreatedListener {
        void onCreated();
    }
}
