/*
 * Shows one image at a time from a list of URLs or local paths, switching to the next or previous
 * one on a horizontal swipe of more than 20 dp with a snapshot slide animation. setImages fills
 * the source list and asks getImageBitmap for the current bitmap. When the small in-memory byte
 * cache has no entry, the current and next sources are queued for loading and a resolver thread is
 * started. The resolver claims sources one by one, gets local files for URLs through fileCache,
 * and re-queues those at the current or next index. The loader thread decodes queued local files
 * and posts each result to the main thread, where showBitmap caches it and displays it only if it
 * matches curIndex. The source list, the cache and the queue are shared with these threads; the
 * queue and cache change only inside synchronized blocks on themselves, and setImages and the
 * resolver lock the source list.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.imagecache.FileCache;
import app.util2.BitmapUtils;
import app.util2.CommonUtils;

/**
 * 左右滑动选择图片的控件
 */
public class ImgScroller extends FrameLayout 
{
	/**
	 * One cache entry: the compressed bytes of a decoded bitmap, matched to its source by
	 * reference identity, not by URL or path.
	 */
	private class CachedBitmap
	{
		public ImgScroller.ImageSource source;
		public byte[] data;
	}
	
	/**
	 * A request to decode the local file of source; index is the position in images when queued,
	 * and it is compared with curIndex after decoding to decide whether to show the result.
	 */
	static private class LoadTask
	{
		public ImgScroller.ImageSource source;
		public int index;
	}
	
	/**
	 * Called after showNext or showPrevious with the list size and the new zero-based index.
	 */
	static public interface ImageSwitchListener
	{
		void onImageSwitched(int count, int curIndex);
	}
	
	/**
	 * One entry of images: setImages sets either url or localPath, and the resolver fills
	 * localPath for URLs. The resolver sets busy when it claims an entry and skips busy ones, so
	 * each source is handled by one pass only.
	 */
	private class ImageSource
	{
		public String url;
		public String localPath;
		public boolean busy = false;
	}	
	
	private ProgressBar progressBar;
	/**
	 * Applied to both the slide-out and slide-in translations.
	 */
	int animDuration = 300;  //动画时长
	private ArrayList<ImgScroller.ImageSource> images; //图片资源列表
	/**
	 * Target size passed to BitmapUtils.decodeSampled when the loader decodes a local file;
	 * changing it affects only later decodes.
	 */
	private int imageSize = 640;
	/**
	 * Zero-based index of the shown source; showNext and showPrevious wrap it modulo the list
	 * size.
	 */
	private int curIndex = 0;
	private FileCache fileCache;
	private boolean autoPlay = false;  //自动轮播开关
	private int intervalMillis = 4000;  //轮播时间
	private Handler handler;
	private FrameLayout container;
	private ImageView imageView; //正在显示的图片控件
	private ImageView slideImage;  //过渡动画控件
	private View.OnClickListener clickListener;	  //给view设置的单击监听
	private ImgScroller.ImageSwitchListener switchListener;
	private boolean disallowIntercept = false;  //父级是否可以拦截子view事件的开关
	private boolean showProgress = true;  //进度条开关
	private ArrayList<ImgScroller.CachedBitmap> bitmapCache;//图片缓存
	/**
	 * resolving and loading are true while the matching worker thread runs; startResolving and
	 * enqueueLoad start a thread only when the flag is false. stopped makes both worker loops
	 * exit.
	 */
	private boolean resolving = false;
	private boolean stopped = false;
	private boolean loading = false;
	private ArrayList<ImgScroller.LoadTask> loadQueue;	

	/**
	 * Both constructors build the same lists, handler and file cache before initViews. The
	 * no-argument Handler binds to the constructing thread's looper and runs the auto-play
	 * callbacks.
	 */
	public ImgScroller(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.images = new ArrayList<ImgScroller.ImageSource>();
		this.handler = new Handler();
		this.fileCache = new FileCache();
		this.bitmapCache = new ArrayList<ImgScroller.CachedBitmap>();
		this.loadQueue = new ArrayList<ImgScroller.LoadTask>();
		
		initViews(context);
	}
	
