/*
 * Plays a list of Frame objects as a bitmap slideshow inside a View. start decodes the first frame
 * on the calling thread. Each later frame goes through FrameLoader, which decodes it on a
 * background HandlerThread. The loader hands the result to the view on its result Handler only
 * after both the decode and the frame's delay have finished. Each delivered bitmap replaces and
 * recycles the previous one, and onDraw places it according to gravity. Static frames pause
 * playback until a tap. stop recycles the current bitmap and releases the loader, and a later
 * start builds a new loader.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import app.util3.BitmapTransform;
import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;

public class AnimationView extends View
{
	public static class Frame
	{
		/**
		 * Source of the frame's image: a String path, an Integer resource, or a Bitmap. Any other
		 * type decodes to null.
		 */
		public Object source;
		/**
		 * Delay in milliseconds, counted from when the next frame's load is dispatched, before
		 * that next frame is shown.
		 */
		public long duration;
		/**
		 * A static frame does not advance on its own. A tap while playing moves to the next frame.
		 */
		public boolean isStatic = false;

		public Frame(){
			// Every constructor increments the shared static counter before assigning, so the
			// first frame created gets id 2.
			id = ++ idCounter;
		}

		public Frame(Object src, long delay, boolean is_static)
		{
			++ idCounter;
			id = idCounter;
			source = src;
			duration = delay;
			isStatic = is_static;
		}
		protected static int idCounter = 1; //记录frame的唯一ID
		protected int id;
	}

	public interface AnimationCallback
	{
		void onEnd();

		void onTap();
	}

	public AnimationView(Context context)
	{
		super(context);
		init();
	}

	public AnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected static Bitmap decodeBitmap(Context context, Object src, boolean simple)
	{
		if(simple)
			return decodeSimple(context, src);
		else
			return decodeScaled(context, src);
	}

	/**
	 * Decodes a path or resource at full size. A Bitmap source is returned as the same object, so
	 * the view later recycles the caller's bitmap.
	 */
	protected static Bitmap decodeSimple(Context context, Object src)
	{
		Bitmap result = null;
		if(src instanceof String || src instanceof Integer)
		{
			result = BitmapUtils2.decode(context, src, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(src instanceof Bitmap)
		{
			result = (Bitmap)src;
		}
		return result;
	}

	/**
	 * For a path, the file's bounds are read first. The target size is the image size times half
	 * of ScreenUtils.screenRatio, clamped to at least 1 pixel. For example, a ratio of 0.8 gives a
	 * scale of 0.4, so a 1000x500 file decodes to 400x200. A file whose bounds cannot be read
	 * yields null, and the intermediate bitmap is recycled after clipping.
	 */
	protected static Bitmap decodeScaled(Context context, Object src)
	{
		Bitmap result = null;
		if(src instanceof String)
		{
			float allocate = 1.f / 2.f;
			float scale = ScreenUtils.screenRatio * allocate;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)src, opts);
			if(opts.outWidth >= 1 && opts.outHeight >= 1)
			{
				float scaleW = scale * (float)opts.outWidth;
				float scaleH = scale * (float)opts.outHeight;
				if(scaleW < 1)
				{
					scaleW = 1;
				}
				int w = (int)scaleW;
				if(scaleH < 1)
				{
					scaleH = 1;
				}
				int h = (int)scaleH;
				int texture_w = 512;
				Bitmap temp = BitmapUtils2.decode(context, src, 0, -1, w, h, Bitmap.Config.ARGB_8888);
				if(temp != null)
				{
					result = BitmapTransform.clipRotatedBitmap(temp, w, h, texture_w, 0, Bitmap.Config.ARGB_8888);
					temp.recycle();
				}
			}
		}
		else if(src instanceof Integer)
		{
			result = BitmapUtils2.decode(context, src, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(src instanceof Bitmap)
		{
			result = (Bitmap)src;
		}
		return result;
	}

	public void stop()
	{
		// The flags are cleared first, so any frame the loader still delivers takes the
		// not-started branch of the listener and is recycled instead of shown.
		playing = false;
		started = false;
		if(currentBitmap != null)
		{
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if(loader != null)
		{
			loader.release();
			loader = null;
		}
	}

	protected void init()
	{
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps are ignored unless playing. On a static frame, a tap either shows the next
				// frame after 1 ms or reports onEnd if it was the last frame.
				if(playing)
				{
					AnimationCallback callback = AnimationView.this.callback;
					if(callback != null)
					{
						callback.onTap();
					}
					if(currentFrame != null && currentFrame.isStatic)
					{
						int idx = frameIndex + 1;
						if(frames != null && idx < frames.size())
						{
							// showNext increments frameIndex to idx and enqueues that same frame,
							// so the index and currentFrame stay in step.
							currentFrame = frames.get(idx);
							showNext(1);
						}
						else
						{
							if(callback != null)
							{
								callback.onEnd();
							}
						}
					}
				}
			}
		});

		// The listener runs on the loader's result Handler and receives a null frame once the list
		// has run out.
		loader = new FrameLoader(getContext(), simpleDecode, new OnFrameLoadedListener()
		{
			@Override
			public void onFrameLoaded(Frame frame, Bitmap bitmap)
			{
				if(started)
				{
					// The old bitmap is recycled before the new one is stored, so only one decoded
					// frame is held by the view at a time.
					if(currentBitmap != null)
					{
						currentBitmap.recycle();
						currentBitmap = null;
					}
					if(frame != null)
					{
						currentFrame = frame;
						currentBitmap = bitmap;
						invalidate();
						// Only non-static frames schedule their successor. Static ones wait for a
						// tap.
						if(!currentFrame.isStatic)
						{
							showNext(currentFrame.duration);
						}
					}
					else
					{
						AnimationCallback callback = AnimationView.this.callback;
						if(callback != null)
							callback.onEnd();
					}
				}
				else
				{
					if(bitmap != null)
					{
						bitmap.recycle();
					}
				}
			}
		});
	}

	/**
	 * Selects full-size decoding and also updates an existing loader. Both setters must be called
	 * before start for the first frame to use the new list.
	 */
	public void setSimpleItems(ArrayList<? extends Frame> items, AnimationCallback callback)
	{
		this.frames = items;
		this.simpleDecode = true;
		this.callback = callback;
		if(loader != null)
		{
			loader.simpleDecode = true;
		}
	}

	public void setScaledItems(ArrayList<? extends Frame> items, AnimationCallback callback)
	{
		this.frames = items;
		this.simpleDecode = false;
		this.callback = callback;
		if(loader != null)
		{
			loader.simpleDecode = false;
		}
	}

	public void setGravity(int g)
	{
		gravity = g;
		invalidate();
	}

	public void start()
	{
		playing = true;
		started = true;
		// start resets to the first frame. If stop released the loader, init builds a new one,
		// which also reinstalls the click listener.
		frameIndex = 0;
		if(loader == null)
		{
			init();
		}
		if(frames != null && frames.size() > 0)
		{
			currentFrame = frames.get(frameIndex);
			// The first frame is decoded synchronously on the calling thread. The decoding of
			// later frames goes through the loader.
			currentBitmap = decodeBitmap(getContext(), currentFrame.source, simpleDecode);
			invalidate();
			if(!currentFrame.isStatic)
				showNext(currentFrame.duration);
		}
		else
		{
			// A null or empty frame list ends playback at once.
			if(callback != null)
				callback.onEnd();
		}
	}

	/**
	 * Advances the index and queues the frame to show after the delay. For example, with 3 frames
	 * and the index at 2, the index becomes 3: with loop set it wraps to 0, otherwise a null frame
	 * is queued, which the listener turns into onEnd.
	 */
	protected void showNext(long delay)
	{
		frameIndex++;
		if(loop && frameIndex >= frames.size())
		{
			frameIndex = 0;
		}
		if(frames != null && frameIndex < frames.size())
		{
			loader.enqueue(frames.get(frameIndex), delay);
		}
		else
		{
			loader.enqueue(null, delay);
		}
	}

	protected boolean simpleDecode;
	protected ArrayList<? extends Frame> frames;
	protected int frameIndex;
	protected boolean loop;
	protected boolean started;
	protected boolean playing;
	public Frame currentFrame;
	public Bitmap currentBitmap;
	protected AnimationCallback callback;
	public int gravity;
	protected FrameLoader loader;
	Matrix matrix = new Matrix();

	protected static interface OnFrameLoadedListener
	{
		void onFrameLoaded(Frame frame, Bitmap bitmap);
	}

	/**
	 * Carries one queued load. bitmap is filled in on the decode thread and read back on the
	 * result Handler.
	 */
	protected static class LoadTask
	{
		public Frame frame;
		public long delay;
		public Bitmap bitmap;

		public LoadTask(Frame frame, long delay)
		{
			this.frame = frame;
			this.delay = delay;
		}
	}

	/**
	 * Serial loader: it runs one task at a time and starts the next only after the current one has
	 * been delivered.
	 */
	protected static class FrameLoader
	{
		protected Context context;
		protected boolean simpleDecode;
		protected ArrayList<LoadTask> queue = new ArrayList<LoadTask>();
		protected boolean running;
		protected HandlerThread thread;
		protected Handler decodeHandler;
		protected Handler resultHandler;
		/**
		 * Number of completions still awaited for the current task. It is set to 2 on dispatch,
		 * one for the decode and one for the delay timer, and delivery happens when it reaches
		 * zero.
		 */
		protected int busyCount = 0;
		protected LoadTask pendingTask;
		protected OnFrameLoadedListener listener;

		public FrameLoader(Context context, boolean simpleBitmap, OnFrameLoadedListener callback)
		{
			this.context = context;
			simpleDecode = simpleBitmap;
			listener = callback;

			thread = new HandlerThread("my_anim_thread");
			thread.start();
			decodeHandler = new Handler(thread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					// On the decode thread, the frame's source is decoded into the task. A null
					// frame is not decoded, but its completion is still signaled.
					if(msg.obj != null)
					{
						Message result = resultHandler.obtainMessage();
						result.obj = msg.obj;
						if(msg.obj instanceof LoadTask)
						{
							if(((LoadTask) msg.obj).frame != null)
							{
								((LoadTask)msg.obj).bitmap = decodeBitmap(FrameLoader.this.context, ((LoadTask)msg.obj).frame.source, simpleDecode);
							}
						}
						resultHandler.sendMessage(result);
					}

				}
			};
			// The Handler is bound to the looper of the thread that constructs the loader. Each
			// decode completion counts down busyCount here.
			resultHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(msg.obj != null)
					{
						-- busyCount;
						onTaskFinished();
					}
				}
			};
			running = true;
		}

		public void release()
		{
			if(thread != null)
			{
				// After quitting, dropping pendingTask means a decode or timer that still
				// completes delivers nothing, and clearing running stops further dispatch.
				thread.quit();
				thread = null;
			}
			pendingTask = null;
			running = false;
			queue.clear();
		}

		//当前任务已经完成（延迟后回调）
		protected void onTaskFinished()
		{
			// Delivery waits until both completions have arrived. busyCount is reset to 0 so a
			// stray extra count cannot block the next dispatch.
			if(busyCount <= 0)
			{
				LoadTask t = pendingTask;
				pendingTask = null;
				busyCount = 0;
				if(t != null)
				{
					listener.onFrameLoaded(t.frame, t.bitmap);
				}

				dispatchNext();
			}
		}

		//往队列插入一个任务并启动取任务流程
		public void enqueue(Frame frame, long delay)
		{
			queue.add(new LoadTask(frame, delay));
			dispatchNext();
		}

		//启动取任务流程
		protected void dispatchNext()
		{
			// Only an idle, running loader takes a task. With a 100 ms delay and a 30 ms decode,
			// the frame appears at about 100 ms. With a 150 ms decode it appears at 150 ms. The
			// delay is therefore a minimum gap, not added on top of decoding.
			if(running && busyCount == 0 && queue.size() > 0)
			{
				busyCount = 2;
				pendingTask = queue.remove(0);
				resultHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						-- busyCount;
						onTaskFinished();
					}
				}, pendingTask.delay);
				Message msg = decodeHandler.obtainMessage();
				msg.obj = pendingTask;
				decodeHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap bitmap = currentBitmap;
		if(bitmap != null && !bitmap.isRecycled())
		{
			int x = 0;
			int y = 0;
			float scaleX = 1;
			float scaleY = 1;
			// The local variables getWidth and getHeight hold the bitmap's size, while getWidth()
			// and getHeight() return the view's size.
			int getWidth = bitmap.getWidth();
			int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			switch(hGravity)
			{
				case Gravity.LEFT:
					//nothing todo
					break;
				case Gravity.CENTER_HORIZONTAL:
					x = (getWidth() - bitmap.getWidth()) / 2;
					break;
				case Gravity.RIGHT:
					x = getWidth() - bitmap.getWidth();
					break;
				// FILL stretches that axis to the view's size. LEFT and TOP, and any gravity
				// matching no case, keep offset 0 and scale 1.
				case Gravity.FILL_HORIZONTAL:
					if(getWidth > 0)
					{
						scaleX = (float)getWidth() / getWidth;
					}
					break;
			}
			int getHeight = bitmap.getHeight();
			int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			switch(vGravity)
			{
				case Gravity.TOP:
					//nothing todo
					break;
				case Gravity.CENTER_VERTICAL:
					y = (getHeight() - bitmap.getHeight()) / 2;
					break;
				case Gravity.BOTTOM:
					y = getHeight() - bitmap.getHeight();
					break;
				case Gravity.FILL_VERTICAL:
					if(getHeight > 0)
					{
						scaleY = (float)getHeight() / getHeight;
					}
					break;
			}

			if(scaleX == scaleY)
			{
				//nothing todo
			}
			else if(scaleX == 1 && scaleY != 1)
			{
				scaleX = scaleY;
				switch(hGravity)
				{
					case Gravity.CENTER_HORIZONTAL:
						x = (getWidth() - (int)(bitmap.getWidth() * scaleX)) / 2;
						break;
					case Gravity.RIGHT:
						x = getWidth() - (int)(bitmap.getWidth() * scaleX);
						break;
				}
			}
			else if(scaleX != 1 && scaleY == 1)
			{
				scaleY = scaleX;
				switch(vGravity)
				{
					case Gravity.CENTER_VERTICAL:
						y = (getHeight() - (int)(bitmap.getHeight() * scaleY)) / 2;
						break;
					case Gravity.BOTTOM:
						y = getHeight() - (int)(bitmap.getHeight() * scaleY);
						break;
				}
			}

			matrix.reset();
			// The bitmap is scaled first and then translated, so x and y are view pixels and are
			// not scaled.
			matrix.postScale(scaleX, scaleY);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

}
