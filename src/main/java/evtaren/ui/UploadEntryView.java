/*
 * Builds an upload button: a circular image centered in the frame, with a full-size vertical
 * column on top of it holding an upload icon and a white single-line caption from a string
 * resource. Layout is fixed at construction, and getViewBg exposes only the circle image.
 */
package evtaren.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

public class UploadEntryView extends FrameLayout {
    private ImageView iconView;
    private LinearLayout contentLayout;
    private ImageView uploadIconView;
    private TextView uploadText;

    public UploadEntryView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        // The circle is centered; the column added next fills the frame and is drawn over it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.iconView = new ImageView(context);
        this.iconView.setImageResource(R.drawable.evtaren_upload_circle);
        this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.iconView.setLayoutParams(params);
        this.addView(this.iconView);

        this.contentLayout = new LinearLayout(context);
        LayoutParams contenParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(contenParams);
        this.addView(this.contentLayout);
        this.uploadIconView = new ImageView(context);
        this.uploadIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.uploadIconView.setImageResource(R.drawable.evtaren_upload);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        // The column fills the frame from its top, so the icon's vertical place comes from this
        // scaled 36-unit top margin, not from centering.
        iconParams.topMargin = ScreenUtils.scale(36);
        this.contentLayout.addView(this.uploadIconView, iconParams);
        this.uploadText = new TextView(context);
        this.uploadText.setGravity(Gravity.CENTER);
        this.uploadText.setText(this.getResources().getString(R.string.cloud_album_upload));
        this.uploadText.setTextColor(Color.WHITE);
        this.uploadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
        // Holds the caption to one line of 11dp text.
        this.uploadText.setLines(1);
        this.uploadText.setSingleLine(true);
        this.uploadText.setMaxLines(1);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ScreenUtils.scale(11);
        textParams.gravity = Gravity.CENTER;
        this.contentLayout.addView(this.uploadText, textParams);
    }

    /**
     * Returns the circle image, not this whole view.
     */
    public ImageView getViewBg() {
        return this.iconView;
    }
}
