package app.pagesite;

/**
 * The album a login site opens for a photo; hands it back like SearchPage.
 */
public class NotifyPage extends SearchPage {
}