	public ImgScroller(Context context)
	{
		super(context);
		
		this.images = new ArrayList<ImgScroller.ImageSource>();
		this.handler = new Handler();
		this.fileCache = new FileCache();
		this.bitmapCache = new ArrayList<ImgScroller.CachedBitmap>();
		this.loadQueue = new ArrayList<ImgScroller.LoadTask>();
		
		initViews(context);
	}
	
	
	//===========================自定义函数===========================
	
	@SuppressWarnings("deprecation")
	private void  animateSlide(boolean direction)  //滑动切换动画
	{
		// With swiping off, the image still changes, but without animation.
		if(!this.scrollable)
			return;
		
		int width = this.container.getWidth();
		int height = this.container.getHeight();
		
		if(width>0 && height>0)
		{
			// Snapshots the container before the caller swaps the bitmap, so slideImage carries
			// the old picture out while the container brings the new one in.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			if(bitmap == null)
				return;
			
			Canvas canvas = new Canvas(bitmap);		
			this.container.draw(canvas);
			this.slideImage.setImageBitmap(bitmap);
			this.slideImage.setVisibility(View.VISIBLE);
			
			// true (next) moves the old picture left and brings the new one in from the right;
			// false mirrors both. E.g. width 1080 going next: the snapshot moves 0 to -1080 and
			// the container moves 1080 to 0.
			if(!direction)
				width = -width;
			
			AnimationSet animSet1 = new AnimationSet(true);
			
			Animation anim = new TranslateAnimation(0.0f, -width, 0.0f, 0.0f);
			
			anim.setDuration(this.animDuration);
			// No fill, so both views return to their layout positions when the animation ends.
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			anim.setInterpolator(new AccelerateInterpolator(0.5f));
			
			animSet1.addAnimation(anim);
			
			//滑出
			this.slideImage.startAnimation(animSet1);
			
			animSet1.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationEnd(Animation animation)
				{
					
				}
					
				public void onAnimationRepeat(Animation animation)
				{
					
				}
					
				public void onAnimationStart(Animation animation)
				{
					
				}
			});
			
			AnimationSet animSet2=new AnimationSet(true);
			
			anim = new TranslateAnimation(width, 0.0f, 0.0f, 0.0f);
			anim.setDuration(this.animDuration);
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			anim.setInterpolator(new AccelerateInterpolator(0.5f));
			
			animSet2.addAnimation(anim);
			
