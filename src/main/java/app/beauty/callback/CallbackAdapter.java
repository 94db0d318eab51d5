/*
 * Merges the view, filter, shape and beauty callback contracts into one base class, so a listener
 * overrides only what it needs. Most methods are empty no-ops, and getSelectedFilter and
 * queryValue return null. setBeautyData, onSeekChanged, onShapeApplied and onShapeValueChanged
 * stay abstract, so every concrete subclass must write them. onPanelClosed is neither implemented
 * nor redeclared here, so concrete subclasses must supply it as well.
 */
package app.beauty.callback;

import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.camera3.beauty.recycler.ShapeExAdapter;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.RecommendRes;

import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.util.ArrayList;

public abstract class CallbackAdapter implements ViewCallback, FilterCallback, ShapeCallback, BeautyCallback {

	@Override
	public void onItemClicked(View v, int id, boolean b) {

	}

	@Override
	public void onPositionChanged(int itemPos, int widthSize) {

	}

	@Override
	public FilterRes getSelectedFilter() {
		// Callers get null unless a subclass overrides this, so they must handle having no
		// selection.
		return null;
	}

	@Override
	public void showRecommendList(ArrayList<RecommendRes> res) {

	}

	@Override
	public void onFilterSelected(FilterRes res, boolean b) {

	}

	@Override
	public Object queryValue(int x, String y, boolean b) {
		return null;
	}

	@Override
	public void onClearAll() {

	}

	@Override
	public void setSelectedIds(ArrayList<Integer> ids) {

	}

	@Override
	public void onFilterIntensityChanged(FilterRes res, int i) {

	}

	@Override
	public abstract void setBeautyData(int id, IBeautyData data);

	@Override
	public abstract void onSeekChanged(boolean b, int mProgress);

	@Override
	public abstract void onShapeApplied(@Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data);

	@Override
	public void onShapeItemChanged(boolean applied, boolean touch, int deep, ShapeExAdapter.ShapeExItemInfo info) {

	}

	@Override
	public abstract void onShapeValueChanged(int x, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData value);

	@Override
	public void onShapeReset(int z, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData value) {

	}

	@Override
	public void setLocked(boolean b) {

	}
}
