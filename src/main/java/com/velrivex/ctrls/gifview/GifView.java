/*
 * Plays a GifInfo's frames on a background thread that picks the next frame, stores its bitmap,
 * posts an invalidate and sleeps for that frame's delay, while onDraw scales the stored bitmap to
 * the whole view. Playback starts when a valid resource is set while attached, on attach, or on
 * becoming visible, and stops on detach, on hiding or when the resource is cleared. setImageFile
 * and setImageResource hand over the GifInfo as soon as its first frame decodes; the loader keeps
 * appending to the same frames list, so playback picks up later frames as they arrive. When the
 * view wraps its content, measurement sizes it from the GIF's pixel dimensions.
 */
package com.velrivex.ctrls.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util2.CommonUtils;

import app.gif.GifFrame;
import app.gif.GifInfo;

/**
 *
 *  gif播放控件，只用简单地播放图片
 *
 */

public class GifView extends View {
    private Bitmap frame = null;
    private boolean autoPlay = true;
    private boolean paused = false;
    private GifInfo gifResource = null;
    /**
     * True from the start of a play thread until it is stopped or ends, so startPlayThread cannot
     * launch a second thread.
     */
    private boolean running = false;
    private Rect drawRect = new Rect();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Index of the frame shown last; it starts at 0 and is advanced before each read.
     */
    private int frameIndex = 0;
    private boolean attached = false;
    /**
     * Last applied GIF size, -1 until a valid resource is set; onMeasure uses it only when both
     * values are positive.
     */
    private int gifWidth = -1;
    private int gifHeight = -1;
    private PlayThread playThread = null;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private GifFrame findNextFrame(){
        GifFrame find = null;
        if(gifResource == null)
            return find;
        synchronized (gifResource.frames){
            if(gifResource.frames.size() > 0){
                // Wraps by the list's current size, which can grow while the loader appends. With
                // 3 frames and index 2 the next index is 0; with a single frame it stays 0.
                frameIndex = (frameIndex + 1) % gifResource.frames.size();
                find = gifResource.frames.get(frameIndex);
            }
        }

        return find;
    }

    private void startPlayThread(){
        if(!running){
            running = true;
            if(playThread == null){
                playThread = new PlayThread();
            }
            // A PlayThread object kept from an earlier start is reused only if stopPlayThread has
            // not cleared it.
            new Thread(playThread).start();
        }
    }

    private void stopPlayThread(){
        if(playThread != null){
            // Sets the stop flag only; the thread exits at its next loop check, possibly after
            // finishing its current sleep, and dropping the reference makes a later start create a
            // new one.
            playThread.stop();
            playThread = null;
        }
        running = false;
    }

