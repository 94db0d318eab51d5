/*
 * A movement method for a TextView that highlights the link span under a finger while it is
 * pressed and fires its onClick when the finger lifts. ACTION_DOWN finds the ClickableSpans at the
 * touched character and stores them in linkSpans. ACTION_UP reads those stored spans, so the two
 * cases depend on that order. Every event is finally passed to Touch.onTouchEvent for scrolling.
 */
package app.publish;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

//文字的颜色背景处理
public class LinkTouchMovement extends BaseMovementMethod {
    public final String TAG = LinkTouchMovement.class.getSimpleName();

    private static final int transparentColorRes = R.color.transparent; //透明
    private static final int defaultLinkColorRes = R.color.praise_item_selector_default; //默认颜色

    private ClickableSpan[] linkSpans;

    /**
     * Set to false when a touch lands on a link and true when it misses, so callers can tell link
     * taps from other taps through isEnabled.
     */
    private boolean enabled = true; //判断事件是否消耗

    private int normalBgColor;
    private int pressedBgColor; //按下背景颜色

    private BackgroundColorSpan pressedSpan;

    public LinkTouchMovement(int pressedBgColor, int normalBgColor) {
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int tagOffset = -1;

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing padding and adding
                // scroll. For example, x 120 with a left padding of 20 and no scroll becomes 100.
                x = x - widget.getTotalPaddingLeft();
                y = y - widget.getTotalPaddingTop();

                x = x + widget.getScrollX();
                y = y + widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                tagOffset = layout.getOffsetForHorizontal(line, x);

                // A zero-width range returns the spans that cover that single offset. Only the
                // first one found is used.
                linkSpans = buffer.getSpans(tagOffset, tagOffset, ClickableSpan.class);

                if (linkSpans.length > 0) {
                    setEnabled(false);
                    // Selects the whole link text and adds a pressed background span. The span is
                    // kept in pressedSpan so it can be removed later.
                    Selection.setSelection(buffer, buffer.getSpanStart(linkSpans[0])
                            , buffer.getSpanEnd(linkSpans[0]));
                    //颜色
                    pressedSpan = new BackgroundColorSpan(pressedBgColor);
                    buffer.setSpan(pressedSpan, buffer.getSpanStart(linkSpans[0])
                            , buffer.getSpanEnd(linkSpans[0])
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    setEnabled(true);
                    // A touch outside any link colors the whole widget with the normal background
                    // color instead.
                    widget.setBackgroundColor(normalBgColor);
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                       // linkSpans still holds the spans found on the last ACTION_DOWN, so a
                       // finger that moves off the link still clicks it on release.
                       if (linkSpans.length > 0) {
                           linkSpans[0].onClick(widget); //让 span来处理事件
                           if (pressedSpan != null) {
                               buffer.removeSpan(pressedSpan);
                           }
                       }
                       Selection.removeSelection(buffer);
                       widget.setBackgroundResource(transparentColorRes);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                //滑动不处理
                break;
            default: {
                // Other actions, such as a cancel, remove the highlight and background but leave
                // the text selection in place.
                if (pressedSpan != null) {
                    buffer.removeSpan(pressedSpan);
                }
                widget.setBackgroundResource(transparentColorRes);
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
