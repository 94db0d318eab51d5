/*
 * Feeds a list view of theme selections, with one header row at position 0 ahead of the items, so
 * each list position p above zero shows items.get(p - 1). The header is either a cover view bound
 * to the first item's theme (view mode 0) or a plain spacer image. Filter items get a fresh
 * FilterItemView on every call, while other items reuse or create a MaterialItemView set up from
 * the adapter's display flags and its bitmap loader. The cover view takes its picture from a
 * resource, a file, or a remote load through one download listener that the adapter keeps, and
 * release() detaches that listener and clears the bitmap loader.
 */
package cn.garmevio.materialmgr2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dalvatra.BitmapLoader;
import app.dalvatra.ThemeSelection;

import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;

import cn.garmevio.wellaro.FilterItemView;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ThemeRes;

import com.elnenor.zaldeZo.R;

import java.io.FileInputStream;
import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter
{
	private Context                        context;
	private ArrayList<ThemeSelection>      items;
	private int                            itemWidth;
	private int                            itemHeight;
	/**
	 * Mode 0 makes the header a theme cover and any other value makes it a spacer image; mode 1
	 * also gives item rows a list background.
	 */
	private int                            viewMode    = 1;
	private MaterialItemView.ItemCallback itemCallback;
	private FilterItemView.OnFilterItemClickListener filterListener;
	private boolean                        editable    = false;
	private boolean                        selectable  = false;	// 锁状态
	private boolean                        showMark    = false;	// 打勾状态
	private boolean                        showLabel   = false;	// 右上角标签状态
	private boolean                        showText    = true;		// 是否显示名称
	/**
	 * Handed to every MaterialItemView row and set to null by release().
	 */
	private BitmapLoader imageCache;
	
	public MaterialAdapter(Context context, int w, int h)
	{
		this.context = context;
		itemWidth = w;
		itemHeight = h;

		imageCache = new BitmapLoader();
		imageCache.setMaxPending(50);
	}

	/**
	 释放
	 */
	public void release()
	{
		// Once the field is null, a later loadPicture call builds a new listener.
		if(loadTask != null)
		{
			loadTask.detach();
			loadTask = null;
		}
		if(imageCache != null)
		{
			imageCache.clear(true);
			imageCache = null;
		}
		itemCallback = null;
	}

	/**
	 是否显示文字
	 */
	public void setShowText(boolean show)
	{
		showText = show;
	}

	/**
	 设置是否显示角标
	 */
	public void setShowLabel(boolean show)
	{
		showLabel = show;
	}

	/**
	 * 设置可编辑
	 */
	public void setEditable(boolean b)
	{
		editable = b;
	}

	/**
	 * 设置上锁选中
	 */
	public void setSelectable(boolean b)
	{
		selectable = b;
	}

	/**
	 * 设置显示选中框
	 */
	public void setShowMark(boolean b)
	{
		showMark = b;
	}

	public void setViewMode(int mode)
	{
		viewMode = mode;
	}
	
	public void setItemCallback(MaterialItemView.ItemCallback callback)
	{
		itemCallback = callback;
	}

	public void setFilterListener(FilterItemView.OnFilterItemClickListener listener)
	{
		filterListener = listener;
	}
	
	public void setItems(ArrayList<ThemeSelection> themes)
	{
		items = themes;
	}

	@Override
	public int getCount()
	{
		// Adds one row for the header, so 3 items give a count of 4; with no list set there are no
		// rows at all, header included.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public Object getItem(int pos)
	{
		// Positions are shifted by the header, so position 1 maps to index 0.
		return items != null ? items.get(pos - 1) : null;
	}

	@Override
	public long getItemId(int pos)
	{
		// Ids use the same shift: position 1 has id 0 and the header gets -1.
		return pos - 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int pos)
	{
		// Type 0 only at position 0, so a header view is never recycled into an item row or the
		// reverse; filter and material rows share type 1.
		return pos == 0 ? 0 : 1;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		View result = convertView;
		
		if(getItemViewType(pos) == 0)
		{
			// In cover mode the cover is filled from the first item's theme, and it stays unbound
			// while the list is empty.
			if(viewMode == 0)
			{
				if(result == null)
				{
					result = new ThemeCoverView(context);
				}
				if(items != null && items.size() > 0)
				{
					result.setTag("title");
					((ThemeCoverView)result).bindData(items.get(0).theme);
				}
			}
			else
			{
				// The spacer header only sets a minimum height of 96 scaled units and is tagged
				// "top".
				if(result == null)
				{
					result = new ImageView(context);
					((ImageView)result).setMinimumHeight(ScreenUtils.scale(96));
					result.setTag("top");
				}
			}
		}
		else
		{
			//滤镜
			if(items.get(pos - 1).type == ResType.FILTER)
			{
				// Filter rows ignore convertView and always build a new view, so they never
				// inherit state from a recycled row.
				ThemeSelection obj = items.get(pos - 1);
				FilterItemView itemView = new FilterItemView(context);
				itemView.bindMaterial(obj , selectable , itemCallback);
				itemView.updateState(obj.sizeLimit , obj.position);
				itemView.setOnFilterItemClick(filterListener);
				// The item records its own list index, and the view is tagged with the same index.
				obj.offset = pos - 1;
				itemView.setTag(pos - 1);
				result = itemView;
			}
			else
			{
				// a filter row's view comes back for recycling too: it is no MaterialItemView
				if(!(result instanceof MaterialItemView))
				{
					result = new MaterialItemView(context, itemWidth, itemHeight);
				}
				//前面插入标题，所以要减1
				if(items != null)
				{
					if(viewMode == 1)
					{
						result.setBackgroundResource(R.drawable.mgr_list_bk);
					}
					MaterialItemView itemView = (MaterialItemView)result;
					itemView.setOnBaseItemCallback(itemCallback);
					// Every flag is applied again on each call, because a recycled view still
					// carries the previous row's settings.
					itemView.setLockVisible(selectable);
					itemView.setInteractive(showLabel);
					itemView.setCheckMode(showMark);
					itemView.setExpandable(editable);
					itemView.setResourceSource(imageCache);
					itemView.setSelectable(showText);
					
					// As with filters, the item records its list index and the view carries it as
					// its tag.
					ThemeSelection obj = items.get(pos - 1);
					obj.offset = pos - 1;
					result.setTag(pos - 1);
					
					((MaterialItemView)result).bind(obj);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * One listener per adapter, shared by every cover view and created on the first remote load;
	 * release() detaches and drops it.
	 */
	private MaterialHelper.ResDownloadListener loadTask = null;
	
	class ThemeCoverView extends FrameLayout
	{
		ImageView thumb;
		TextView title;
		ProgressBar loading;
		
		private int padding;
		private int thumbWidth;
		private int thumbHeight;
		private int titleHeight;
		
		public ThemeCoverView(Context context)
		{
			super(context);
			// Called before the screen sizes below are read.
			ScreenUtils.init(context);
			
			setPadding(0, 0, 0, ScreenUtils.scale(10));
			
			// Horizontal title inset as a fraction of screen width; a 1080 px screen gives 42 px.
			padding = (int)(ScreenUtils.screenWidth * 0.03888889F);
			// Title bar height as a fraction of screen height; a 1920 px screen gives 147 px.
			titleHeight = (int)(ScreenUtils.screenHeight * 0.0765625F);
			thumbWidth = ScreenUtils.screenWidth;

			setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.screenWidth, AbsListView.LayoutParams.WRAP_CONTENT));

			thumb = new ImageView(getContext());
			thumb.setBackgroundColor(0xff000000);
			thumb.setScaleType(ImageView.ScaleType.FIT_START);
			LayoutParams params = new LayoutParams(thumbWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			thumb.setLayoutParams(params);
			addView(thumb);

			title = new TextView(getContext());
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setPadding(padding, 0, 0, 0);
			title.setTextColor(0xD8000000);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LayoutParams params2 = new LayoutParams(ScreenUtils.screenWidth, titleHeight);
			// The title sits at the bottom edge, over the lower part of the thumbnail.
			params2.gravity = Gravity.BOTTOM;
			title.setLayoutParams(params2);
			addView(title);

			loading = new ProgressBar(getContext());
			loading.setVisibility(View.GONE);
			LayoutParams params3 = new LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			params3.gravity = Gravity.CENTER;
			loading.setLayoutParams(params3);
			addView(loading);
		}
		
		private void showBitmap(Bitmap bitmap)
		{
			if(bitmap != null)
			{
				// Height follows the picture's aspect ratio at full thumb width: a 540 x 300
				// bitmap with thumbWidth 1080 gives a ratio of 0.5556 and a thumbHeight of 600.
				float ratio = (float)bitmap.getHeight() / bitmap.getWidth();
				thumbHeight = (int)(ratio * thumbWidth);
				
				// A bitmap at least as wide as the thumb is shown as it is, with layout params
				// sized to thumbWidth x thumbHeight.
				if(thumbWidth <= bitmap.getWidth())
				{
					LayoutParams params = new LayoutParams(thumbWidth, thumbHeight);
					thumb.setLayoutParams(params);
					thumb.setImageBitmap(bitmap);
				}
				else
				{
					// A narrower bitmap, such as the 540-wide one above, is redrawn into a new
					// ARGB_8888 bitmap of thumbWidth x thumbHeight, and the original is recycled,
					// so callers must not use it afterwards.
					Bitmap temp = BitmapUtils2.transform(bitmap, 0, 0, 256, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
					bitmap.recycle();
					thumb.setImageBitmap(temp);
				}
				
			}
		}
		
		public void bindData(final ThemeRes res)
		{
			if(res == null)
			{
				return;
			}
			// m_type picks how m_pic is read: 1 as a drawable resource id, 2 as a file path, 4
			// through a remote load; any other type shows only the title.
			if(res.m_type == 1 && res.m_pic != null)
			{
				Bitmap bkBitmap = BitmapFactory.decodeResource(getResources(), (Integer)res.m_pic);
				showBitmap(bkBitmap);
			}
			if(res.m_type == 2 && res.m_pic != null)
			{
				Bitmap bkBitmap = BitmapFactory.decodeFile((String)res.m_pic);
				showBitmap(bkBitmap);
			}
			// For remote pictures the spinner is shown until the first progress callback arrives.
			if(res.m_type == 4)
			{
				// the progress bar is removed once a remote picture has been loaded
				if(loading != null)
				{
					loading.setVisibility(View.VISIBLE);
				}
				loadPicture(res);
			}
			// The title is set for every type, including when no picture could be decoded.
			title.setText(res.m_detail);
		}
		
		public void loadPicture(final ThemeRes res)
		{
			// Built once, then reused for every cover and every later request.
			if(loadTask == null)
			{
				loadTask = new MaterialHelper.ResDownloadListener(new MaterialHelper.ResCallback()
				{
					@Override
					public void onFinish(int requestId, BaseResource[] result)
					{
						
					}
					
					@Override
					public void onError(int requestId, BaseResource[] resList, int errCode)
					{
						
					}
					
					@Override
					public void onProgress(int requestId, BaseResource resLoad)
					{
						// Only this callback acts: it decodes the file at the path stored in the
						// loaded resource's m_pic and shows it.
						FileInputStream fis = null;
						Bitmap bmp = null;
						try
						{
							fis = new FileInputStream((String)((ThemeRes)resLoad).m_pic);
							bmp = BitmapFactory.decodeStream(fis);
							// The stream is closed before display; on any failure it is closed in
							// the catch and no picture is shown.
							fis.close();
							ThemeCoverView.this.showBitmap(bmp);
						}
						catch(Exception e)
						{
							if(fis != null)
							{
								try
								{
									fis.close();
								}
								catch(Exception e2)
								{
									
								}
							}
						}
						// Runs whether or not decoding worked, so a failed load still hides the
						// spinner.
						if(loading != null)
						{
							loading.setVisibility(View.GONE);
							removeView(loading);
							loading = null;
						}
					}
					
					@Override
					public void onSuccess(int requestId, BaseResource[] result)
					{
						
					}
					
					@Override
					public void onStart(int requestId, BaseResource res)
					{
						
					}
				});
			}
			// Requests the resource with the shared listener; the picture arrives through
			// onProgress above.
			ResourceCache2.getInstance().loadRes(res, loadTask);
		}
		
	}
	
	
}
