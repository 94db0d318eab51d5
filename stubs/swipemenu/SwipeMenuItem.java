package swipemenu;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu library's item (not served): one cell of a row's swipe menu, its
 * width, background, icon and title.
 */
public class SwipeMenuItem {
    private int width;
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleSize;
    private int titleColor;

    public int getWidth() {
        return width;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
