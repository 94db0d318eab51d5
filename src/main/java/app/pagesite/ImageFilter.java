package app.pagesite;

/**
 * The album that the one-key makeup link opens; routes as BeautifySite.
 */
public class ImageFilter extends BeautifySite {
}
