package app.textlink;

import java.util.regex.Pattern;

/**
 * Patterns of the tags in community texts: ICON_TAG is an icon tag, "[icon=N]" with N the
 * 1-based tag icon (ShareCardRenderer.getTagIcon) in group 1.
 */
public class TextPatterns {
    public static final Pattern ICON_TAG = Pattern.compile("\\[icon=(\\d+)\\]");
}
