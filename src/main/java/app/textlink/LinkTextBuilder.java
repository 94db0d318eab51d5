/*
 * Turns text that contains anchor tags into styled, clickable link text. bind reads the raw text,
 * collects each anchor's text (padded with spaces when it has none) into links and maps those same
 * keys to their hrefs in linkMap, then installs touchListener and calls into. into strips the tags
 * down to the same padded texts, and buildSpannable makes every occurrence of each key a LinkSpan,
 * adds tag icons and optional emoji, and sets the result on the view. A tap is reported by
 * SpanTouchHandler as the span's url, which is the matched key, and the touch listener translates
 * it through linkMap to the href passed to the listener. Colour, size and bold setters must run
 * before bind or into to take effect.
 */
package app.textlink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.emoji.CenteredImageSpan;
import callback.LinkClickListener;
import app.smiley.SmileyParser;
import app.util2.CommonUtils;
import app.util2.ShareCardRenderer;

public class LinkTextBuilder {

    private Context context;

    /**
     * The app's primary colour when it is nonzero, otherwise a fixed blue; it is used for link
     * text and to tint tag icons.
     */
    private int textColor = CommonUtils.getPrimaryColor() != 0 ? CommonUtils.getPrimaryColor() : 0xFF96A8D0;
    private int highlightColor = CommonUtils.getPrimaryColor() != 0 ? CommonUtils.getTranslucentColor() : 0x8096A8D0;
    /**
     * Accumulates across bind calls, whereas linkMap is replaced on each bind.
     */
    private List<String> links = new ArrayList<>();
    private HashMap<String, String> linkMap = new HashMap<>();

    private boolean enableImages = false;
    private boolean fakeBold = true;
    /**
     * Side length in pixels of the square tag icons drawn by addIconSpans.
     */
    private int emojiSize = CommonUtils.dpToPx(27);

    private LinkClickListener listener;

    private void addImages(SpannableString spannable, Context context) {
        SmileyParser parser = new SmileyParser(context);
        parser.applyEmojiSpansInPlace(spannable, 40);
    }

