package community.sites;

/**
 * The community site that app.navigation.ShareImagesSite opens with the taken photos ("imgs") to
 * share them.
 */
public class SharePage extends CommunitySite {
}
