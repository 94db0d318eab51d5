/*
 * Builds a vertical single-choice list of category rows, each row a CategoryCell showing an icon,
 * a name, a tick that is hidden at first and a divider. Selection is driven by the click listener
 * that addCells attaches to each cell, so programmatic selection through
 * setCurrentSelectCategoryCell goes through performClick and the same path. selectedCells and
 * selectedCell hold the chosen cell, and the registered OnTickCheckListener is told after each
 * click.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.ScreenUtils;

public class CategoryListView extends LinearLayout {

	private Context context;

	/**
	 * Cells shown in this list
	 */
	private List<CategoryCell> cells;

	/**
	 * Store the selected cells
	 */
	private List<CategoryCell> selectedCells = new ArrayList<>();

	/**
	 * Last cell picked by a click; stays null until the first click and is never cleared
	 * afterwards.
	 */
	private CategoryCell selectedCell;

	/**
	 * Called on every click of any cell, including a click on the cell that is already selected.
	 */
	public interface OnTickCheckListener {
		public void onCategorySelected(CategoryCell categoryCell);
	}

	private OnTickCheckListener tickListener;

	/**
	 * categoryId is not set by the constructor, so it stays null until setCategoryId is called.
	 */
	public static class CategoryItem {
		private String categoryId;
		private String name;

		private int leftIconRes;

		private int rightIconRes;

		private int position;

		public CategoryItem(String name, int leftIconRes, int rightIconRes) {
			this.name = name;
			this.leftIconRes = leftIconRes;
			this.rightIconRes = rightIconRes;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getName() {
			return name;
		}

		public int getLeftIconRes() {
			return leftIconRes;
		}

		public int getRightIconRes() {
			return rightIconRes;
		}

		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	public static class CategoryCell extends RelativeLayout {

		private CategoryItem item;

		private TextView nameText;
		private ImageView leftIcon, tickIcon;
		private View divider;

		public CategoryCell(Context context) {
			super(context);

			initView(context);
		}

		/**
		 * The icon sits at the left and the name sits to its right, both centred vertically. The
		 * tick is pinned to the right edge and starts as GONE. The divider runs along the bottom.
		 */
		private void initView(Context context) {
			setClickable(true);
			setBackgroundColor(Color.WHITE);

			leftIcon = new ImageView(context);
			leftIcon.setId(R.id.categoryCellImage);
			LayoutParams leftIconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftIconParam.leftMargin = ScreenUtils.scale(30);
			leftIconParam.addRule(CENTER_VERTICAL, TRUE);
			addView(leftIcon, leftIconParam);

			nameText = new TextView(context);
			nameText.setGravity(Gravity.CENTER);
			nameText.setId(R.id.categoryCellName);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			nameText.setTextColor(Color.BLACK);
			LayoutParams nameTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameTextParam.addRule(RIGHT_OF, R.id.categoryCellImage);
			nameTextParam.addRule(CENTER_VERTICAL, TRUE);
			nameTextParam.leftMargin = ScreenUtils.scale(24);
			addView(nameText, nameTextParam);

			tickIcon = new ImageView(context);
			tickIcon.setImageResource(R.drawable.evtaren_category_selected_tick);
			tickIcon.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams tickParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tickParam.addRule(ALIGN_PARENT_RIGHT, TRUE);
			tickParam.addRule(CENTER_VERTICAL, TRUE);
			tickParam.rightMargin = ScreenUtils.scale(30);
			addView(tickIcon, tickParam);
			tickIcon.setVisibility(GONE);

			divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#E8E8E9"));
			LayoutParams dividerParam = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
			// Starting the divider at the name's left edge keeps the line from running under the
			// icon; this depends on nameText having its id set above.
			dividerParam.addRule(ALIGN_LEFT, R.id.categoryCellName);
			dividerParam.addRule(ALIGN_PARENT_BOTTOM, TRUE);
			addView(divider, dividerParam);

		}

		/**
		 * Returns null when no item has been assigned yet, or when the item's id was never set.
		 */
		public String getCorrespondingCategoryId() {
			String categoryId = null;
			if (item != null) {
				categoryId = item.getCategoryId();
			}
			return categoryId;
		}

		public ImageView getLeftImageIcon() {
			return leftIcon;
		}

		public ImageView getRightImageIcon() {
			return tickIcon;
		}

		/**
		 * Needs a non-null item. The tick drawable is replaced by the item's right icon, so a
		 * custom tick can be given per row.
		 */
		public void setCategoryCellInfo(CategoryItem item) {
			this.item = item;
			leftIcon.setImageResource(item.getRightIconRes());
			nameText.setText(item.getName());
			leftIcon.setImageResource(item.getLeftIconRes());
			tickIcon.setImageResource(item.getRightIconRes());
		}

		public void setSelectTickVisibility(int visibility) {
			tickIcon.setVisibility(visibility);
		}
	}

	/**
	 * Cells are added in list order, so child index i is cells.get(i).
	 * setCurrentSelectCategoryCell relies on this.
	 */
	public CategoryListView(Context context, List<CategoryCell> cells) {
		super(context);
		setOrientation(VERTICAL);
		this.cells = cells;
		this.context = context;

		addCells();
	}

	private void addCells() {
		for (int i = 0; i < cells.size(); i++) {
			CategoryCell cell = cells.get(i);
			// Each row fills the width and has a fixed scaled height of 120.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));

			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view instanceof CategoryCell) {
						CategoryCell cell = (CategoryCell) view;
						// Only a cell that is not already selected changes state. Any previous
						// cell has its tick hidden and the list is cleared before the new cell is
						// added, so selectedCells never holds more than one cell.
						if (selectedCells.indexOf(cell) == -1) {
							if (selectedCells.size() > 0) {
								CategoryCell preSelected = selectedCells.get(0);
								preSelected.setSelectTickVisibility(GONE);
								selectedCells.clear();
							}
							selectedCells.add(cell);
							cell.setSelectTickVisibility(VISIBLE);
							selectedCell = cell;
						}
						// This runs outside the check above, so clicking the selected cell again
						// still notifies the listener with the same cell.
						if (tickListener != null) {
							tickListener.onCategorySelected(selectedCell);
						}
					}
				}
			});

			CategoryListView.this.addView(cell, param);
		}
	}

	/**
	 * Converts a one-based id string to a child index, for example "3" gives 2. A null or
	 * non-numeric string throws NumberFormatException.
	 */
	public int parseIndex(String correspondingCategoryId) {
		return Integer.parseInt(correspondingCategoryId) - 1;
	}

	/**
	 * Return the current selected category cell.
	 * @return current selected category cell.
	 */
	public CategoryCell getCurrentSelectCategoryCell() {
		return selectedCell;
	}

	/**
	 * Set current selected category cell according to the category id.
	 * @param categoryCellId The category cell id. The range is [1..n].
	 */
	public void setCurrentSelectCategoryCell(String categoryCellId) {
		// An out-of-range id such as "0", or an id above the child count, is ignored silently.
		// performClick runs the listener attached in addCells, so the tick, the selection and the
		// callback all update as for a tap.
		int index = parseIndex(categoryCellId);
		if (index >= 0 && index < getChildCount()) {
			// The cast holds because addCells is the only place that adds children, and it adds
			// only CategoryCell instances.
			CategoryCell categoryCell = (CategoryCell) getChildAt(index);
			if (categoryCell != null) {
				categoryCell.performClick();
			}
		}
	}

	public void setOnTickCheckListener(OnTickCheckListener tickListener) {
		this.tickListener = tickListener;
	}
}
