/*
 * Touch listener that highlights a touched LinkSpan and reports its url. On down it finds the
 * first link whose range contains the touched offset within the drawn line width, forwards the
 * event to the shared LinkMovement (which starts its long-press timer), paints a
 * BackgroundColorSpan in the span's highlight colour and resets the text, and returns true to
 * receive the rest of the gesture. Moves are forwarded while highlighted. On up, or on cancel
 * marked as dragged, it reports the url unless dragged, forwards the event, cancels any pending
 * press, removes the highlight and clears its state.
 */
package app.textlink;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanTouchHandler implements View.OnTouchListener {
    private String clickedUrl;
    /**
     * True from a down that hit a link until the matching up or cancel.
     */
    private boolean highlighted = false;
    /**
     * Set only by a cancel during a highlighted gesture, so the click callback is skipped.
     */
    private boolean dragged = false;
    private int spanColor = 0x8096A8D0;

    LinkClickListener listener;

    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        Layout layout = widget.getLayout();

        if (layout == null) {
            return false;
        }

        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int index = layout.getOffsetForHorizontal(line, x);
        // The highlight is added to this SpannableString and pushed back to the view with setText.
        SpannableString spannableString = SpannableString.valueOf(widget.getText());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragged = false;

                LinkSpan[] spans = spannableString.getSpans(0, spannableString.length(), LinkSpan.class);

                int start = 0;
                int end = 0;
                boolean found = false;

                for (LinkSpan span : spans) {
                    // Overwritten for each span scanned, so it holds the matched span's colour, or
                    // the last span's colour when none matched.
                    spanColor = span.getHighlightColor();
                    start = spannableString.getSpanStart(span);
                    end = spannableString.getSpanEnd(span);

                    // Both ends are inclusive. Example: for a span covering offsets 4 to 8, a
                    // touch mapped to offset 8, just after its last character, still counts.
                    if (start <= index && index <= end) {
                        highlighted = true;
                        clickedUrl = span.getUrl();
                        found = true;
                        break;
                    }
                }

                // no span under the touch point: use an empty range
                if (!found) {
                    start = 0;
                    end = 0;
                }

                // check if widget is clicked beyond line width too
                float lineWidth = layout.getLineWidth(line);
                // getOffsetForHorizontal maps a touch to the right of the text onto the line's
                // last offset, so without this check a tap in the empty space after a link at a
                // line end would select it.
                highlighted = highlighted & (lineWidth >= x);

                if (highlighted) {
                    // The down is forwarded before the text is reset, so LinkMovement starts
                    // clicking and schedules the long press for the same point.
                    LinkMovement.getInstance().onTouchEvent(widget, spannableString, event);
                    spannableString.setSpan(new BackgroundColorSpan(spanColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    widget.setText(spannableString);
                }
                // Returning true only over a link keeps the move and up events for this gesture;
                // other touches return false and get the view's normal handling.
                return highlighted;
            }
            case MotionEvent.ACTION_MOVE: {
                if (highlighted)
                    LinkMovement.getInstance().onTouchEvent(widget, spannableString, event);
                break;
            }
            // A cancel suppresses the click callback but still runs the up cleanup below.
            case MotionEvent.ACTION_CANCEL:
                if (highlighted)
                    dragged = true;
                // fall through
            case MotionEvent.ACTION_UP: {
                if (highlighted) {
                    // Only a cancel suppresses this callback; it does not check whether
                    // LinkMovement already fired a long press.
                    if (listener != null && !TextUtils.isEmpty(clickedUrl) && !dragged) {
                        listener.onLinkClick(clickedUrl);
                    }

                    // LinkMovement's up handling may also call the span's onClick, unless its long
                    // press fired.
                    LinkMovement.getInstance().onTouchEvent(widget, spannableString, event);
                    LinkMovement.getInstance().cancelPendingPress();

                    // Removes every BackgroundColorSpan in the text, not only the one added on
                    // down.
                    BackgroundColorSpan[] spans = spannableString.getSpans(0, spannableString.length(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan span : spans) spannableString.removeSpan(span);
                    widget.setText(spannableString);
                    highlighted = false;
                }

                if (dragged)
                    dragged = false;
            }
        }

        // Move, up and cancel are never consumed here.
        return false;
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
