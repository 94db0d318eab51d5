package app.velvatro.listener;

import android.view.View;

/**
 * Clicks on an item of the face swap lists (HorizontalRecyclerViewAdapter).
 */
public interface VelvaTroItemClickListener
{
	void onItemClick(View v, int position);

	void onItemLongClick(View v, int position);
}
