/*
 * Image carousel that shows bitmaps in a horizontal RecyclerView with a row of indicator dots over
 * it. One Handler runnable advances currentPosition every autoScrollInterval ms, wraps to the
 * first image and reschedules itself. Touch events are all taken by this layout, and a horizontal
 * drag past 50 dp moves one page and stops auto-scroll until the finger lifts. currentPosition and
 * selectedDot link the scroll target to the highlighted dot. setImageRes must fill bitmaps and
 * dots before the first auto-scroll fires.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;

public class GalleryView extends RelativeLayout
{
	Handler handler = new Handler();
	ArrayList<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Index of the page last scrolled to. It also picks which dot updateDots lights.
	 */
	int currentPosition = 0;
	RecyclerView recyclerView;
	SlowScrollLayoutManager layoutManager;
	RecyclerAdapter adapter;
	ArrayList<View> dots = new ArrayList<>();
	LinearLayout dotContainer;
	/**
	 * True from ACTION_DOWN until one page change happens, so a single drag moves at most one
	 * page.
	 */
	boolean touching = false;
	int touchDownX;
	int imageWidth;
	int autoScrollInterval = 3000;
	/**
	 * Index of the dot now lit. updateDots grays it before it lights currentPosition.
	 */
	int selectedDot = 0;
	Runnable autoScrollTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Wraps after the last image. With 3 images the sequence runs 0, 1, 2, 0.
			currentPosition++;
			if (currentPosition >= bitmaps.size())
				currentPosition = 0;
			recyclerView.smoothScrollToPosition(currentPosition);
			// The task posts itself again, so auto-scroll keeps going until removeCallbacks clears
			// it.
			handler.postDelayed(autoScrollTask, autoScrollInterval);
			updateDots();
		}
	};
	private View.OnTouchListener touchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();
			int eventX = (int)event.getX();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					// Cancelling the pending task stops auto-scroll while the finger is down.
					handler.removeCallbacks(autoScrollTask);
					touching = true;
					touchDownX = eventX;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touching)
					{
						int deltaX = eventX - touchDownX;
						// A drag more than 50 dp to the right goes back a page and one more than
						// 50 dp to the left goes forward. currentPosition is changed first and the
						// scroll methods clamp it.
						if (deltaX > CommonUtils.dpToPx(50))
						{
							scrollToPrevPage(--currentPosition);
							touching = false;
						}
						else if (deltaX < -CommonUtils.dpToPx(50))
						{
							scrollToNextPage(++currentPosition);
							touching = false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Auto-scroll resumes one full interval after the finger lifts.
					handler.postDelayed(autoScrollTask, autoScrollInterval);
					break;
			}
			return true;
		}
	};

	public GalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing first keeps a single pending copy, because initView already posted one at
		// construction.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 5000);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	private void addDots()
	{
		for (int i = 0; i < bitmaps.size(); i++)
		{
			// Each dot is 10 scaled units square. Every dot after the first gets a 10-unit left
			// gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(10), CommonUtils.scaleByScreenWidth(10));
			if (i > 0)
				params.leftMargin = CommonUtils.scaleByScreenWidth(10);
			View view = new View(getContext());
			if (i == 0)
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.intro_page_dot_light));
			else
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.intro_page_dot_gray));
			// With one image the dot has no background, so the indicator shows nothing.
			if (bitmaps.size() == 1)
				view.setBackgroundDrawable(null);
			dotContainer.addView(view, params);
			dots.add(view);
		}
	}

	private Bitmap loadScaledBitmap(int resId)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		// imageWidth is set to the screen short side in initView. The bitmap's own width is used
		// only when that value is 0 or less.
		if (imageWidth <= 0)
			imageWidth = bitmap.getWidth();
		Bitmap cropBitmap;
		if (!CommonUtils.isTallScreen())
		{
			// The crop starts below the status bar and uses the smaller of imageWidth and the
			// bitmap width. On screens that are not tall the navigation bar height is also
			// removed. For example, a 1920 px bitmap with a 60 px status bar and a 120 px nav bar
			// gives y 60 and height 1740.
			cropBitmap = Bitmap.createBitmap(bitmap, 0, CommonUtils.getStatusBarHeight(getContext()),
					imageWidth > bitmap.getWidth() ? bitmap.getWidth() : imageWidth,
					bitmap.getHeight() - (CommonUtils.getStatusBarHeight(getContext()) + CommonUtils.getNavigationBarHeight(getContext())));
		}
		else
		{
			// On tall screens only the status bar is removed, so with the same numbers the height
			// is 1860 and y + height reaches the bitmap's 1920.
			cropBitmap = Bitmap.createBitmap(bitmap, 0, CommonUtils.getStatusBarHeight(getContext()),
					imageWidth > bitmap.getWidth() ? bitmap.getWidth() : imageWidth,
					bitmap.getHeight() - CommonUtils.getStatusBarHeight(getContext()));
		}
		return cropBitmap;
	}

	private void initView()
	{
		// All gestures run through touchListener. onInterceptTouchEvent returns true, so the
		// RecyclerView never gets touches of its own.
		setOnTouchListener(touchListener);
		setBackgroundColor(0xfff0f0f0);
		recyclerView = new RecyclerView(getContext());
		layoutManager = new SlowScrollLayoutManager(getContext());
		// This replaces the default 0.03 with a density-scaled speed before any scroll runs.
		layoutManager.updateScrollSpeed();
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new RecyclerAdapter();
		recyclerView.setAdapter(adapter);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(recyclerView, params);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.bottomMargin = CommonUtils.scaleByScreenWidth(256);
		dotContainer = new LinearLayout(getContext());
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(dotContainer, params);
		// Set before any setImageRes call, so loadScaledBitmap crops to the screen's short side.
		imageWidth = CommonUtils.screenShortSide;
		// The first auto-scroll is scheduled 5 s after construction.
		handler.postDelayed(autoScrollTask, 5000);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}

	private void scrollToNextPage(int position)
	{
		// Called after currentPosition was already incremented. With 3 images and position 3 it
		// clamps back to 2 and does not scroll.
		if (position >= bitmaps.size())
		{
			currentPosition = bitmaps.size() - 1;
			return;
		}
		recyclerView.smoothScrollToPosition(position);
		updateDots();
	}

	private void scrollToPrevPage(int position)
	{
		// Going back from 0 gives -1, which is reset to 0 with no scroll.
		if (position < 0)
		{
			currentPosition = 0;
			return;
		}
		recyclerView.smoothScrollToPosition(position);
		updateDots();
	}

	public void setDotVisible(boolean visible)
	{
		if (visible)
			dotContainer.setVisibility(VISIBLE);
		else
			dotContainer.setVisibility(GONE);
	}

	/**
	 * Each call appends images and rebuilds the dots, one for every bitmap held, earlier ones
	 * included. The first auto-scroll runs 5 s after construction or attach and indexes dots, so
	 * at least one image must be set by then.
	 */
	public void setImageRes(ArrayList<Integer> imageRes)
	{
		for (int i = 0; i < imageRes.size(); i++)
		{
			bitmaps.add(loadScaledBitmap(imageRes.get(i)));
		}
		adapter.notifyDataSetChanged();
		dotContainer.removeAllViews();
		dots.clear();
		selectedDot = 0;
		addDots();
	}

	private void updateDots()
	{
		// The order matters. The old dot is grayed before the new one is lit, so when both indices
		// match the dot ends up lit.
		dots.get(selectedDot).setBackgroundResource(R.drawable.intro_page_dot_gray);
		dots.get(currentPosition).setBackgroundResource(R.drawable.intro_page_dot_light);
		selectedDot = currentPosition;
	}

	class SlowScrollLayoutManager extends LinearLayoutManager
	{
		private float scrollSpeed = 0.03f; // 每像素滚动的毫秒
		private Context context;

		public SlowScrollLayoutManager(Context context)
		{
			super(context);
			this.context = context;
		}

		public void updateScrollSpeed()
		{
			// The speed is multiplied by density here and divided by it again in
			// calculateSpeedPerPixel. Each pixel then costs 0.15 ms on any screen, so 1080 px
			// works out to about 162 ms.
			scrollSpeed = 0.15f * context.getResources().getDisplayMetrics().density;
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
		{
			RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext())
			{
				@Override
				protected float calculateSpeedPerPixel(android.util.DisplayMetrics displayMetrics)
				{
					return scrollSpeed / displayMetrics.density;
				}

				@Override
				public PointF computeScrollVectorForPosition(int targetPosition)
				{
					// Passes the direction lookup to LinearLayoutManager, so the scroller knows
					// which way to move toward the target.
					return SlowScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
				}
			};
			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}

	}

	class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>
	{
		@NonNull
		@Override
		public GalleryView.RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
		{
			// Each item is a full-size ImageView that MyViewHolder sets to CENTER_CROP.
			View view = new ImageView(getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			MyViewHolder viewHolder = new MyViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(@NonNull GalleryView.RecyclerAdapter.MyViewHolder myViewHolder, int i)
		{
			myViewHolder.imageView.setImageBitmap(bitmaps.get(i % bitmaps.size()));
		}

		@Override
		public int getItemCount()
		{
			// One item per held bitmap. With no bitmaps the list is empty.
			return bitmaps.size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder
		{
			ImageView imageView;

			public MyViewHolder(@NonNull View itemView)
			{
				super(itemView);
				imageView = (ImageView)itemView;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}
}
