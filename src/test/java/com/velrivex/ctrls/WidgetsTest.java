package com.velrivex.ctrls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Widgets of the community pages, laid out and drawn as a page does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays v out at width × height and draws it into a fresh bitmap, as one frame. */
    private static Bitmap frame(View v, int width, int height) {
        v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void progressBarDrawsItsTrackOnEveryFrame() {
        HorizontalProgressBar bar = new HorizontalProgressBar(activity, null);
        bar.setArcBackgroudColor(Color.GRAY);
        bar.setProgress(0.2f);
        frame(bar, 100, 4);
        bar.setProgress(0.5f);
        Bitmap second = frame(bar, 100, 4);
        assertEquals(Color.GRAY, second.getPixel(90, 2));
        assertEquals(0xff96a8d0, second.getPixel(40, 2));
    }

    @Test
    public void imgScrollerSwipeShowsTheNextImage() {
        ImgScroller scroller = new ImgScroller(activity);
        scroller.setImages(new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"});
        final int[] shown = {0};
        scroller.setOnImageSwitchListener((count, curIndex) -> shown[0] = curIndex);
        FrameLayout page = new FrameLayout(activity);
        page.addView(scroller);
        frame(page, 300, 200);
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // no auto-play: it stays on the swiped-to image
        assertEquals(1, shown[0]);
    }

    @Test
    public void edgingButtonShowsItsBorderAroundTheFill() {
        LineEdgingButton button = new LineEdgingButton(activity);
        button.setLineWitdth(4);
        button.setLineColors(Color.RED, Color.RED);
        button.setInsideColor(Color.WHITE);
        button.setRadius(0);
        Bitmap bitmap = frame(button, 100, 40);
        assertEquals(Color.RED, bitmap.getPixel(1, 20));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 20));
    }
}
