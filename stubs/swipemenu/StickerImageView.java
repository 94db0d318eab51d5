package swipemenu;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.velrivex.common.chatlist.widget.SwipeMenuView;

/**
 * Stand-in for the swipe-menu library's row layout (not served): the row's content over its menu
 * at the right; a horizontal drag slides the content left to show the menu, and the release opens
 * the menu past half its width or closes it.
 */
public class StickerImageView extends FrameLayout {
    private final View contentView;
    private SwipeMenuView menuView;
    private final Interpolator closeInterpolator;
    private final Interpolator openInterpolator;
    private int position;
    private boolean open;
    private float downX;
    private float startOffset;

    public StickerImageView(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setSwipeMenuView(menuView);
    }

    public void setSwipeMenuView(SwipeMenuView menuView) {
        if (this.menuView != null) {
            removeView(this.menuView);
        }
        this.menuView = menuView;
        menuView.setLayout(this);
        menuView.setPosition(position);
        addView(menuView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.END));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public void setPosition(int position) {
        this.position = position;
        menuView.setPosition(position);
    }

    public boolean isMenuOpen() {
        return open;
    }

    /** Closes the menu at once (a recycled row starts closed). */
    public void recycle() {
        open = false;
        contentView.animate().cancel();
        contentView.setTranslationX(0);
    }

    public void closeMenu() {
        open = false;
        contentView.animate().translationX(0).setInterpolator(closeInterpolator).start();
    }

    public void openMenu() {
        open = menuView.getWidth() > 0;
        contentView.animate().translationX(-menuView.getWidth()).setInterpolator(openInterpolator).start();
    }

    public boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = contentView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(-menuView.getWidth(), Math.min(0, startOffset + ev.getX() - downX));
                contentView.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return false;
    }
}