    public GifInfo getGifResource() {
        return gifResource;
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;

        if(autoPlay && !paused && gifResource != null){
            startPlayThread();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlayThread();
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(frame == null)
            return;

        final int width = getWidth();
        final int height = getHeight();

        drawRect.set(0, 0, width, height);

        // Anti-aliasing and bitmap filtering smooth the scaled frame.
        canvas.setDrawFilter(drawFilter);
        // A null source rectangle draws the whole bitmap stretched to the view's bounds, without
        // keeping its aspect ratio.
        canvas.drawBitmap(frame, null, drawRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams param = getLayoutParams();
        // When both dimensions wrap, each GIF dimension is scaled by
        // CommonUtils.scaleByScreenWidth and raised to the suggested minimum.
        if(param.width == ViewGroup.LayoutParams.WRAP_CONTENT && param.height == ViewGroup.LayoutParams.WRAP_CONTENT && gifWidth > 0 && gifHeight > 0){
            int w = CommonUtils.scaleByScreenWidth(gifWidth);
            int h = CommonUtils.scaleByScreenWidth(gifHeight);
            int width = Math.max(w, getSuggestedMinimumWidth());
            int height = Math.max(h, getSuggestedMinimumHeight());
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }else if(param.width == ViewGroup.LayoutParams.WRAP_CONTENT && gifWidth > 0 && gifHeight > 0){
            //宽度以控件设置的高度为准，重新计算
            int h = resolveSize(param.height, heightMeasureSpec);
            // The width follows the GIF's aspect ratio from the resolved height. Example: a 200 by
            // 100 GIF whose height resolves to 300 px gets a width of 200*300/100 = 600.
            int w = gifWidth*h / gifHeight;
            int width = Math.max(w, getSuggestedMinimumWidth());
            int height = Math.max(h, getSuggestedMinimumHeight());
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }else if(param.height == ViewGroup.LayoutParams.WRAP_CONTENT && gifWidth > 0 && gifHeight > 0){
            //高度以控件设置的宽度为准，重新计算
            int w = resolveSize(param.width, widthMeasureSpec);
            // Example: a 200 by 100 GIF that is 400 px wide gets a height of 100*400/200 = 200 px.
            int h = gifHeight*w / gifWidth;
            int width = Math.max(w, getSuggestedMinimumWidth());
            int height = Math.max(h, getSuggestedMinimumHeight());
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility != VISIBLE){
            // Any state other than VISIBLE stops playback, so a hidden view keeps no thread
            // posting invalidates.
            stopPlayThread();
        }else if(autoPlay && !paused && gifResource != null){
            startPlayThread();
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    public void setGifResource(GifInfo resource){
        gifResource = resource;

        // A null resource, or one that fails GifInfo's isValid check, blanks the view and stops
        // playback.
        if(resource == null || !resource.isValid()){
            frame = null;
            invalidate();

            stopPlayThread();
        }else{
            // Layout is requested again only when the size changes, because measurement depends on
            // gifWidth and gifHeight.
            if(gifWidth != resource.width || gifHeight != resource.height){
                gifWidth = resource.width;
                gifHeight = resource.height;
                requestLayout();
            }

            // autoPlay is not checked here; a thread started while it is false leaves its loop at
            // once.
            if(!paused && attached){
                startPlayThread();
            }

        }
    }

    public void setImageFile(String path) {
        // Clearing first blanks the view while the new GIF decodes; the 2 is passed to the
        // decoder's setFrameFormat.
        setGifResource(null);

        GifLoader loader = new GifLoader();
        loader.loadFromFile(path, 2, new GifLoader.LoadListener() {
            @Override
            public void onFirstFrame(GifInfo info) {
                // Runs on the main thread through the loader's handler; later frames join the same
                // GifInfo, so onComplete has nothing left to do.
                setGifResource(info);
            }

            @Override
            public void onComplete(GifInfo info) {

            }
        });
    }

    public void setImageResource(int resid) {
        setGifResource(null);

        GifLoader loader = new GifLoader();
        loader.loadFromResource(getResources(), resid, 2, new GifLoader.LoadListener() {
            @Override
            public void onFirstFrame(GifInfo info) {
                setGifResource(info);
            }

            @Override
            public void onComplete(GifInfo info) {

            }
        });
    }

    private class PlayThread implements Runnable{
        private boolean stopped = false;
        public void stop(){
            stopped = true;
        }

        @Override
        public void run() {
            // Loops until stop() is called or autoPlay turns false; while paused it only polls
            // every 10 ms, and an interrupt ends the loop.
            while(autoPlay && !stopped){
                if(paused) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }else{
                    GifFrame frame = findNextFrame();
                    if(frame != null){
                        // The bitmap is written from this thread and read by onDraw on the UI
                        // thread; postInvalidate schedules that draw.
                        GifView.this.frame = frame.getBitmap();
                        if(GifView.this.frame != null){
                            long delay = frame.delay;
                            postInvalidate();
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }

            }

            // Only the current thread clears running, so a thread stopped earlier that finishes
            // late cannot mark a newer one as not running.
            if(playThread == this){
                running = false;
            }
        }
    }
}
