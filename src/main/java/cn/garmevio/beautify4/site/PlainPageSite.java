/*
 * Variant that keeps every inherited behaviour of Beautify4PageSite unchanged.
 */
package cn.garmevio.beautify4.site;

public class PlainPageSite extends Beautify4PageSite {
}
