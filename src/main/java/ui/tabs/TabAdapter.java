/*
 * Base for adapters that feed tab views to a SnapScrollLayout. It takes the item list and the
 * selected and unselected styles from a TypeSelectorModel, and subclasses create and bind each
 * view. The layout registers itself through attachHost, so refreshHost can ask it to rebind every
 * child. A separate ItemClickListener receives clicks. release() releases the model and drops both
 * host references.
 */
package ui.tabs;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.camera.widget.ShapeStyle;

import app.camera.widget.TypeSelectorModel;

import app.media.ObjectPair;

public abstract class TabAdapter implements View.OnClickListener, View.OnTouchListener {
	protected TypeSelectorModel dataSource;
	protected ArrayList<ObjectPair> items;
	/**
	 * primaryStyle comes from the model's selected style and secondaryStyle from its unselected
	 * style. Subclasses choose between them.
	 */
	ShapeStyle primaryStyle;
	ShapeStyle secondaryStyle;
	protected ItemClickListener host;
	private View hostView;
	
	public interface ItemClickListener {
		void onItemClick(int index);
	}

	TabAdapter(TypeSelectorModel typeSelectorModel) {
		this.dataSource = typeSelectorModel;
		this.items = this.dataSource.getItems();
		this.primaryStyle = this.dataSource.getSelectedStyle();
		this.secondaryStyle = this.dataSource.getUnselectedStyle();
	}

	public void release() {
		this.dataSource.release();
		this.hostView = null;
		this.host = null;
	}
	
	public abstract int getCount();
	public abstract void bindView(View view, int index);
	public abstract View createView(ViewGroup group, int viewType, int index);

    /**
     * Every item uses view type 0 unless a subclass overrides this.
     */
    protected int getItemViewType(int position) { return 0; }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return false; }
	
	ObjectPair getItem(int index) {
		// Returns null for a missing list or an index outside 0..getCount()-1, so callers must
		// check the result.
		return (this.items != null && (index >= 0 && index < getCount())) ? this.items.get(index) : null;
	}

	public void refreshHost() {
		if (this.hostView!=null && this.hostView instanceof SnapScrollLayout) {
			((SnapScrollLayout) this.hostView).refreshItems();
		}
	}
	
	public void setHost(ItemClickListener listener) {
		this.host = listener;
	}
	
	public void attachHost(View hostView) {
		// Any other view is ignored, which leaves refreshHost doing nothing.
		if(hostView instanceof SnapScrollLayout) {
			this.hostView = hostView;
		}
	}
}
