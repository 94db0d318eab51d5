package cn.garmevio.ad.site;

import cn.garmevio.beautify4.site.Beautify4PageSite;

/**
 * The beautify page that an ad's album or camera hands its picture to (AdPageSite, AdImageSite);
 * keeps every behaviour of Beautify4PageSite.
 */
public class ADPageSite extends Beautify4PageSite {
}
