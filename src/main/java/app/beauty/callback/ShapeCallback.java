/*
 * Shape panel events on top of the view callbacks: apply, item state change, value change and
 * reset. The item info is marked nullable for apply, value change and reset.
 */
package app.beauty.callback;

import androidx.annotation.Nullable;

import cn.garmevio.camera3.beauty.recycler.ShapeExAdapter;

import com.elnenor.gl.filter.data.shape.IShapeData;

public interface ShapeCallback extends ViewCallback {

	void onShapeApplied(@Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data);

	void onShapeItemChanged(boolean selected, boolean touch, int deep, ShapeExAdapter.ShapeExItemInfo info);

	void onShapeValueChanged(int x, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData value);

	void onShapeReset(int z, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData value);
}
