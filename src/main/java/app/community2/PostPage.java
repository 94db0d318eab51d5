package app.community2;

/**
 * The taken picture's preview site (CommunityRoute: preview.BeautyPreviewPage) that
 * app.navigation.MainSite opens for a rendered picture, outside community mode.
 */
public class PostPage extends CommunityRoute {
}
