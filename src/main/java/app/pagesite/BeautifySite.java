package app.pagesite;

/**
 * The album that push links open before a beautify module: the picked images go on with this
 * site's params, BEAUTIFY_DEF_OPEN_PAGE (the module) and BEAUTIFY_DEF_SEL_URI (the material), as
 * DefaultBeautifySite hands them on.
 */
public class BeautifySite extends DefaultBeautifySite {
}
