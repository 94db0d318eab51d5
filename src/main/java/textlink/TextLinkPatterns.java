package textlink;

import java.util.regex.Pattern;

/**
 * Patterns of the links in community text: a topic is written #name#, group 1 is the name.
 */
public class TextLinkPatterns {
    public static final Pattern topicPattern = Pattern.compile("#([^#]+)#");
}
