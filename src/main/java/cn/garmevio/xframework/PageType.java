package cn.garmevio.xframework;

/**
 * How a site's page is put on the stack: replacing the top page, or added above it while the page
 * below stays, is hidden or is removed from the container.
 */
public enum PageType
{
	OPEN_REPLACE,
	OPEN_ADD,
	OPEN_HIDE_ADD,
	OPEN_REMOVE_ADD,
}
