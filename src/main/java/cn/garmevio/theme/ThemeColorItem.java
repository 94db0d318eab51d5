/*
 * Builds a theme row in code: a square circle container centred in a full-width row, holding a
 * centred white title and a hidden hook mark at its bottom. The adapters' view holders find these
 * children by the ids assigned here.
 */
package cn.garmevio.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.ui.util.ScreenScale;

import app.util3.ScreenUtils;

public class ThemeColorItem extends FrameLayout {
    private FrameLayout parentLayout;
    private ImageView hookView;
    private TextView titleView;

    public ThemeColorItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleByHeight720(227));
        setLayoutParams(layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ScreenScale.scaleByHeight720(203),
                ScreenScale.scaleByHeight720(203));
        params.gravity = Gravity.CENTER;

        parentLayout = new FrameLayout(getContext());
        // This id lets the view holders find the container, whose background the adapters paint
        // and which they tag with the position.
        parentLayout.setId(R.id.theme_color_parent);
        addView(parentLayout, params);

        titleView = new TextView(getContext());
        titleView.setId(R.id.theme_color_text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        // The title is added before the hook, so the hook draws on top of the title where the two
        // overlap.
        parentLayout.addView(titleView, titleParams);

        hookView = new ImageView(getContext());
        hookView.setImageResource(R.drawable.theme_item_select_hook);
        hookView.setId(R.id.theme_color_hook);
        // Stays hidden until the adapter binds the selected position.
        hookView.setVisibility(GONE);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // This margin is scaled by ScreenUtils, not by ScreenScale like the sizes above.
        iconParams.bottomMargin = ScreenUtils.scale(24);
        parentLayout.addView(hookView, iconParams);
    }

    /**
     * Sets the title directly. The adapters write to the same view through the holder's titleView.
     */
    public void setText(String text) {
        this.titleView.setText(text);
    }
}
