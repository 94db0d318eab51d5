package cn.garmevio.recycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.view.state.TouchStateExt;

/**
 * One row of a BaseExAdapter list: the group header and, when open, the group's child items to
 * its right. Opening widens the row from baseWidth by one item step (subItemSpacing +
 * subItemWidth) per child with an animation whose progress goes to the AnimationCallBack.
 */
public abstract class ExpandableGroupLayout extends LinearLayout
{
	public static final int ANIMATION_DURATION = 300;

	public interface AnimationCallBack
	{
		void onAnimationUpdate(float value);
	}

	protected TouchStateExt touchState;
	public BaseGroup headerView;
	public final ArrayList<BaseItem> childItems = new ArrayList<>();
	public boolean opened;
	protected BaseExAdapter.ItemInfo itemInfo;
	protected int position;
	protected int baseWidth;
	protected int currentWidth;
	private AnimationCallBack animationCallBack;
	private ValueAnimator openAnimator;

	public ExpandableGroupLayout(Context context, TouchStateExt touchState)
	{
		super(context);
		this.touchState = touchState;
		setOrientation(HORIZONTAL);
		headerView = createGroup();
		addView(headerView, new LayoutParams(touchState.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public BaseGroup createGroup()
	{
		return createGroupView();
	}

	public BaseGroup createGroupView()
	{
		throw new UnsupportedOperationException("a group layout makes its header in createGroup");
	}

	public BaseItem createItem()
	{
		return createItemView();
	}

	public BaseItem createItemView()
	{
		throw new UnsupportedOperationException("a group layout makes its items in createItem");
	}

	public void bindGroup(BaseExAdapter.ItemInfo item, int position)
	{
		bindData(item, position);
	}

	public void bindData(BaseExAdapter.ItemInfo item, int position)
	{
		setItemInfo(item, position);
	}

	/** Binds the header and drops the items of the row's previous group. */
	public void setItemInfo(BaseExAdapter.ItemInfo item, int index)
	{
		itemInfo = item;
		position = index;
		if(openAnimator != null) openAnimator.cancel();
		headerView.bindData(item, index);
		for(BaseItem child : childItems) removeView(child);
		childItems.clear();
		baseWidth = touchState.itemWidth;
		currentWidth = baseWidth;
		requestLayout();
	}

	/** Makes and binds one item per child uri (m_uris[1..]); they show once the group opens. */
	public void prepareItems()
	{
		if(itemInfo == null || !childItems.isEmpty()) return;
		for(int i = 1; i < itemInfo.m_uris.length; i++)
		{
			BaseItem child = createItem();
			child.bindData(itemInfo, i);
			child.setVisibility(opened ? VISIBLE : GONE);
			LayoutParams params = new LayoutParams(touchState.subItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			params.leftMargin = touchState.subItemSpacing;
			addView(child, i, params);
			childItems.add(child);
		}
	}

	private int getOpenWidth()
	{
		return baseWidth + childItems.size() * (touchState.subItemSpacing + touchState.subItemWidth);
	}

	public void open()
	{
		prepareItems();
		setState(true);
		animateWidth(baseWidth, getOpenWidth());
		headerView.onOpen();
		onExpand();
	}

	public void close()
	{
		int from = currentWidth;
		setState(false);
		animateWidth(from, baseWidth);
		headerView.onClose();
		onCollapse();
	}

	/** Shows the open or closed state at once, without an animation. */
	public void setState(boolean open)
	{
		if(open) prepareItems();
		if(open != opened)
		{
			if(open) addDividerView();
			else removeDividerView();
		}
		opened = open;
		for(BaseItem child : childItems) child.setVisibility(open ? VISIBLE : GONE);
		currentWidth = open ? getOpenWidth() : baseWidth;
		requestLayout();
	}

	private void animateWidth(int from, int to)
	{
		if(openAnimator != null) openAnimator.cancel();
		openAnimator = ValueAnimator.ofInt(from, to);
		openAnimator.setDuration(ANIMATION_DURATION);
		openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				currentWidth = (int)animation.getAnimatedValue();
				requestLayout();
				if(animationCallBack != null) animationCallBack.onAnimationUpdate(animation.getAnimatedFraction());
			}
		});
		openAnimator.start();
	}

	/** Marks the child at the given index of this row (1 is the first item) as selected. */
	public BaseItem selectChild(int index)
	{
		prepareItems();
		BaseItem selected = null;
		for(BaseItem child : childItems)
		{
			boolean isSelected = indexOfChild(child) == index;
			child.setSelected(isSelected);
			if(isSelected) selected = child;
		}
		return selected;
	}

	public void clearChildSelection()
	{
		for(BaseItem child : childItems) child.setSelected(false);
	}

	public void setAnimationCallBack(AnimationCallBack callBack)
	{
		animationCallBack = callBack;
	}

	public void onExpand()
	{
	}

	public void onCollapse()
	{
	}

	public void addDividerView()
	{
	}

	public void removeDividerView()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(currentWidth > 0)
		{
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
			ViewGroup.LayoutParams params = getLayoutParams();
			if(params != null && params.width != currentWidth)
			{
				params.width = currentWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
