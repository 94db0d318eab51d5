/*
 * Plays an animated GIF from the app's assets as a looping movie, scaled to fit the view.
 * loadFromAssets reads the whole asset into memory, decodes it with Movie and requests a redraw.
 * onDraw picks the frame from elapsed uptime, scales both axes by the smaller of the width and
 * height ratios, and places the frame by drawMode. It then calls invalidate() again, so frames
 * keep coming while a movie is set and both the view and movie sizes are positive.
 */
package app.publish;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.view.View;

import app.util3.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie movie = null;
    /**
     * Uptime in ms of the first frame drawn, where 0 means not started yet. Nothing here resets
     * it, so a movie loaded later keeps the same clock.
     */
    private long startTime = 0;
    /**
     * 0 aligns the frame to the top, 1 centers it and 2 aligns it to the bottom. Any other value
     * draws no frame but still keeps the redraw loop running.
     */
    private int drawMode = 0;

    public GifView (Context context) {
        super(context);
    }

    public void releaseMovie() {
        // The next onDraw skips drawing and does not call invalidate(), which ends the animation
        // loop.
        movie = null;
    }

    public void loadFromAssets(String assetName, Resources resources){
        byte[] data = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = resources.getAssets().open(assetName);
            baos = new ByteArrayOutputStream();
            int i = -1;
            // Copies one byte per read() call until read() returns -1 at the end of the stream.
            while((i = is.read()) != -1){
                baos.write(i);
            }
            data = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(baos!=null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(data!=null && data.length > 0){
            try {
                FileUtils2.prepareView(this);
                movie = Movie.decodeByteArray(data, 0, data.length);

            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {
            float scaleX = 1.0f ;
            float scaleY = 1.0f ;
            float mLeft = 0;

            float viewWidth = getWidth() ;
            float viewHeight = getHeight();
            float alignedLeft = 0 ;
            float alignedTop = 0 ;

            int movieWidth = movie.width();
            int movieHeight = movie.height();

            if(viewWidth > 0 && viewHeight > 0 && movieWidth > 0 && movieHeight > 0) {

                canvas.save();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                long now = SystemClock.uptimeMillis() ;
                if(startTime == 0){
                    startTime = now;
                }
                int duration = movie.duration();
                // A zero duration would make the modulo below divide by zero, so one second is
                // used instead.
                if(duration == 0 ){
                    duration = 1000;
                }
                // Position within the current loop. For example, with a duration of 800 ms and
                // 2000 ms elapsed, 2000 % 800 = 400.
                mLeft = (int) ((now - startTime) % duration);

                //设置gif播放进度
                movie.setTime((int) mLeft);

                //计算缩放比例
                scaleX = viewWidth/(float)movieWidth;
                scaleY = viewHeight/(float)movieHeight;

                //比较宽与高的缩放比例，取最小值
                if(scaleX < scaleY){
                    alignedLeft = 0;
                }else{
                    scaleX = scaleY;
                    alignedLeft = (viewWidth - (float)movieWidth * scaleX) / 2.0f / scaleX;
                }

                //按比例缩放
                canvas.scale( scaleX , scaleX , 0 , 0);
                switch(drawMode){
                    case 0:
                        //顶部对齐
                        movie.draw(canvas , alignedLeft , 0);
                        break;
                    case 1:
                        //居中
                        alignedTop = (viewHeight - (float)movieHeight * scaleX) / 2.0f / scaleX;
                        movie.draw(canvas , alignedLeft , alignedTop);
                        break;
                    case 2:
                        //底部对齐
                        alignedTop = (viewHeight - (float)movieHeight * scaleX) / scaleX;
                        movie.draw(canvas , alignedLeft , alignedTop);
                        break;
                    default:
                        break;
                }

                canvas.restore();

                // Schedules the next frame, so the GIF animates without an external timer.
                invalidate();
            }

        }
    }

    public void setDrawPosition(int pos){
        drawMode = pos;
    }
}
