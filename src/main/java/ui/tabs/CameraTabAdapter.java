/*
 * Builds and restyles text tabs for a SnapScrollLayout from the model's item pairs: the first
 * value is the label and the second an Integer value. createView makes one FrameLayout per
 * position, tags it with that position and wires it to this adapter for clicks and touches.
 * bindView recolours the label from the selected position and the aspect ratio. Clicks report the
 * tagged position to the host listener, and touches dim a tab while it is pressed. selectByValue
 * and setSelectedPosition only change state, so colours update on the next bindView.
 */
package ui.tabs;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.ui.util.ScreenScale;

import app.camera.widget.ShapeStyle;

import app.camera.widget.TypeSelectorModel;

import app.media.ObjectPair;

import app.util3.ScreenUtils;

public class CameraTabAdapter extends TabAdapter {
    private int selectedPosition = 0;
    /**
     * Picks between the two styles in bindView. It is read from the model once, and setAspectRatio
     * affects only later bindView calls.
     */
    private float aspectRatio;

    public CameraTabAdapter(TypeSelectorModel typeSelectorModel) {
        super(typeSelectorModel);
        aspectRatio = typeSelectorModel.getAspectRatio();
    }

    @Override
    public int getCount() {
        // Zero when the model supplied no list, so the host creates no tabs and getItem returns
        // null for every index.
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindView(final View view, final int position) {
        // Only FrameLayouts holding a camera_tab_text TextView are restyled; any other view is
        // left unchanged.
        boolean isView = view != null && view instanceof FrameLayout;
        if (isView) {
            View view2 = ((FrameLayout)view).findViewById(R.id.camera_tab_text);
            if (view2 != null && view2 instanceof TextView) {
                TextView tabText = (TextView)view2;
                // A ratio of at least 16/9 (about 1.778) uses the primary style. For example, 2.0
                // picks primary and 4/3 (about 1.333) picks secondary.
                ShapeStyle shapeStyle = aspectRatio >= 16f / 9 ? primaryStyle : this.secondaryStyle;
                // The style's width, height, radius and color are passed as the shadow radius, x
                // offset, y offset and color, in that order.
                tabText.setShadowLayer(shapeStyle.getWidth(), shapeStyle.getHeight(), shapeStyle.getRadius(), shapeStyle.getColor());
                // The tab at selectedPosition takes the style's stroke color, and every other tab
                // takes its fill color.
                int textColor = position == selectedPosition ? shapeStyle.getStrokeColor() : shapeStyle.getFillColor();
                tabText.setTextColor(textColor);
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, int viewType, int position) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setOnClickListener(this);
        frameLayout.setOnTouchListener(this);
        // onClick reports this tag, so it must equal the item's index in the list and the host's
        // child index.
        frameLayout.setTag(position);
        // Uses LinearLayout params because the host, SnapScrollLayout, is a horizontal
        // LinearLayout.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tabText = new TextView(parent.getContext());
        tabText.setId(R.id.camera_tab_text);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        tabText.setTypeface(typeface);
        tabText.setGravity(Gravity.CENTER);
        ObjectPair objectPair = getItem(position);
        if (objectPair != null) {
            Object first = objectPair.getFirst();
            // A missing pair or a non-String first value leaves the label empty.
            if (first != null && first instanceof String) {
                tabText.setText((String) first);
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.leftMargin = ScreenScale.scaleByHeight720(16);
        params.rightMargin = ScreenScale.scaleByHeight720(16);
        // The bottom margin scales against the 1280 width reference, while the side margins use
        // the 720 height reference. Small screens subtract another 10 reference units.
        params.bottomMargin = ScreenScale.scaleByWidth1280(40);
        if (ScreenUtils.isSmallScreen) {
            params.bottomMargin = params.bottomMargin - ScreenScale.scaleByWidth1280(10);
        }
        frameLayout.addView(tabText, params);
        return frameLayout;
    }

    public int getSelectedPosition() { return selectedPosition; }

    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }

    public void setSelectedPosition(int position) { this.selectedPosition = position; }

    /**
     * Selects the first item whose second value is an Integer equal to value. If nothing matches,
     * the selection stays as it was. Views are not rebound here.
     */
    public void selectByValue(int value) {
        if (this.items != null) {
            int count = this.items.size();
            for (int i = 0; i < count; i++) {
                ObjectPair objectPair = items.get(i);
                if (objectPair != null && objectPair.getSecond() instanceof Integer && ((Integer) objectPair.getSecond()) == value) {
                    this.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (host != null) {
            // The tag is the Integer position set in createView.
            host.onItemClick((Integer)v.getTag());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Listing default first does not change matching. Actions other than those below leave
        // alpha unchanged.
        switch (event.getAction()) {
            default: break;
            case MotionEvent.ACTION_DOWN: {
                // A press dims the tab to 40% opacity until it is released or cancelled.
                v.setAlpha(0.4f); break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                v.setAlpha(1f); break;
            }
        }
        super.onTouch(v, event);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // delivers onClick.
        return false;
    }
}
