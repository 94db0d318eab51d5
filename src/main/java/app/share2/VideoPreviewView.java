/*
 * Shows a read-only preview of a GIF on a mostly opaque white page. The video loops in a rounded
 * square, with a caption and an optional cover image taken from the PreviewData passed in through
 * onPageData. Tapping the page background goes back through VideoPreviewSite. onPause tears the
 * page down for good: it stops the video, drops the data and removes every child view. After that,
 * the null checks in onResume and onStop make them skip the video.
 */
package app.share2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.gifemoji.ContourTextView;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.HashMap;

public class VideoPreviewView extends ModalPage implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener {
    private VideoPreviewSite site;
    private VideoView videoView;
    private ContourTextView textView;
    private PreviewData previewData;
    private ImageView coverView;

    public VideoPreviewView(@NonNull Context context, @NonNull BaseSite site) {
        super(context, site);
        // The cast requires the site to be a VideoPreviewSite; any other BaseSite throws
        // ClassCastException here.
        this.site = (VideoPreviewSite) site;
        ScreenUtils.init(context);
        // Alpha 0xe6 makes this white about 90% opaque, so whatever lies beneath shows faintly.
        setBackgroundColor(0xe6ffffff);
        initViews();
    }

    private void initViews() {
        // The page itself is the click target; onClick acts only on taps that land on the page and
        // treats them as back.
        setOnClickListener(this);
        int gifSize = (int) (ScreenUtils.screenWidth * 0.6805556f);
        ViewGroup view = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gifSize);
        params.topMargin = ScreenScale.scaleAdaptive(293);
        addView(view, params);
        videoView = new VideoView(getContext());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Same geometry as GifEditView's player: a square about 68% of the screen width, centred
        // and looping.
        view.addView(videoView, new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.MATCH_PARENT)
        {{gravity = Gravity.CENTER_HORIZONTAL;}});

        // text
        textView = new ContourTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setColors(0xb3000000, 0xffffffff);
        textView.setTextColor(0xffffffff);
        // Keeps the add-text tip unless bindData replaces it.
        textView.setText(R.string.gif_edit_add_text_tip);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);

        textView.setShadowLayer(ScreenUtils.scale(5), ScreenUtils.scale(1), ScreenUtils.scale(1), 0x40000000);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        textParams.bottomMargin = ScreenScale.scaleAdaptive(30);
        view.addView(textView, textParams);

        // logo
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams watermarkParam = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.screenWidth / 720f * 170), (int) (ScreenUtils.screenHeight / 1280f * 70));
        watermarkParam.gravity = Gravity.END;
        watermarkParam.rightMargin = (int) (ScreenUtils.screenWidth / 720f * 130);
        view.addView(coverView, watermarkParam);
        // paints white outside a rounded rect so the video gets rounded corners
        View v = new View(getContext())
        {
            private Path clipPath;
            private float cornerRadius = 100;

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int sc = canvas.save();
                // Built once on the first draw from the size at that time, with a radius of 5.56%
                // of the square, about 40.9 px for 735 px.
                if (clipPath == null) {
                    cornerRadius = 0.0556f * gifSize;
                    clipPath = new Path();
                    clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                            new float[] {
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                            }, Path.Direction.CW);
                }
                // Whitens only the area outside the rounded rect, then restoring drops the clip.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                canvas.drawColor(Color.WHITE);
                canvas.restoreToCount(sc);
            }
        };
        FrameLayout.LayoutParams gifContourParam = new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.MATCH_PARENT);
        gifContourParam.gravity = Gravity.CENTER_HORIZONTAL;
        view.addView(v, gifContourParam);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        // A null map or a missing key keeps the data bound before and binds it again; a key
        // holding null clears it, and bindData then leaves the views as they are.
        if (params != null && params.containsKey("preview_data")) {
            previewData = (PreviewData) params.get("preview_data");
        }
        bindData(previewData);
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through the site, which calls PageNavigator.onBack.
        if (site != null) {
            site.openGifEdit(getContext());
        }
    }

    /**
     * Acts only when the data has a non-empty video path: it loads the file if it exists, sets the
     * caption, which may be null and then shows empty, and sets the cover when its id is non-zero.
     * Without a path the views keep their current content.
     */
    public void bindData(PreviewData previewData) {
        this.previewData = previewData;
        if (previewData != null && !TextUtils.isEmpty(previewData.videoPath)) {
            File file = new File(this.previewData.videoPath);
            if (file.exists() && videoView != null) {
                videoView.setVideoPath(file.getPath());
            }
            this.textView.setText(previewData.text);
            if (previewData.imageResId != 0) {
                coverView.setImageResource(previewData.imageResId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // suspend frees the underlying player before its listeners are unhooked and the view
            // is dropped; without a player the page cannot play again.
            videoView.suspend();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
        previewData = null;
        setOnClickListener(null);
        removeAllViews();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * What the page reads: the caption, the video file path and a drawable id where 0 means no
     * cover; the fields are package-private, so only this package can fill them.
     */
    public static class PreviewData {
        String text;
        String videoPath;
        @DrawableRes
        int imageResId;
    }
}
