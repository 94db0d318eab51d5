/*
 * Builds a horizontally scrollable row of topic chips without a RecyclerView. refreshItems
 * rebuilds one TextView per TopicInfo inside a LinearLayout held by a HorizontalScrollView.
 * setData stores the list, then either rebuilds the row or hides the view when the list is null or
 * empty. Tapping a chip first passes its index to the optional OnItemClickListener, then asks
 * LinkRouter to open that topic's uri. setStyle and setContainerMargin only change fields that
 * refreshItems reads, so they take effect on the next setData call.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import app.util2.LinkRouter;
import app.util2.CommonUtils;

public class TopicContainerView extends RelativeLayout
{
	Context context;
	LinearLayout itemsLayout;
	HorizontalScrollView scrollView;
	int wrapSize = LayoutParams.WRAP_CONTENT;
	int matchSize = LayoutParams.MATCH_PARENT;
	int textColor = 0xff737373;
	/**
	 * Sets the extra right margin of the last chip, in units passed to scaleByScreenWidth.
	 */
	public void setContainerMargin(int margin){
		this.containerMargin=margin;
	}
	/**
	 * Raw inputs to CommonUtils.scaleByScreenWidth, not pixels. itemSpacing is the left gap before
	 * each chip after the first; firstPadding and lastPadding are a chip's inner left and right
	 * padding.
	 */
	int itemSpacing=10;
	int containerMargin=28;
	int firstPadding=18;
	int lastPadding=20;
	int firstItemMargin=28;
	LinearLayout.LayoutParams itemParams;
	RelativeLayout.LayoutParams containerParams;
	/**
	 * The list overload stores the caller's list itself, so later changes to that list affect
	 * which topic a click by position reads.
	 */
	List<TopicInfo> topics;
	OnItemClickListener itemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener=listener;

	}

	public TopicContainerView(Context context) {
		this(context, null);
	}

	public TopicContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		scrollView=new HorizontalScrollView(context);
		// fillViewport lets the inner row stretch to the scroll view's width when the chips are
		// narrower than it.
		scrollView.setFillViewport(true);
		scrollView.setHorizontalScrollBarEnabled(false);
		containerParams=new RelativeLayout.LayoutParams(wrapSize,wrapSize);
		addView(scrollView,containerParams);
		itemsLayout = new LinearLayout(this.context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemParams = new LinearLayout.LayoutParams(matchSize,
				wrapSize);
		scrollView.addView(itemsLayout, itemParams);

	}

	private int iconRes=R.drawable.topic_icon;
	private int bgRes=R.drawable.topic_bgk;
	/**
	 * Any custom icon and background also bring white text and a zero first-item margin; a later
	 * call does not restore the earlier colour or margin.
	 */
	public void setStyle(int iconRes,int bgRes){
		this.iconRes=iconRes;
		this.bgRes=bgRes;
		this.textColor=0xffffffff;
		firstItemMargin=0;
	}

	/**
	 * A null array leaves topics as it was, so setData then rebuilds from the previous list if
	 * that list has items.
	 */
	public void setData(TopicInfo[] topicinfos) {
		if(topicinfos!=null){
			topics=new ArrayList<>();
			for (TopicInfo t:topicinfos){
				topics.add(t);
			}
		}
		setData(topics);
	}

	public void setData(List<TopicInfo> list) {
		topics=list;
		if(topics!=null && topics.size()>0){
			setVisibility(VISIBLE);
			refreshItems();
		}else {
			setVisibility(GONE);
		}
	}

	private void refreshItems(){
		// Scrolls back to the start before every chip is removed and recreated, so the row keeps
		// no offset from older data.
		scrollView.scrollTo(0,0);
		itemsLayout.removeAllViews();
		for (int i = 0; i < topics.size(); i++) {
			final int position=i;
			TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			t.setTextColor(textColor);
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			// The drawable is loaded again for each chip. setBounds is required because
			// setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds
			// already set on the drawable.
			Drawable img1 =  context.getResources()
							.getDrawable(iconRes);
			img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
			t.setBackgroundResource(bgRes);
			t.setCompoundDrawables(img1,null,null,null);
			t.setCompoundDrawablePadding(CommonUtils.scaleByScreenWidth(4));
			t.setLines(1);
			itemParams = new LinearLayout.LayoutParams(
					wrapSize, wrapSize);
			// With the default values, the first chip has 28 on the left, the last has 10 on the
			// left and 28 on the right, and middle chips have 10 on the left. A single chip takes
			// the first branch and gets no right margin.
			if (i == 0) {//左边按钮

				itemParams.setMargins(CommonUtils.scaleByScreenWidth(firstItemMargin), 0, 0, 0);//左间距
			} else if(i==topics.size()-1){//最后一个，右边按钮
				itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemSpacing), 0, CommonUtils.scaleByScreenWidth(containerMargin), 0);
			}else{//中间
				itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemSpacing), 0, 0, 0);
			}
			t.setPadding(CommonUtils.scaleByScreenWidth(firstPadding), 0,
					CommonUtils.scaleByScreenWidth(lastPadding), 0);
			// Concatenating with an empty string turns a null title into the text "null".
			t.setText(""+topics.get(i).title);
			t.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(itemClickListener!=null){
						itemClickListener.onItemClick(position);
					}
					// Read at click time with the captured index, so the uri comes from whatever
					// list topics refers to at that moment.
					String uri = topics.get(position).uri;
					LinkRouter.getInstance().openUrl(context,uri);
				}
			});
			// The touch listener returns false, so the click listener still gets the tap; it only
			// dims the chip to half alpha on press and restores it on release, cancel or outside.
			t.setOnTouchListener(touchListener);
			itemsLayout.addView(t, itemParams);
		}
	}



	private OnTouchListener touchListener=new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getActionMasked();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					v.setAlpha(1f);
					break;
			}
			return false;
		}
	};


	public interface OnItemClickListener{
		void onItemClick(int position);
	}
}
