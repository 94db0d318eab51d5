/*
 * Adds one hook to the view callbacks: beauty data delivered for an id.
 */
package app.beauty.callback;

import com.elnenor.gl.filter.data.beauty.IBeautyData;

public interface BeautyCallback extends ViewCallback {

	void setBeautyData(int id, IBeautyData data);
}
