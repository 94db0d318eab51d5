/*
 * Wraps an ImgScroller with a cover image, a bottom strip and a row of page dots, and passes most
 * settings on to the scroller. setImages hands the paths to the scroller and draws the dots with
 * the first one selected; after that, each switch reported by the scroller redraws the dots for
 * the new index. Clicks on the scroller are re-sent with this holder as the clicked view.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class ImgScrollerHolder extends FrameLayout 
{
	static public interface ImageSwitchCallback  //圆点下标变化回调
	{
		
	}
	
	private ImgScroller scroller;
	private View.OnClickListener clickListener;
	private ArrayList<String> imageUrls;
	private LinearLayout dotsLayout;
	/**
	 * Drawable resources for unselected and selected dots, fixed in the constructor.
	 */
	private int dotNormalRes;
	private int dotSelectedRes;
	private ImageView coverImage;
	private View bottomBar;

	public ImgScrollerHolder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.imageUrls = new ArrayList<String>();
		this.dotNormalRes = R.drawable.framework_dot_gray2;
		this.dotSelectedRes = R.drawable.framework_dot_light2;
		initViews(context);
	}
	
	/**
	 * Children stack in the order they are added: the scroller at the bottom, then the full-size
	 * cover, then the strip at the bottom edge, whose height comes from
	 * CommonUtils.scaleByScreenWidth(100). The dots go on top, centered horizontally above a 125
	 * dp bottom margin.
	 */
	private void initViews(Context context)
	{
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.scroller = new ImgScroller(context);
		this.scroller.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addView(this.scroller, flp);
		
		flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.coverImage = new ImageView(context);
		this.coverImage.setBackgroundResource(R.drawable.framework_cancel2_btn_over);
		this.addView(this.coverImage, flp);
		
		flp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(100));
		flp.gravity = Gravity.BOTTOM;
		this.bottomBar = new View(context);
		this.addView(this.bottomBar, flp);
		
		flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		flp.bottomMargin = CommonUtils.dpToPx(125);
		this.dotsLayout = new LinearLayout(context);
		this.dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(this.dotsLayout, flp);
		
		// Keeps the dots in step with swipes and other switches made in the scroller.
		this.scroller.setOnImageSwitchListener(new ImgScroller.ImageSwitchListener()
		{
			public void onImageSwitched(int count, int curIndex)
			{
				ImgScrollerHolder.this.refreshDots(count, curIndex);
			}
		});
	}
	
	/**
	 * Rebuilds every dot view on each call; with zero or one image no dots are shown. An index
	 * past the end is clamped to the last dot, so count 3 and index 5 select dot 2.
	 */
	private void refreshDots(int count, int curIndex)
	{
		this.dotsLayout.removeAllViews();
		
		if(count > 1)
		{
			if(curIndex >= count)
				curIndex = count - 1;
			
			for(int i = 0; i < count; i++)
			{
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				if(i > 0)
					llp.leftMargin = CommonUtils.scaleByScreenWidth(10);
				
				ImageView img = new ImageView(this.getContext());
				img.setScaleType(ImageView.ScaleType.CENTER);
				
				if(i != curIndex)
					img.setImageResource(this.dotNormalRes);
				else
					img.setImageResource(this.dotSelectedRes);
				
				this.dotsLayout.addView(img, llp);
			}
		}
	}
	
	//=========================接口函数============================
	
	public void setAniDuration(int duration)//Unit: ms 设置图片滑动动画时长
	{
		this.scroller.setAniDuration(duration);
	}
	
	public void setDotsBottomMargin(int margin)  //设置下标底边距
	{
		if(this.dotsLayout != null)
		{
			// Takes the margin in dp, like setDotsLocation, and changes the existing params
			// object.
			LayoutParams flp = (LayoutParams) this.dotsLayout.getLayoutParams();
			flp.bottomMargin = CommonUtils.dpToPx(margin);
		}
	}
	
	public void setDotsLocation(int bottom)  //设置底边距
	{
		// Unlike setDotsBottomMargin, this calls setLayoutParams, which requests a new layout.
		LayoutParams params = (LayoutParams) this.dotsLayout.getLayoutParams();
		params.bottomMargin = CommonUtils.dpToPx(bottom);
		this.dotsLayout.setLayoutParams(params);
	}
	
	public void setImageSwitchListener(ImgScrollerHolder.ImageSwitchCallback callback)
	{
	}
	
	public void setImages(String[] urls)  //网路或本地路径
	{
		if(urls == null)
			return;
		
		this.scroller.setImages(urls);
		// One dot per array entry, with the first dot selected.
		this.refreshDots(urls.length, 0);
	}
	
	public void setImgSize(int size)  //设置轮播图片的像素尺寸
	{
		if(this.scroller!= null)
		{
			this.scroller.setImgSize(size);
		}
	}	
	
	public void setInterval(int mills)  //设置图片自动切换时间
	{
		this.scroller.setInterval(mills);
	}
	
	public void setIsScoll(boolean bScroll)
	{
		this.scroller.setIsScoll(bScroll);
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		// The wrapper reads the stored listener at click time and passes this holder, not the
		// inner scroller, as the view.
		this.clickListener = listener;
		this.scroller.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(ImgScrollerHolder.this.clickListener != null)
					ImgScrollerHolder.this.clickListener.onClick(ImgScrollerHolder.this);
			}
		});
	}
	
	public void setProcessBar(boolean bIsShow)//进度条显示
	{
		this.scroller.setProcessBar(bIsShow);
	}

	/**
	 * Shows or hides the full-size cover image laid over the scroller.
	 */
	public void setRoundCover(boolean asCover)  //设置覆盖图片是否显示
	{
		if(asCover)
			this.coverImage.setVisibility(View.VISIBLE);
		else
			this.coverImage.setVisibility(View.GONE);
	}
}