			//滑入
			animSet2.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation){
					// slideImage lies above the container, so it must be hidden once the new image
					// is in place or it would keep covering it.
					slideImage.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation){

				}

				public void onAnimationStart(Animation animation){

				}
			});
			
			this.container.startAnimation(animSet2);
		}
	}
	
	/**
	 * Finds source by reference and decodes a new Bitmap from its bytes. It returns null for a
	 * null source or a miss; a decode exception is logged and the scan goes on.
	 */
	private Bitmap decodeCachedBitmap(ImgScroller.ImageSource source)  //读取缓存中的bitmap
	{
		if(source == null)
			return null;	

		synchronized(this.bitmapCache)
		{
			for(int i = 0; i < this.bitmapCache.size(); i++)
			{
				try
				{
					ImgScroller.CachedBitmap cached = this.bitmapCache.get(i);

					if(cached.source == source)
					{
						if(cached.data != null)
							return BitmapFactory.decodeByteArray(cached.data, 0, cached.data.length);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Builds the layers: the container holds the progress bar under the image view, and slideImage
	 * is added to this frame above the container. The progress bar is added first, so it shows
	 * through until a bitmap is set. Swipes are read by the touch listener on the container.
	 */
	private void initViews(Context context)  //初始化控件及监听器
	{
		setBackgroundColor(0xffe5e5e5);
		LayoutParams flp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.container = new FrameLayout(context);
		this.addView(this.container, flp1);
		this.container.setClickable(true);
		this.container.setOnTouchListener(this.touchListener);
		
		//配置进度条
		LayoutParams fl =  new LayoutParams(CommonUtils.scaleByScreenWidth(30), CommonUtils.scaleByScreenWidth(30));
		fl.gravity = Gravity.CENTER;
		progressBar = new ProgressBar(context);
		container.addView(progressBar,fl);
		
		//配置图片显示View
		flp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.imageView = new ImageView(context);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.container.addView(this.imageView, flp1);
		
		//配置动画View
		flp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.slideImage = new ImageView(context);
		this.addView(this.slideImage, flp1);
	}
	
	private boolean isUrl(String url)  //判斷图片地址是否为url
	{
		return url.startsWith("http://") || url.startsWith("https://");
	}
	
	/**
	 * Runs on the main thread from the loader. Every result is cached, but it is shown only if
	 * index still equals curIndex, so a load that finishes after the user swiped away stays off
	 * screen.
	 */
	private void showBitmap(Bitmap bitmap, ImgScroller.ImageSource source, int index)  //显示bitmap并缓存
	{
		cacheBitmap(bitmap, source);
		
		if(index == this.curIndex)  //显示正在播放的图片
			this.imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Compression runs before the lock. The cache keeps at most three sources, and a source
	 * already present keeps its old entry. When the cache is full, the oldest entry goes first:
	 * [A,B,C] plus D gives [B,C,D].
	 */
	private void cacheBitmap(Bitmap bitmap, ImgScroller.ImageSource source)  //bitmap缓存
	{
		if(bitmap == null || source == null)
			return;
		
		ImgScroller.CachedBitmap cached = new ImgScroller.CachedBitmap();
		cached.source = source;
		cached.data = BitmapUtils.compressToJpeg(bitmap, 90);
		
		if(cached.data == null)
			return;

		synchronized(this.bitmapCache)
		{
			for(int i = 0; i < this.bitmapCache.size(); i++)
			{
				ImgScroller.CachedBitmap item = this.bitmapCache.get(i);
				
				if(item.source == cached.source)
					return;
			}
			
			if(this.bitmapCache.size() >= 3)
				this.bitmapCache.remove(0);
			
			this.bitmapCache.add(cached);
		}
	}
	
	private void startResolving()  //为轮播准备文件缓存解析线程
	{
		if(!this.resolving)
		{
			this.resolving = true;
			(new Thread(this.resolveRunnable)).start();
		}
	}	
	
	@SuppressWarnings("deprecation")
	private Bitmap getImageBitmap()  //获取当前播放的bitmap图片，并缓存
	{
		// An empty list or an out-of-range index gives null, which clears the image view.
		if(this.curIndex >= 0 && this.curIndex < this.images.size())
		{
			ImgScroller.ImageSource source = this.images.get(this.curIndex);
			
			if(source != null)
			{
				Bitmap bitmap = decodeCachedBitmap(source);

				// On a miss the current source is queued before the next one, so the loader
				// decodes it first; the returned null leaves the view empty until the loader posts
				// a bitmap.
				if(bitmap == null)
				{
					enqueueLoad(source, this.curIndex);
					preloadNext();
					startResolving();
				}
				
				return bitmap;
			}
		}
		
		return null;
	}
	
	private void preloadNext()  //图片加载
	{
		// Wraps to 0 after the last image. With one image this is the current source again, and
		// enqueueLoad replaces its earlier task.
		int nextIndex = (this.curIndex + 1) % this.images.size();
		enqueueLoad(this.images.get(nextIndex), nextIndex);
	}
	
	/**
	 * Takes tasks in FIFO order. A task whose source has no localPath yet is dropped; once the
	 * resolver has its file, it re-queues that source if it is current or next. Decoded bitmaps
	 * are posted to the main looper because the views may only be touched there.
	 */
	private Runnable loadRunnable = new Runnable()  //轮播过程中的图片加载
	{
		public void run()
		{
			while(ImgScroller.this.loadQueue.size() > 0)
			{
				ImgScroller.LoadTask task;
				
				synchronized(ImgScroller.this.loadQueue)
				{
					task = ImgScroller.this.loadQueue.get(0);
					ImgScroller.this.loadQueue.remove(0);
				}
				
				if(task == null)
					continue;
				
				String localPath = task.source.localPath;
				
				if(localPath != null)
				{
					final Bitmap bitmap = BitmapUtils.decodeSampled(localPath, ImgScroller.this.imageSize, false);
					final ImgScroller.ImageSource source = task.source;
					final int index = task.index;
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable()
					{
						public void run()
						{
							ImgScroller.this.showBitmap(bitmap, source, index);
						}
					});
				}
				
				// Once stopped is set, the loop ends after the current task even if tasks remain.
				if(ImgScroller.this.stopped)
					break;
			}
			
			ImgScroller.this.loading = false;
		}
	};
	
	/**
	 * The queue holds at most three tasks, one per source. A task for the same source is moved to
	 * the end, and when the queue is full the oldest task is dropped. E.g. [A,B,C] plus B gives
	 * [A,C,B]; adding D then gives [C,B,D].
	 */
	public void enqueueLoad(ImgScroller.ImageSource source, int index)  //添加要加载的图片资源
	{
		if(source == null)
			return;
		
		ImgScroller.LoadTask task = new ImgScroller.LoadTask();
		task.source = source;
		task.index = index;
		
		synchronized(this.loadQueue)
		{
			for(int i = 0; i < this.loadQueue.size(); i++)
			{
				if(this.loadQueue.get(i).source == task.source)
				{
					this.loadQueue.remove(i);
					break;
				}
			}
			
			if(this.loadQueue.size() >= 3)
				this.loadQueue.remove(0);
			
			this.loadQueue.add(task);
		}
		
		// A loader that is already running picks the new task up from the shared queue.
		if(!this.loading)
		{
			this.loading = true;
			(new Thread(this.loadRunnable)).start();
		}
	}
	
	/**
	 * Claims the first non-busy source while holding the images lock, then calls fetchFile outside
	 * the lock. The loop ends when every source is busy, the list is empty, or stopped is set.
	 */
	private Runnable resolveRunnable = new Runnable()  //轮播过程中的图片解析
	{
		public void run()
		{
			while(true)
			{
				if(ImgScroller.this.images == null || ImgScroller.this.images.size() == 0 || ImgScroller.this.stopped)
					break;
				
				ImgScroller.ImageSource source = null;
				int imgIndex = -1;
				
				synchronized(ImgScroller.this.images)
				{
					int count = ImgScroller.this.images.size();
					
					for(int i = 0; i < count; i++)
					{
						ImgScroller.ImageSource s = ImgScroller.this.images.get(i);
						
						if(!s.busy)
						{
							s.busy = true;
							source = s;
							imgIndex = i;
							break;
						}
					}
				}
				
				if(source == null)
					break;
				
				// A source that already has a local path needs no fetch and is only marked busy. A
				// null from fetchFile leaves localPath null.
				if(source.localPath == null && source.url != null)
				{
                    String filename = ImgScroller.this.fileCache.fetchFile(source.url);
					
					if(filename != null)
					{
						source.localPath = filename;
						
						synchronized(ImgScroller.this.images)
						{
							int size = ImgScroller.this.images.size();
							
							// Only the shown source and the next one are queued once fetched; the
							// rest just keep their localPath for later cache misses. E.g. size 5
							// and curIndex 4: indices 4 and 0 qualify.
							if(size > 0 && (imgIndex == ImgScroller.this.curIndex || imgIndex == (ImgScroller.this.curIndex + 1) % size))
								ImgScroller.this.enqueueLoad(source, imgIndex);
						}
					}
				}
			}
			
			ImgScroller.this.resolving = false;
		}
	};	
	
	/**
	 * Set on down and cleared after a swipe fires, so one gesture switches at most one image.
	 */
	private boolean touchTracking = false;  //触摸轨迹记录开关
	private boolean touchPressed = false;  //button的按下状态开关
	
	/**
	 * When false, animateSlide does nothing and touches are consumed without swiping.
	 */
	private boolean scrollable = true;  //图片轮播拖动开关	
	public void showNext()  //显示下一张图片
	{
		int count = this.images.size();
		
		if(count == 0)
			return;
		
		// E.g. count 3: index 2 wraps to 0.
		this.curIndex = (this.curIndex + 1) % count;
		// Must run before the new bitmap is set, because it snapshots the container to show the
		// old image sliding out.
		animateSlide(true);
		this.imageView.setImageBitmap(getImageBitmap());
		
		if(this.switchListener != null)
			this.switchListener.onImageSwitched(count, this.curIndex);
	}
	
	public void showPrevious()  //显示上一张图片
	{
		int count = this.images.size();
		
		if(count == 0)
			return;
		
		// Adding count keeps the operand non-negative: index 0 with count 3 gives (0+2)%3 = 2.
		this.curIndex = (this.curIndex + count - 1) % count;
		animateSlide(false);
		this.imageView.setImageBitmap(getImageBitmap());
		
		if(this.switchListener != null)
			this.switchListener.onImageSwitched(count, this.curIndex);
	}
	
	private int touchStartX;  //手指滚动起始位置
	/**
	 * Advances one image, then reschedules itself on handler while autoPlay is on and stopped is
	 * false.
	 */
	private Runnable autoPlayRunnable = new Runnable()  //图片轮播
	{
		public void run()
		{
			ImgScroller.this.showNext();
			
			if(ImgScroller.this.autoPlay && !ImgScroller.this.stopped)
			{
				ImgScroller.this.handler.postDelayed(ImgScroller.this.autoPlayRunnable, ImgScroller.this.intervalMillis);
			}
		}
	};
	
	/**
	 * At ACTION_UP the click listener fires if this or touchPressed is true. A move over 10 dp
	 * clears both, and setmCanClick sets this field directly.
	 */
	private boolean clickEnabled = false;  
	private View.OnTouchListener touchListener = new View.OnTouchListener()  //滑动监听
	{
		public boolean onTouch(View v, MotionEvent ev)  //判断滑动方向并取消外部的滑动是否拦截
		{
			// When disallowIntercept is set, the parent is kept from taking over any part of the
			// gesture.
			if(ImgScroller.this.disallowIntercept)
				ImgScroller.this.getParent().requestDisallowInterceptTouchEvent(true);
			
			int action = ev.getAction();
			int x = (int) ev.getX();
			
			if(action == MotionEvent.ACTION_DOWN)
			{
				// Any touch cancels the pending auto-advance. While autoPlay is on, UP and CANCEL
				// post it again after intervalMillis.
				ImgScroller.this.handler.removeCallbacks(ImgScroller.this.autoPlayRunnable);
				
				// Swipe tracking starts only when scrollable is true. Otherwise the gesture is
				// consumed with tracking off.
				if(ImgScroller.this.scrollable)
				{
					ImgScroller.this.touchTracking = true;
					ImgScroller.this.touchPressed = true;
					ImgScroller.this.clickEnabled = true;
					ImgScroller.this.touchStartX = x;
				}
				else
				{
					ImgScroller.this.touchTracking = false;
					return true;
				}
			}
			else if(action == MotionEvent.ACTION_MOVE)
			{
				if(ImgScroller.this.touchTracking)
				{
					// dx is the distance from the down point. More than 20 dp to the right shows
					// the previous image, and more than 20 dp to the left shows the next.
					int dx = x - ImgScroller.this.touchStartX;
					
					if(dx > CommonUtils.dpToPx(20))
					{
						ImgScroller.this.showPrevious();
						ImgScroller.this.touchTracking = false;
						// After a swipe, the parent may no longer intercept the rest of the
						// gesture, and clearing touchTracking stops further switches until the
						// next down.
						ImgScroller.this.getParent().requestDisallowInterceptTouchEvent(true);	
					}
					else if(dx < -CommonUtils.dpToPx(20))
					{
						ImgScroller.this.showNext();
						ImgScroller.this.touchTracking = false;
						ImgScroller.this.getParent().requestDisallowInterceptTouchEvent(true);	
					}
					
					// Movement past 10 dp makes the gesture a drag, so lifting the finger no
					// longer counts as a click.
					if(Math.abs(dx) > CommonUtils.dpToPx(10))
					{
						ImgScroller.this.touchPressed = false;
						ImgScroller.this.clickEnabled = false;
					}
				}
			}
			else if(action == MotionEvent.ACTION_UP)
			{
				// Auto-play resumes a full interval after release.
				if(ImgScroller.this.autoPlay)
					ImgScroller.this.handler.postDelayed(ImgScroller.this.autoPlayRunnable, ImgScroller.this.intervalMillis);
				
				if((ImgScroller.this.touchPressed || ImgScroller.this.clickEnabled) && ImgScroller.this.clickListener != null)
				{
					// The listener receives this scroller as the view, not the inner container.
					ImgScroller.this.clickListener.onClick(ImgScroller.this);
				}
			}
			else if(action == MotionEvent.ACTION_CANCEL)
			{
				if(ImgScroller.this.autoPlay)
					ImgScroller.this.handler.postDelayed(ImgScroller.this.autoPlayRunnable, ImgScroller.this.intervalMillis);
			}
			
			// Consuming every event keeps MOVE and UP coming to the container for the whole
			// gesture.
			return true;
		}
	};
	
	//===========================公开函数===========================
	public Rect getCurrentImageSize()
	{
		// Empty Rect when nothing is shown; otherwise the bounds the ImageView gave the drawable.
		if(this.imageView.getDrawable() == null)
			return new Rect();
		
		return this.imageView.getDrawable().getBounds();
	}
	
	public void setAniDuration(int animDuration)  //设置图片滑动动画时长,毫秒
	{
		this.animDuration = animDuration;
	}
	
	/**
	 * The list is kept when the new array has the same length and each entry equals the stored url
	 * or localPath at the same index. Otherwise the list is rebuilt and null entries are dropped.
	 */
	public void setImages(String[] values)  //添加轮播图片
	{
		if(values == null)
			return;
		
		if(this.images.size() > 0)
		{
			// E.g. stored [a, b] and new [a, c] give same_count 1 of 2, so the list is replaced.
			if(this.images.size() == values.length)  //确定是否更换图片
			{
				int same_count = 0;
				
				for(int i = 0; i < values.length; i++)
				{
					String value = values[i];
					String url = this.images.get(i).url;
					String localPath = this.images.get(i).localPath;
					
					if(value != null && value.length() > 0 && url != null && url.length() > 0)
					{
						if(value.equals(url))
							same_count++;
					}
					
					if(value != null && value.length() > 0 && localPath != null && localPath.length() > 0)
					{
						if(value.equals(localPath))
							same_count++;
					}
				}
				
				if(same_count == values.length)
					return;
			}
		}
		
		synchronized(this.images)
		{
			// New ImageSource objects are created, so cache entries and queued tasks for the old
			// sources no longer match any entry.
			this.images.clear();
			
			for(int i = 0; i < values.length; i++)
			{
				String value = values[i];
				
				if(value != null)
				{
					ImgScroller.ImageSource source = new ImgScroller.ImageSource();
					
					if(isUrl(value))
						source.url = value;
					else
						source.localPath = value;
					
					this.images.add(source);
				}
			}
		}
		
		// Shows the cached bitmap for curIndex, or starts loading it and clears the view.
		this.imageView.setImageBitmap(getImageBitmap());
	}
	
	 
    /** 
     * 设置图片的大小尺寸
     */  
	public void setImgSize(int size)
	{
		this.imageSize = size;
	}
	
	public void setInterval(int mills)  //设置轮播切换时间
	{
		this.intervalMillis = mills;
	}
	
	public void setIsScoll(boolean bScroll)  //设置滑动开关
	{
		this.scrollable = bScroll;
	}
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		this.clickListener = listener;
	}
	
	public void setOnImageSwitchListener(ImgScroller.ImageSwitchListener listener)
	{
		this.switchListener = listener;
	}
	
	public void setProcessBar(boolean bIsShow)//添加进度条显示或隐藏
	{
		if(bIsShow)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			this.showProgress = false;
		}
	
	}
	
	/*  设置缩放类型  */
	public void setScaleType(ImageView.ScaleType type)
	{
		imageView.setScaleType(type);
	}
	
	/**
	 * A later ACTION_DOWN with scrolling on sets this to true again.
	 */
	public void setmCanClick(boolean canClick) {//设置是否可点击
		clickEnabled = canClick;
	}
}
