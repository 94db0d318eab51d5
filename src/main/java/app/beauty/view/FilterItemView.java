/*
 * Builds a filter thumbnail cell as layers stacked in a FrameLayout: a square image, a caption
 * strip at the bottom, a hidden tinted overlay with its own caption, and a top layer holding two
 * hidden tip icons. Every layer is created once in the constructor and exposed through public
 * fields. Other code fills in the image and text and switches visibility; this class never changes
 * them after construction. Children added later draw above earlier ones, so the tip icons sit over
 * the overlay, which sits over the thumbnail and caption.
 */
package app.beauty.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;

public class FilterItemView extends FrameLayout
{
    /**
     * Side of the square thumbnail. The caption strip is cellHeight minus this value tall, so
     * change both together to keep that height positive.
     */
    private int cellSize = ScreenUtils.scale(146);;
    private int cellHeight = ScreenUtils.scale(187);;
    public android.widget.ImageView thumbView;
    public android.widget.TextView labelView;
    public FrameLayout overlayLayout;
    public android.widget.TextView overlayLabel;
    public android.widget.ImageView selectedTipView;
    public android.widget.ImageView selectedTipNoneView;

    public FilterItemView(android.content.Context context)
    {
        super(context);
        buildViews();
    }

    private void buildViews()
    {
        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new FrameLayout.LayoutParams(cellSize, cellSize));
        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        labelView.setTextColor(0xe6000000);
        labelView.setGravity(Gravity.CENTER);
        labelView.setBackgroundColor(0xb3ffffff);
        // The strip's height is what is left of cellHeight after the square, and Gravity.BOTTOM
        // pins it to the frame's bottom edge.
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(cellSize, cellHeight - cellSize);
        labelParams.gravity = Gravity.BOTTOM;
        addView(labelView, labelParams);
        overlayLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(overlayLayout, overlayParams);
        View blackView = new View(getContext());
        // Both overlay layers take their color from getColorOrDefault called with 0xffe75988. Only
        // their alpha differs: 0.94 over the thumbnail square and 0.7 over the caption strip.
        blackView.setBackgroundColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
        blackView.setAlpha(0.94f);
        overlayLayout.addView(blackView, new FrameLayout.LayoutParams(cellSize, cellSize));
        View greyView = new View(getContext());
        greyView.setBackgroundColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
        greyView.setAlpha(0.7f);
        FrameLayout.LayoutParams greyParams = new FrameLayout.LayoutParams(cellSize, cellHeight - cellSize);
        greyParams.gravity = Gravity.BOTTOM;
        overlayLayout.addView(greyView, greyParams);
        overlayLabel = new TextView(getContext());
        overlayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        overlayLabel.setGravity(Gravity.CENTER);
        overlayLabel.setTextColor(0xffffffff);
        FrameLayout.LayoutParams overlayLabelParams = new FrameLayout.LayoutParams(cellSize, cellHeight - cellSize);
        overlayLabelParams.gravity = Gravity.BOTTOM;
        overlayLayout.addView(overlayLabel, overlayLabelParams);
        // Hidden by default. GONE rather than INVISIBLE, so it takes no part in layout until
        // shown.
        overlayLayout.setVisibility(View.GONE);
        FrameLayout selectedContainer = new FrameLayout(getContext());
        // This layer is the same square as the thumbnail, so the centered tip icons land in the
        // middle of the image.
        addView(selectedContainer, new FrameLayout.LayoutParams(cellSize, cellSize));
        selectedTipView = new ImageView(getContext());
        selectedTipView.setImageResource(R.drawable.filter_selected_tips_icon);
        FrameLayout.LayoutParams selParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        selParams.gravity = Gravity.CENTER;
        selectedContainer.addView(selectedTipView, selParams);
        selectedTipView.setVisibility(View.GONE);
        selectedTipNoneView = new ImageView(getContext());
        selectedTipNoneView.setImageResource(R.drawable.filter_selected_tips_icon_none);
        FrameLayout.LayoutParams noneParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        noneParams.gravity = Gravity.CENTER;
        selectedContainer.addView(selectedTipNoneView, noneParams);
        // Both tip icons start GONE; callers decide which one, if either, to show.
        selectedTipNoneView.setVisibility(View.GONE);
    }
}
