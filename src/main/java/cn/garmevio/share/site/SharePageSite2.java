package cn.garmevio.share.site;

/**
 * The share page opened as a popup (app.site.share.ShareSite.shareImage); back closes the popup.
 */
public class SharePageSite2 extends SharePageSite
{
}