    /**
     * Each match of the icon pattern shorter than 20 characters is replaced by its tag icon: group
     * 1 is parsed as an integer id, resolved to a resource, scaled to emojiSize square and tinted
     * with textColor through SRC_IN. Any exception, such as a non-numeric id, skips that tag and
     * keeps its text.
     */
    private void addIconSpans(SpannableString spannable, Context context) {
        String TAGS = "-1";
        Matcher matcher = TextPatterns.ICON_TAG.matcher(spannable);
        while (matcher.find()) {
            String group = matcher.group(0);
            TAGS = matcher.group(1);
            int start = matcher.start();
            int end = matcher.end();
            int size = end - start;
            if (size < 20) {
                try {
                    int resid = ShareCardRenderer.getTagIcon(Integer.valueOf(TAGS));
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
                    bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                        drawable.setBounds(0, 0, emojiSize, emojiSize);
                        spannable.setSpan(new CenteredImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static LinkTextBuilder create() {
        return new LinkTextBuilder();
    }

    /**
     * Keys use the same padding as extractLinkTexts and stripAnchorTags. Example: <a
     * href='u1'>tag</a> maps " tag " to "u1". A repeated link text keeps the href of its last
     * anchor.
     */
    private HashMap<String, String> buildLinkMap(String html) {
        HashMap<String, String> map = new HashMap<String, String>();
        List<String> result = new ArrayList<String>();
        Pattern p = Pattern.compile("<a[^>]*>([\\s\\S]*?)</a>");
        Matcher m = p.matcher(html);
        while (m.find()) {
            result.add(m.group());

            // link texts without spaces are padded with a space on each side
            if (m.group(1).contains(" ")) {
                map.put(m.group(1), extractHref(m.group(0)));
            } else {
                map.put(" " + m.group(1) + " ", extractHref(m.group(0)));
            }
        }
        return map;
    }

    /**
     * Returns the padded link texts in document order, with duplicates kept.
     */
    private List<String> extractLinkTexts(String html) {
        List<String> result = new ArrayList<String>();
        Pattern p = Pattern.compile("<a[^>]*>([\\s\\S]*?)</a>");
        Matcher m = p.matcher(html);
        while (m.find()) {
            if (m.group(1) != null)
                if (m.group(1).contains(" ")) {
                    result.add(m.group(1));
                } else {
                    result.add(" " + m.group(1) + " ");
                }
        }
        return result;
    }

    /**
     * Tries a single-quoted href first, then a double-quoted one, and returns an empty string when
     * neither is present. Example: <a href="x" class='y'> has no href=' so the second pattern
     * yields x.
     */
    private String extractHref(String s) {
        String link = "";
        Pattern p = Pattern.compile("href='(.*?)'");
        Matcher m = p.matcher(s);
        if (m.find()) {
            link = m.group(1);
        }
        if (link.equals("")) {
            p = Pattern.compile("href=\"(.*?)\"");
            m = p.matcher(s);
            if (m.find()) {
                link = m.group(1);
            }
        }
        return link;
    }

    /**
     * Reads the raw tagged text before into replaces it; without bind, links stays empty and into
     * produces no link spans.
     */
    public LinkTextBuilder bind(TextView tv) {
        String text = tv.getText().toString();
        links.addAll(extractLinkTexts(text));
        linkMap = buildLinkMap(text);
        tv.setOnTouchListener(touchListener);
        return into(tv);
    }


    /**
     * Pattern.quote makes each link text match literally, and Linkify marks every occurrence; with
     * an empty scheme each URLSpan's url is the matched text itself, which is why linkMap is keyed
     * by the same padded texts. Those URLSpans are then swapped for LinkSpans over the same
     * ranges, styled with the builder's current settings. context must already be set by into,
     * since icons and emoji read resources from it.
     */
    public SpannableString buildSpannable(String source) {
        if (source.startsWith("[") && source.endsWith("]")) {
            source += " ";
        }
        SpannableString spannableString = SpannableString.valueOf(source);

        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Linkify.addLinks(spannableString, Pattern.compile(Pattern.quote(links.get(i))), "");
            }
        }

        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);

        for (URLSpan span : spans) {
            LinkSpan linkSpan = new LinkSpan(span.getURL());
            linkSpan.setLinkColor(textColor);
            linkSpan.setHighlightColor(highlightColor);
            linkSpan.setFakeBold(fakeBold);

            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            spannableString.removeSpan(span);
            spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        addIconSpans(spannableString, context);

        if (enableImages)
            addImages(spannableString, context);

        return spannableString;
    }

    /**
     * Replaces each anchor with its text, padded with spaces when it has none, so the plain text
     * contains exactly the keys Linkify will search for. Example: "hi <a href='u'>tag</a>!"
     * becomes "hi  tag !".
     */
    public String stripAnchorTags(String s) {
        List<String> result = new ArrayList<String>();
        String reality = s;
        Pattern p = Pattern.compile("<a[^>]*>([\\s\\S]*?)</a>");
        Matcher m = p.matcher(s);
        while (m.find()) {
            result.add(m.group());

            if (m.group(1).contains(" ")) {
                reality = reality.replace(m.group(0), m.group(1));
            } else {
                reality = reality.replace(m.group(0), " " + m.group(1) + " ");
            }
        }

        return reality;
    }

    /**
     * One SpanTouchHandler is kept per builder; every touch re-installs a callback that looks the
     * reported url up in linkMap and forwards the href only when the key exists and a listener is
     * set.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        SpanTouchHandler handler = new SpanTouchHandler();

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            handler.setListener(new SpanTouchHandler.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    Log.i("aaa", "onClick: " + link);
                    if (!TextUtils.isEmpty(link)) {
                        if (linkMap.containsKey(link) && listener != null)
                            listener.onClick(v, linkMap.get(link));
                    }
                }
            });
            return handler.onTouch(v, event);
        }
    };

    public LinkTextBuilder setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    /**
     * Sets context first because buildSpannable needs it, and installs the shared LinkMovement
     * only when the view allows clickable links.
     */
    public LinkTextBuilder into(TextView textView) {
        this.context = textView.getContext();
        textView.setText(buildSpannable(stripAnchorTags(textView.getText().toString())));
        if (textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovement.getInstance());
        }
        return this;
    }

    public LinkTextBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public LinkTextBuilder setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
        return this;
    }


    public LinkTextBuilder setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing and cannot be chained.
     */
    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }
}
