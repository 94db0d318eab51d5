/*
 * ClickableSpan that carries a url and draws its text in linkColor, without underline and
 * optionally fake bold. onClick and onPress are empty here, while SpanTouchHandler reads getUrl
 * and getHighlightColor to report and highlight a touched link.
 */
package app.textlink;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    private final String url;

    private int linkColor = 0xFF96A8D0;
    /**
     * Same colour as linkColor at half alpha; SpanTouchHandler paints it as the background while
     * the link is pressed.
     */
    private int highlightColor = 0x8096A8D0;
    private boolean fakeBold = false;

    public LinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {

    }

    public String getUrl() {
        return url;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void onPress(View widget) {
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    /**
     * Overrides ClickableSpan's default styling so links are drawn without underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
        ds.setFakeBoldText(fakeBold);
    }
}
