/*
 * Builds a fixed-size card in code: a square poster image centred in a padded frame, with a
 * two-line author caption at the bottom. setData fills it from a DeepFaceWrapper by setting the
 * poster's progress value, the caption and a thumbnail loaded through Glide. Subclasses add
 * overlay icons into thumbContainer after this constructor has run.
 */
package app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.business.view.FrameImageView;
import cn.garmevio.velvatro.bean.DeepFaceWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util3.ScreenUtils;

public class ThumbnailCardView extends FrameLayout {
    protected FrameImageView posterImage;
    protected TextView authorText;
    /**
     * Holds the poster image; subclasses add their corner icons here so the icons sit over it.
     */
    protected FrameLayout thumbContainer;

    public ThumbnailCardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Private, so a subclass's own initViews does not override it; each constructor runs its own
     * version after this one.
     */
    private void initViews() {
        {
            FrameLayout root = new FrameLayout(getContext());
            // Sizes pass through ScreenUtils.scale: a 162 by 234 frame with 10 bottom padding
            // holds a 142 square thumbnail with a 6 bottom margin and a 46-high caption strip at
            // the bottom.
            root.setPadding(0, 0, 0, ScreenUtils.scale(10));
            addView(root, new LayoutParams(ScreenUtils.scale(162), ScreenUtils.scale(234)));
            {
                thumbContainer = new FrameLayout(getContext());
                LayoutParams layoutParams = new LayoutParams(ScreenUtils.scale(142), ScreenUtils.scale(142));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.bottomMargin = ScreenUtils.scale(6);
                root.addView(thumbContainer, layoutParams);
                {
                    posterImage = new FrameImageView(getContext());
                    posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    thumbContainer.addView(posterImage, layoutParams1);
                }
            }
            {
                FrameLayout textContainer = new FrameLayout(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(46));
                layoutParams.gravity = Gravity.BOTTOM;
                root.addView(textContainer, layoutParams);
                {
                    authorText = new TextView(getContext());
                    authorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    authorText.setTextColor(0xFF999999);
                    // Two fixed lines fit the Photo by prefix and the author name on separate
                    // lines.
                    authorText.setLines(2);
                    authorText.setGravity(Gravity.CENTER);
                    LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams1.gravity = Gravity.CENTER;
                    textContainer.addView(authorText, layoutParams1);
                }
            }
        }
    }

    public void setAuthorView(String data) {
        // Null or empty input is passed through without the prefix, which clears the caption.
        if (!TextUtils.isEmpty(data))
            data = "Photo by\n" + data;
        authorText.setText(data);
    }

    public void setData(DeepFaceWrapper deepFaceWrapper) {
        if (deepFaceWrapper == null) return;
        // Example: a wrapper without a model, with width 1 and height 40, shows progress 40. With
        // a model the value is always 100, and otherwise it is 0.
        float progress = deepFaceWrapper.getHasModel() ? 100 : deepFaceWrapper.getWidth() == 1 ? deepFaceWrapper.getHeight() : 0;
        posterImage.setProgress(progress);
        // Only wrappers with a model show an author credit; all others get an empty caption.
        setAuthorView(deepFaceWrapper.getHasModel() ? deepFaceWrapper.getAuthorName() : null);
        Glide.with(getContext())
                .load(deepFaceWrapper.getThumb())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load leaves a light grey background behind the poster.
                        posterImage.setBackgroundColor(Color.LTGRAY);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false here and in onLoadFailed lets Glide continue its normal
                        // handling, so on success the image is still placed into posterImage.
                        return false;
                    }
                })
                .into(posterImage);
    }
}
