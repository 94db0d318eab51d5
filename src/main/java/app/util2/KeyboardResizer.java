/*
 * Reacts to the soft keyboard by watching a view's visible window frame through a global layout
 * listener. On each layout pass the visible bottom is compared with the last one. With a
 * KeyboardHeightListener set, a shrink is reported as a keyboard height and any other change as
 * hidden; without one, the view's height is set to the visible bottom. attach must come first, and
 * detach unregisters and restores the original height.
 */
package app.util2;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import callback.KeyboardHeightListener;

public class KeyboardResizer {

    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int lastVisibleBottom;
    private View anchorView;
    private GlobalLayoutListener globalLayoutListener;
    private ViewGroup.LayoutParams originalLayoutParams;
    private int originalHeight;
    private boolean ignoreNextChange = false;
    public KeyboardHeightListener keyboardListener;


    private int getVisibleBottom() {
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    // 可见区域底部变化时：有监听器则回调键盘弹出或收起，否则把视图高度调整为可见区域底部
    private void adjustLayout() {
        // Returns early before attach and after detach, so stray callbacks do nothing.
        if (globalLayoutListener == null) {
            return;
        }

        int visibleBottom = getVisibleBottom();

        if (visibleBottom == lastVisibleBottom) {
            // Layout not changed, do nothing
            return;
        }

        if (keyboardListener != null) {
            // Example: the bottom moving from 1920 to 1200 reports 720. When ignoreNextChange is
            // set, that shrink is reported as hidden and the flag is cleared; any growth also
            // clears it. On the first pass, with last at 0, the else branch reports hidden.
            if (lastVisibleBottom > visibleBottom && !ignoreNextChange) {
                // 可见区域变小：键盘弹出，回调键盘高度
                keyboardListener.onKeyboardHeightChanged(lastVisibleBottom - visibleBottom);
            } else {
                ignoreNextChange = false;
                keyboardListener.onKeyboardHidden();
            }
            lastVisibleBottom = visibleBottom;
            return;
        }

        // Update layout
        originalLayoutParams.height = visibleBottom;
        // originalLayoutParams is the view's own params object, so the assignment above resizes
        // the view. A following pass with the same bottom returns at the equality check.
        anchorView.requestLayout();
        lastVisibleBottom = visibleBottom;
    }

    /**
     * One-shot flag consumed by the next reported change.
     */
    public void ignoreNextChange() {
        ignoreNextChange = true;
    }

    /**
     * Null is ignored. The listener is registered only once, and originalHeight is the value
     * detach restores.
     */
    public void attach(View anchorView) {
        if (anchorView != null) {
            this.anchorView = anchorView;
            this.originalHeight = anchorView.getLayoutParams().height;
            if (globalLayoutListener == null) {
                globalLayoutListener = new GlobalLayoutListener();
                this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                this.originalLayoutParams = this.anchorView.getLayoutParams();
            }
        }
    }

    /**
     * removeOnGlobalLayoutListener exists from API 16, hence the annotation. Does nothing unless
     * attached, and it also clears keyboardListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void detach() {
        if (globalLayoutListener != null) {
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
            keyboardListener = null;
            anchorView.getLayoutParams().height = originalHeight;
            anchorView.requestLayout();
        }
    }

    public void setListener(KeyboardHeightListener listener) {
        keyboardListener = listener;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            adjustLayout();
        }
    }
}
