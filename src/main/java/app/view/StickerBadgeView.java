/*
 * Extends the thumbnail card with a badge icon pinned to the top-end corner of the thumbnail, and
 * chooses its image from the bound data.
 */
package app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import cn.garmevio.velvatro.bean.DeepFaceWrapper;

public class StickerBadgeView extends ThumbnailCardView {
    private ImageView badgeIcon;

    public StickerBadgeView(@NonNull Context context) {
        super(context);
        // The superclass constructor has already built thumbContainer, so the badge can be added
        // here; as a later child it is drawn above the poster image.
        initViews();
    }

    private void initViews() {
        {
            badgeIcon = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            thumbContainer.addView(badgeIcon, layoutParams);
        }
    }

    @Override
    public void setData(DeepFaceWrapper deepFaceWrapper) {
        super.setData(deepFaceWrapper);
        if (deepFaceWrapper != null) {
            // A frame takes precedence over a mask. When neither is set, no image is assigned, so
            // the icon keeps whatever it showed before.
            if (deepFaceWrapper.getHasFrame()) {
                badgeIcon.setImageResource(R.drawable.sticker_recom);
            } else if (deepFaceWrapper.getHasMask()) {
                badgeIcon.setImageResource(R.drawable.sticker_lock);
            }
        }
    }
}
