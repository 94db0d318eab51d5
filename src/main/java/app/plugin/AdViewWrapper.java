package app.plugin;

/**
 * Holds the view of an ad that an ad plug-in made for a feed item (AdItemInfo); callers only pass
 * it along.
 */
public class AdViewWrapper {
}
