package cn.garmevio.share.site;

/**
 * The share page as the one-tap makeup page opens it (sites.Makeup2Site.openShare), with its
 * image.
 */
public class ShareSite extends SharePageSite
{
}
