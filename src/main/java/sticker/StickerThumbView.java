/*
 * Shows one sticker thumbnail in a FrameLayout, with a hidden overlay stacked above it. setThumb
 * loads an Integer resource or a String source through Glide. setSelected toggles the overlay, and
 * clearThumb cancels any load and clears the image.
 */
package sticker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import com.velrivex.ctrls.CircleCropTransform;

/**
 * Thumbnail with a selection overlay. Paper style loads images unchanged and uses the plain select
 * drawable. Every other style applies CircleCropTransform and uses the _cir drawable.
 */
public class StickerThumbView extends FrameLayout {

    /**
     * Compared with the style passed to the constructor; it picks both the overlay drawable and
     * whether thumbnails are circle-cropped.
     */
    private static final int STICKER_STYLE_PAPER = 20000;

    private ImageView thumbView;
    private ImageView selectedView;
    private CircleCropTransform thumbTransform;
    private int styleType;

    public StickerThumbView(@NonNull Context context, int nStyleType) {
        super(context);
        styleType = nStyleType;
        // One transform instance is created per view and reused for every load.
        thumbTransform = new CircleCropTransform(context);
        initViews(context, nStyleType);
    }

    private void initViews(Context context, int nStyleType) {
        thumbView = new ImageView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(thumbView, params);

        // Added after thumbView, so FrameLayout draws it on top.
        selectedView = new ImageView(context);
        selectedView.setVisibility(GONE);
        if (nStyleType == STICKER_STYLE_PAPER) {
            selectedView.setImageResource(R.drawable.sticker_manager_item_select);
        } else {
            selectedView.setImageResource(R.drawable.sticker_manager_item_select_cir);
        }
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(selectedView, params);
    }

    public void clearThumb() {
        if (thumbView != null) {
            Glide.with(getContext()).clear(thumbView);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selectedView != null) {
            selectedView.setVisibility(selected ? VISIBLE : GONE);
        }
    }

    public void setThumb(Object object) {
        // Null, or any type other than Integer or String, loads nothing and leaves the current
        // image in place.
        if (object == null || thumbView == null) {
            return;
        }
        if (object instanceof Integer) {
            if (styleType == STICKER_STYLE_PAPER) {
                Glide.with(getContext()).load((Integer) object).into(thumbView);
            } else {
                Glide.with(getContext()).load((Integer) object).transform(thumbTransform).into(thumbView);
            }
        } else if (object instanceof String) {
            if (styleType == STICKER_STYLE_PAPER) {
                Glide.with(getContext()).load((String) object).into(thumbView);
            } else {
                Glide.with(getContext()).load((String) object).transform(thumbTransform).into(thumbView);
            }
        }
    }


}
