/*
 * Base contract for beauty panel views: item clicks, scroll position, value queries, seek changes,
 * panel closing and locking.
 */
package app.beauty.callback;

import android.view.View;

public interface ViewCallback {

	void onItemClicked(View v, int id, boolean selected);

	void onPositionChanged(int itemPos, int widthSize);

	Object queryValue(int x, String y, boolean z);

	void onSeekChanged(boolean seekEnd, int value);

	void onPanelClosed();

	void setLocked(boolean v);
}
