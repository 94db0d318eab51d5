package listener;

/**
 * Told by the list video player (com.velrivex.ctrls.listvideocontrol.ListVideoViewAli) whether the
 * item's default icon should show: true while the cover loads, false once the cover or the first
 * video frame is on screen.
 */
public interface DefaultIconVisibleListener
{
	void onVisibilityChanged(boolean visibility);
}
