/*
 * Extends BaseListener with a ready callback and width and height change reports.
 */
package app.listener;

public interface SizeListener extends BaseListener
{
	void onReady();

	void onSizeChanged(int width, int height);
}
