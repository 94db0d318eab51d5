/*
 * Builds one folder tile in a vertical column: a stretched overlap strip at the top, a square
 * thumbnail frame that takes the remaining height, and a two-line name below. Inside the frame the
 * thumbnail, a shadow overlay and a photo-count label are stacked in that order, so the label is
 * drawn on top. setFolderInfo fills the name and count from a TemplateInfo. The child views are
 * public fields, so callers load thumbnails or restyle them directly.
 */
package evtaren.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;

import app.evtaren.model.TemplateInfo;
import app.util3.ScreenUtils;

public class FolderItemView extends LinearLayout {
    public ImageView thumbView;
    public SquareImageView thumbImage;
    public TextView nameText;
    public TextView countText;
    public ImageView shadowView;
    private FrameLayout thumbFrame;

    public FolderItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The strip spans the width minus a scaled 4-unit margin on each side; FIT_XY stretches
        // the drawable to that width.
        LinearLayout.LayoutParams thumViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thumViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        thumViewParams.leftMargin = ScreenUtils.scale(4);
        thumViewParams.rightMargin = ScreenUtils.scale(4);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setImageResource(R.drawable.evtaren_overlap);
        addView(thumbView, thumViewParams);

        // Weight 1 lets the frame take whatever height the strip and the name leave in the column.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        frameParams.topMargin = ScreenUtils.scale(2);
        thumbFrame = new FrameLayout(context);
        addView(thumbFrame, frameParams);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        thumbImage = new SquareImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbFrame.addView(thumbImage, imageParams);

        // Added after the thumbnail so the shadow covers it, darkening it under the count label.
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        shadowView = new ImageView(context);
        shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shadowView.setImageResource(R.drawable.evtaren_cover_shadow);
        thumbFrame.addView(shadowView, shadowParams);

        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        countParams.leftMargin = ScreenUtils.scale(10);
        countParams.bottomMargin = ScreenUtils.scale(3);
        countText = new TextView(context);
        countText.setTextColor(Color.WHITE);
        // Shows 0 until setFolderInfo supplies the real count.
        countText.setText(String.valueOf(0));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countText.setGravity(Gravity.CENTER);
        thumbFrame.addView(countText, countParams);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameParams.topMargin = ScreenUtils.scale(10);
        nameText = new TextView(context);
        nameText.setTextColor(Color.parseColor("#5c5c5c"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Reserving exactly two lines keeps tiles the same height whatever the name length; longer
        // names are cut with an ellipsis.
        nameText.setLines(2);
        nameText.setMaxLines(2);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameText, nameParams);
    }

    /**
     * info must not be null, since both getters are called on it unguarded.
     */
    public void setFolderInfo(TemplateInfo info) {
        nameText.setText(info.getName());
        // framePath carries the folder's photo count (FolderParser, FolderListParser).
        countText.setText(info.getFramePath());
    }

    public static class SquareImageView extends ImageView {
        public SquareImageView(Context context) {
            super(context);
        }

        // Height follows the width so the view stays square
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height spec is dropped, so a MATCH_PARENT height from the frame cannot stretch
            // the image; with an exact width of 300 the height becomes 300 too.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
