/*
 * Movement method that turns touches and D-pad keys over LinkSpan ranges into clicks, long presses
 * and link-to-link selection. On a touch down over a link it marks the gesture as clicking and
 * posts a PendingPress after the long-press timeout; if the gesture still counts as clicking when
 * it runs, the first span's onPress fires and the following up skips onClick. Enter or D-pad
 * center clicks the single link inside the selection, while up/left and down/right move the
 * selection to the previous or next visible link, falling back to ScrollingMovementMethod
 * scrolling. getInstance hands out one lazily created instance whose touch state is shared by
 * every widget using it.
 */
package app.textlink;

import android.os.Handler;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkMovement extends ScrollingMovementMethod {

    private static LinkMovement instance;
    /**
     * Created on the constructing thread's Looper; it delays the PendingPress runnable.
     */
    private Handler handler = new Handler();
    /**
     * Gates the long press together with isPressed when PendingPress runs.
     */
    private boolean spanClickable = true;
    /**
     * True from an ACTION_DOWN on a link until the up, a cancel, any other action, or a move past
     * the distance threshold.
     */
    private boolean clicking;

    /**
     * Zero-width marker span placed at offset 0 when focus arrives backward; moveToSpan then
     * treats a missing selection as sitting at the end of the text.
     */
    private static Object focusMarker = new NoCopySpan.Concrete();

    /**
     * Raw event coordinates of the last ACTION_DOWN on a link, before padding and scroll are
     * applied; reset to (0,0) after the up or a cancel.
     */
    private float[] downPoint = new float[2];

    /**
     * Set when the delayed press has run, so the ACTION_UP that ends that gesture does not also
     * call onClick; cleared by each schedulePress.
     */
    private boolean pressFired;
    /**
     * The one press runnable currently posted to the handler, or null.
     */
    private PendingPress pendingPress;

    public LinkMovement() {
    }

    public static LinkMovement getInstance() {
        if (instance == null)
            instance = new LinkMovement();

        return instance;
    }

    /**
     * Runs after the long-press timeout and fires onPress only on the first span under the touch
     * point, and only if the gesture is still clicking at that moment.
     */
    class PendingPress implements Runnable {
        LinkSpan[] spans;
        View targetView;

        public PendingPress(LinkSpan[] spans, View targetView) {
            this.spans = spans;
            this.targetView = targetView;
        }

        @Override
        public void run() {
            if (isPressed() && spanClickable) {
                spans[0].onPress(targetView);
                pressFired = true;
            }
        }

    }

    /**
     * Removes any earlier runnable first, so at most one press is queued, and resets pressFired
     * for the new gesture.
     */
    private void schedulePress(LinkSpan[] spans, View targetView) {
        cancelPendingPress();
        pressFired = false;
        pendingPress = new PendingPress(spans, targetView);
        handler.postDelayed(pendingPress, ViewConfiguration.getLongPressTimeout());
    }

    public boolean isPressed() {
        return clicking;
    }

    /**
     * Does nothing when no press is pending; SpanTouchHandler calls it after forwarding the up so
     * that no queued press outlives the gesture.
     */
    public void cancelPendingPress() {
        if (pendingPress != null) {
            handler.removeCallbacks(pendingPress);
            pendingPress = null;
        }
    }

    /**
     * Type 1 clicks the one link inside the selection, type 2 selects the previous link and type 3
     * the next, searching only among links in the visible lines; it returns true only when a
     * selection moved.
     */
    private boolean moveToSpan(int type, TextView widget, Spannable spannable) {
        Layout layout = widget.getLayout();

        // Sum of top and bottom padding, subtracted so the window spans only the content height
        // from scrollY down.
        int top = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        int windowTop = widget.getScrollY();
        int windowBottom = windowTop + widget.getHeight() - top;

        final int firstLine = layout.getLineForVertical(windowTop);
        final int windowBottomLine = layout.getLineForVertical(windowBottom);
        int windowStart = layout.getLineStart(firstLine);
        int windowEnd = layout.getLineEnd(windowBottomLine);

        LinkSpan[] linkSpans = spannable.getSpans(windowStart, windowEnd, LinkSpan.class);

        int currentStart = Selection.getSelectionStart(spannable);
        int currentEnd = Selection.getSelectionEnd(spannable);
        int selectionStart = Math.min(currentStart, currentEnd);
        int selectionEnd = Math.max(currentStart, currentEnd);

        // With no selection after backward focus, the cursor is treated as at the end of the text,
        // so a backward search starts from the last link.
        if (selectionStart < 0 && spannable.getSpanStart(focusMarker) >= 0) {
            selectionEnd = selectionStart = spannable.length();
        }

        // A selection below or above the visible window becomes an empty one at MAX_VALUE or -1,
        // and an empty selection lets every visible link qualify, so up picks the last visible
        // link and down the first.
        if (selectionStart > windowEnd) {
            selectionStart = selectionEnd = Integer.MAX_VALUE;
        }

        if (selectionEnd < windowStart) {
            selectionEnd = selectionStart = -1;
        }

        switch (type) {
            case 1:
                // click the single link inside the selection
                if (selectionStart == selectionEnd) {
                    return false;
                }

                linkSpans = spannable.getSpans(selectionStart, selectionEnd, LinkSpan.class);

                // Zero or several links overlapping the selection leave the key to scrolling.
                if (linkSpans.length != 1) {
                    return false;
                }

                linkSpans[0].onClick(widget);
                break;
            case 2: {
                // select the nearest link before the selection
                int bestStart = -1;
                int bestEnd = -1;

                for (int i = 0; i < linkSpans.length; i++) {
                    int linkEnd = spannable.getSpanEnd(linkSpans[i]);

                    // Keeps the link ending latest among those ending before the selection end;
                    // with an empty selection any visible link competes. Example: links ending at
                    // 5 and 12 with the selection ending at 12 give the link ending at 5.
                    if ((linkEnd < selectionEnd || selectionStart == selectionEnd) && linkEnd > bestEnd) {
                        bestStart = spannable.getSpanStart(linkSpans[i]);
                        bestEnd = linkEnd;
                    }
                }

                if (bestStart >= 0) {
                    // Anchor at the link end and cursor at its start; the min/max normalisation
                    // above reads either order correctly next time.
                    Selection.setSelection(spannable, bestEnd, bestStart);
                    return true;
                }
                break;
            }
            case 3: {
                // select the nearest link after the selection
                int bestStart = Integer.MAX_VALUE;
                int bestEnd = Integer.MAX_VALUE;

                for (int i = 0; i < linkSpans.length; i++) {
                    int linkStart = spannable.getSpanStart(linkSpans[i]);

                    // Keeps the earliest-starting link that starts after the selection start.
                    if ((linkStart > selectionStart || selectionStart == selectionEnd) && linkStart < bestStart) {
                        bestEnd = spannable.getSpanEnd(linkSpans[i]);
                        bestStart = linkStart;
                    }
                }

                // MAX_VALUE is the not-found sentinel from the initialisers above.
                if (bestEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(spannable, bestStart, bestEnd);
                    return true;
                }
                break;
            }
        }

        // Case 1 also reaches here after onClick, so a key that clicked a link still returns false
        // and is passed to super by handleMovementKey.
        return false;
    }

    /**
     * Clears any old selection and focus marker so new text starts with no link selected.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
        text.removeSpan(focusMarker);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);

        // Backward focus places the marker at offset 0; forward focus clears it.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(focusMarker, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(focusMarker);
        }
    }

    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only an unmodified first ACTION_DOWN clicks; repeats and key ups fall through to
                // super.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0 && moveToSpan(1, widget, buffer)) {
                        return true;
                    }
                }
                break;
        }

        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            // The distance is the square root of the Euclidean distance, so the threshold of 6
            // equals about 36 pixels: a 30 pixel drag gives about 5.48 and stays a click, while 40
            // gives about 6.32 and clears clicking. The pending press is not removed here;
            // PendingPress sees clicking is false and skips onPress.
            case MotionEvent.ACTION_MOVE: {
                float[] currentPoint = {event.getX(), event.getY()};
                double distance = Math.sqrt(Math.hypot(
                        Math.abs(this.downPoint[0] - currentPoint[0]),
                        Math.abs(this.downPoint[1] - currentPoint[1])));

                if (distance > 6) {
                    this.clicking = false;
                }
                break;
            }
            // Compares getAction unmasked, so cancel and every other action, including pointer
            // actions, reset the gesture and fall through to super.
            case MotionEvent.ACTION_CANCEL:
            default: {
                this.clicking = false;
                this.downPoint = new float[2];
                break;

            }
            // Converts the touch point to a text offset by removing padding and adding scroll
            // before asking the layout.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN: {
                Layout layout = widget.getLayout();

                if (layout == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, (float) x);
                LinkSpan[] links = buffer.getSpans(offset, offset, LinkSpan.class);

                // A touch outside any link ends the gesture and lets super handle the event.
                if (links.length == 0) {
                    this.clicking = false;
                    cancelPendingPress();
                    break;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The up clicks the first link under the point unless the long press already
                    // fired; movement that cleared clicking does not prevent this click.
                    if (!pressFired) {
                        links[0].onClick(widget);
                    }
                    this.clicking = false;
                    this.downPoint = new float[2];
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.clicking = true;
                    this.downPoint[0] = event.getX();
                    this.downPoint[1] = event.getY();
                    schedulePress(links, widget);
                }

                // Consumes ups and downs that land on a link.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Up and left select the previous visible link and down and right the next; when none
     * qualifies, the inherited scrolling runs.
     */
    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }
}
