/*
 * Thumbnail card with a download icon at the top-end corner. The icon starts hidden and is shown
 * only while the bound item's status is 0. The card also has a progress setter for the poster
 * image that clamps its input.
 */
package app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import cn.garmevio.velvatro.bean.DeepFaceWrapper;

public class StickerDownloadView extends ThumbnailCardView {
    private ImageView downloadIcon;

    public StickerDownloadView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        {
            downloadIcon = new ImageView(getContext());
            downloadIcon.setVisibility(View.GONE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            thumbContainer.addView(downloadIcon, layoutParams);
        }
    }

    @Override
    public void setData(DeepFaceWrapper deepFaceWrapper) {
        super.setData(deepFaceWrapper);
        if (deepFaceWrapper != null) {
            // The wrapper's width field serves as the download status here; the base class reads
            // width 1 as in progress and uses height as the percentage.
            setStatus(deepFaceWrapper.getWidth());
        }
    }

    /**
     * Clamps to 0..100 before forwarding, so -5 becomes 0 and 130 becomes 100.
     */
    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress > 100)
            progress = 100;
        posterImage.setProgress(progress);
    }

    public void setStatus(int status) {
        if (status == 0) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.sticker_download);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }
    }
}
