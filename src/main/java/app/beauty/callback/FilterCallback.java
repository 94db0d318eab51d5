/*
 * Filter panel events on top of the view callbacks: the current filter, recommendations,
 * selection, clearing, selected ids and intensity changes.
 */
package app.beauty.callback;

import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.RecommendRes;

import java.util.ArrayList;

public interface FilterCallback extends ViewCallback {

	FilterRes getSelectedFilter();

	void showRecommendList(ArrayList<RecommendRes> res);

	void onFilterSelected(FilterRes res, boolean b);

	void onClearAll();

	void setSelectedIds(ArrayList<Integer> ids);

	void onFilterIntensityChanged(FilterRes res, int i);
}
