/*
 * Draws a navigation bar with a gradient background built from AppConfig2's colours, plus a
 * clickable icon near the top. The gradient holds the colours it was given, so refreshBackground
 * must be called after AppConfig2's colours change for the bar to follow.
 * setNavigationClickListener wires clicks on the icon.
 */
package app.view2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.config.AppConfig2;
import telderia.view.GradientBackgroundDrawable;

public class NavigationView extends FrameLayout {
    public ImageView navigationIcon;
    /**
     * The colours are read from AppConfig2 when the view is created, and the width uses the screen
     * width at that moment.
     */
    private GradientBackgroundDrawable background = new GradientBackgroundDrawable(0, ScreenUtils.scale(45),
            ScreenUtils.screenWidth, ScreenUtils.scale(45), AppConfig2.gradientStartColor, AppConfig2.gradientEndColor);

    public NavigationView(@NonNull Context context) {
        super(context);
        setBackgroundDrawable(background);

        initViews();
    }

    private void initViews() {
        navigationIcon = new ImageView(getContext());
        navigationIcon.setImageResource(R.drawable.telderia_nagivation_icon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.scale(4);
        navigationIcon.setLayoutParams(params);
        addView(navigationIcon);
    }

    public void refreshBackground() {
        if (background != null) {
            background.setColors(AppConfig2.gradientStartColor, AppConfig2.gradientEndColor);
            // invalidateSelf asks the drawable's host view to redraw, so the new colours show
            // without re-setting the background.
            background.invalidateSelf();
        }
    }

    public void setNavigationClickListener(OnClickListener clickListener) {
        navigationIcon.setOnClickListener(clickListener);
    }
}
