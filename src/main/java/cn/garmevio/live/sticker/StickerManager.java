/*
 * Keeps one shared set of sticker groups and items, loads them off the main thread and tracks each
 * item's download with an animated progress value. init() must run first: it creates the
 * collections, a main-thread handler, a one-pass HandlerThread and the download listener.
 * getGroups() builds the groups and sends copies to the load thread, where bindItemsToGroups
 * matches items to groups by id and posts the lists back; the main handler swaps them in and sets
 * loaded. Download results from ResourceCache2 and animator frames share each item's rows and
 * columns fields as a small state machine. Events reach the ItemCallback whose index is in the
 * item's tags, and release() tears everything down and clears the singleton.
 */
package cn.garmevio.live.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import app.media.StickerConverter;
import app.media.TaggedAnimator;
import app.resource.ResourceGroup2;
import app.resource.ResourceItem;

import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LiveVideoStickerGroupRes;
import cn.garmevio.resource.LiveVideoStickerRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.SkinResourceManager;
import cn.garmevio.resource.VideoStickerRes;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import download.DownloadQueue;

public class StickerManager
{
	/**
	 * Shared instance; release() sets it to null, so the next getInstance() builds a fresh manager
	 * that needs init() again.
	 */
	private static StickerManager instance;

	/**
	 * Set by releaseLoadThread and polled throughout bindItemsToGroups on the load thread, which
	 * then returns without posting a result.
	 */
	private volatile boolean cancelled;

	/**
	 * Checked by both animator listeners, so an animation still running after release() only
	 * detaches itself and sends no callbacks.
	 */
	private volatile boolean released;

	/**
	 * Set by the main handler after the background pass or directly by addHotGroup;
	 * getItemsForGroup returns group.items only while it is true.
	 */
	private volatile boolean loaded;

	private ResourceLoader.Callback2 resourceListener;

	private Handler loadHandler;

	private HandlerThread loadThread;

	private ManagerCallback callback;

	/**
	 * A group's position in this list is what bindItemsToGroups writes into item tags and what
	 * getGroupAt and indexOfItemInGroup take.
	 */
	private ArrayList<ResourceGroup2> groups;

	/**
	 * Slot 4 holds the selected sticker id, slot 16 the selected group's groupId. A slot never
	 * written reads as 0 from SparseIntArray, not -1.
	 */
	private volatile SparseIntArray slotIds;

	private ArrayList<ResourceItem> pendingItems;

	private ArrayList<ResourceItem> allItems;

	private ArrayList<ResourceItem> hotItems;

	/**
	 * Keyed by ItemCallback.getIndex(); an item's tags hold the group indexes whose listener
	 * receives that item's events.
	 */
	private SparseArray<ItemCallback> itemListeners;

	/**
	 * Items passed to queueDownload that have not yet completed or failed; cancelDownloads resets
	 * and empties it.
	 */
	private ArrayList<ResourceItem> downloadingItems;

	/**
	 * Maps each download id to itself, so onComplete and onFailed delete by key while
	 * cancelDownloads reads the ids back with valueAt.
	 */
	private SparseIntArray downloadIds;

	private Handler mainHandler;

	private boolean initialized;

	/**
	 * Runs when a progress animation ends. rows becomes 4, marking that no animation is running;
	 * columns then tells which result arrived meanwhile: 1 or 2 finish the item as loaded, 4 as
	 * failed, and 8 leaves it for onComplete or onFailed, which act at once when they see rows 4.
	 */
	private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			if (animation != null && animation instanceof TaggedAnimator)
			{
				ResourceItem item = (ResourceItem) ((TaggedAnimator) animation).getTag();
				if (released && item != null)
				{
					// Tag and listeners are removed before cancel() so the cancelled animator
					// cannot call back into this manager.
					item.info.setTag(null);
					item.info.removeAllUpdateListeners();
					item.info.removeAllListeners();
					item.info.cancel();
					item.info = null;
					return;
				}
				if (item != null)
				{
					item.rows = 4;
					item.info.removeAllUpdateListeners();
					item.info.removeAllListeners();
					item.info.setTag(null);
					item.info = null;
					switch (item.columns)
					{
						// Case 1 is the end of the finishing run started by the update listener,
						// case 2 a completion recorded before another frame ran; both mirror
						// onComplete's direct path with sizeValue 32 and a return to idle (columns
						// 1, rows 1).
						case 1:
						case 2:
							item.ratio = -1.0f;
							item.sizeValue = 32;
							item.columns = 1;
							item.rows = 1;
							for (int tag : item.tags)
							{
								ItemCallback cb = findItemListener(tag);
								if (cb != null)
								{
									cb.onItemLoaded(item.type);
								}
							}
							DownloadQueue.getInstance().onItemDownloaded(item);
							break;
						// A failure recorded before an update frame could handle it; sizeValue 2
						// matches onFailed's direct path.
						case 4:
							item.ratio = -1.0f;
							item.sizeValue = 2;
							item.columns = 1;
							item.rows = 1;
							for (int tag : item.tags)
							{
								ItemCallback cb = findItemListener(tag);
								if (cb != null)
								{
									cb.onItemFailed(item.type);
								}
							}
							break;
					}

				}
			}
		}
	};

	/**
	 * Per frame: with no result recorded, the animated value becomes the item's ratio; a
	 * completion (columns 2) or failure (columns 4) written by resourceListener is acted on here
	 * at the next frame.
	 */
	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			if (animation instanceof TaggedAnimator)
			{
				ResourceItem item = (ResourceItem) ((TaggedAnimator) animation).getTag();
				if (released && item != null)
				{
					item.info.setTag(null);
					item.info.removeAllListeners();
					item.info.removeAllUpdateListeners();
					item.info.cancel();
					item.info = null;
					return;
				}
				if (item != null)
				{
					float value = (float) animation.getAnimatedValue();
					switch (item.columns)
					{
						default:
							item.ratio = value;
							break;
						case 2:
							// download finished: run the rest of the progress up to 100
							item.columns = 1;
							// Listeners are removed before cancel() so the old animator's end does
							// not reach animatorListener; columns is already 1, so the new run's
							// end lands in case 1 there.
							item.info.setTag(null);
							item.info.removeAllListeners();
							item.info.removeAllUpdateListeners();
							item.info.cancel();
							item.info = null;
							// Remaining time is 15 ms per percentage point: at value 40 the
							// finishing run lasts (100 - 40) * 15 = 900 ms.
							float v = 100.0f - value;
							long time = (long) (v * 15f);
							startAnimation(item, value, 100f, time);
							return;
						// Failure while animating resets the item to idle with sizeValue 2 and
						// detaches and cancels the animator; control then falls through to the
						// loop below, which sends onItemProgress.
						case 4:
							item.ratio = -1.0f;
							item.sizeValue = 2;
							item.columns = 1;
							item.rows = 1;
							item.info.setTag(null);
							item.info.removeAllListeners();
							item.info.removeAllUpdateListeners();
							animation.cancel();
							item.info = null;
							break;
					}

					// Reached by the default and failure cases; the completion case returns before
					// this.
					for (int tag : item.tags)
					{
						ItemCallback cb = findItemListener(tag);
						if (cb != null)
						{
							cb.onItemProgress(item.type);
						}
					}

				}
			}
		}
	};

	/**
	 * Null when no listener has that index or after release() has dropped the map.
	 */
	private ItemCallback findItemListener(int index)
	{
		ItemCallback cb = null;
		if (itemListeners != null)
		{
			cb = itemListeners.get(index);
		}

		return cb;
	}

	/**
	 * Linear search for the first item whose type equals id; -1 for a null list or no match.
	 */
	private int indexOfItemById(int id, ArrayList<ResourceItem> items)
	{
		int index = -1;
		if (items != null)
		{
			int count = items.size();
			ResourceItem item;
			for (int i = 0; i < count; i++)
			{
				item = items.get(i);
				if (item != null && item.type == id)
				{
					index = i;
					break;
				}
			}

		}

		return index;
	}

	/**
	 * Converts each non-null group resource into a group with an empty item list. total is the
	 * position in libs, so a null entry makes later totals differ from their position in groups.
	 * The first group is enabled and stored as the selected group.
	 */
	private void buildGroups(Context context, ArrayList<LiveVideoStickerGroupRes> libs)
	{
		int size = libs.size();
		LiveVideoStickerGroupRes lib;
		ResourceGroup2 group;
		for (int i = 0; i < size; i++)
		{
			lib = libs.get(i);
			if (lib != null)
			{
				group = StickerConverter.buildLiveGroup(context, lib);
				group.total = i;
				group.items = new ArrayList<>();
				if (groups != null)
				{
					groups.add(group);
				}
			}
		}

		if (groups != null && groups.size() > 0)
		{
			ResourceGroup2 gp = groups.get(0);
			if (gp != null)
			{
				gp.enabled = true;
				// slot 16 holds the selected group
				putSlot(16, gp.groupId);
			}
		}
	}

	/**
	 * Runs on the load thread with copies of the groups. It builds a fresh item per sticker
	 * resource, then for every id in a group's ids appends the first item of that type to the
	 * group and tags it with the group's position i, so an item listed by several groups carries
	 * several tags. Items with sizeValue 32 or 64 join the hot list once. A null or empty list
	 * posts nothing and loaded stays false.
	 */
	private void bindItemsToGroups(Context context, ArrayList<ResourceGroup2> groups)
	{
		if (isCancelled())
		{
			return;
		}
		if (groups != null && groups.size() >= 1)
		{
			ArrayList<ResourceItem> allItems = new ArrayList<>();
			ArrayList<ResourceItem> hotItems = new ArrayList<>();
			int size = groups.size();
			ArrayList<LiveVideoStickerRes> items = ResourceManager.getInstance().getLiveStickers(context);
			ResourceItem item;
			if (items != null)
			{
				for (LiveVideoStickerRes res : items)
				{
					if (isCancelled())
					{
						return;
					}
					item = StickerConverter.buildLiveSticker(context, res, false);
					if (item != null)
					{
						allItems.add(item);
					}
				}
			}
			ResourceGroup2 group;
			int[] params;
			for (int i = 0; i < size; i++)
			{
				if (isCancelled())
				{
					return;
				}
				group = groups.get(i);
				if (group != null)
				{
					if (isCancelled())
					{
						return;
					}
					params = group.ids;
					if (params != null)
					{
						int count;
						if (isCancelled())
						{
							return;
						}
						count = params.length;
						for (int j = 0; j < count; j++)
						{
							if (isCancelled())
							{
								return;
							}
							int id = params[j];

							for (ResourceItem dif : allItems)
							{
								if (isCancelled())
								{
									return;
								}
								if (dif != null && dif.type == id)
								{
									if (group.items != null)
									{
										group.items.add(dif);
										dif.tags.add(i);
										switch (dif.sizeValue)
										{
											case 32:
											case 64:
												if (!hotItems.contains(dif))
												{
													hotItems.add(dif);
												}
												break;
										}
										// Leaves the search after the first matching item, so at
										// most one item is added per id.
										break;
									}
								}
							}
						}
					}
				}
			}

			// Keys 0, 1 and 2 are the ones the main handler in init() reads back.
			SparseArray<Object> result = new SparseArray<>();
			result.put(0, allItems);
			result.put(1, groups);
			result.put(2, hotItems);
			postLoadResult(result);
		}
	}

	/**
	 * Creates only the lists that are null, so a repeated init() keeps data already held.
	 */
	private void initCollections()
	{
		if (hotItems == null)
		{
			hotItems = new ArrayList<>();
		}
		if (downloadingItems == null)
		{
			downloadingItems = new ArrayList<>();
		}
		if (slotIds == null)
		{
			slotIds = new SparseIntArray();
		}
		if (itemListeners == null)
		{
			itemListeners = new SparseArray<>();
		}
		if (groups == null)
		{
			groups = new ArrayList<>();
		}
		if (allItems == null)
		{
			allItems = new ArrayList<>();
		}
		if (downloadIds == null)
		{
			downloadIds = new SparseIntArray();
		}
	}

	/**
	 * Appends one item per resource from loadLiveStickers to any items already pending.
	 */
	private void loadPendingItems(Context context)
	{
		if (pendingItems == null)
		{
			pendingItems = new ArrayList<>();
		}
		ArrayList<LiveVideoStickerRes> recommends = (ArrayList<LiveVideoStickerRes>) (ArrayList) ResourceManager.getInstance().loadLiveStickers(DefaultFramework.create().getContext(), null);
		ResourceItem search;
		for (LiveVideoStickerRes res : recommends)
		{
			search = StickerConverter.buildLiveSticker(context, res, true);
			pendingItems.add(search);
		}
	}

	/**
	 * -10000 is the hot group's groupId, used by findGroupByType and slot 16. Requires
	 * initCollections() first, since allItems is used unchecked. loaded is set at once because no
	 * background pass follows.
	 */
	private void addHotGroup(Context context)
	{
		// Only this synchronous path sets initialized; the background path leaves it unchanged.
		initialized = true;
		ResourceGroup2 group = new ResourceGroup2();
		group.maxConcurrent = 2;
		group.groupId = -10000;
		group.enabled = true;
		group.groupName = "HOT";
		group.total = 0;
		group.items = new ArrayList<>();
		if (slotIds != null)
		{
			slotIds.put(16, -10000);
		}
		ArrayList<LiveVideoStickerRes> hot = ResourceManager.getInstance().getHotStickers();
		ResourceItem item;
		for (LiveVideoStickerRes res : hot)
		{
			if (res != null)
			{
				item = StickerConverter.buildLiveSticker(context, res, true);
				// group.total is 0 here, so every hot item routes its events to the listener
				// registered with index 0.
				item.tags.add(group.total);
				allItems.add(item);
				hotItems.add(item);
				if (group.items != null)
				{
					group.items.add(item);
				}
			}
		}

		if (groups != null)
		{
			groups.add(group);
		}

		loaded = true;
	}

	private void notifyCallbackEnd()
	{
		if (callback != null)
		{
			callback.onRelease();
		}
	}

	/**
	 * Sends the background result to the main thread as message 64; once mainHandler is null the
	 * result is dropped.
	 */
	private void postLoadResult(SparseArray<Object> result)
	{
		if (mainHandler != null)
		{
			Message message = new Message();
			message.what = 64;
			message.obj = result;
			mainHandler.sendMessage(message);
		}
	}

	/**
	 * Sends message 32 with new ResourceGroup2 objects filled by copyFrom under key "label", so
	 * the background pass works on those objects rather than the ones getGroups just returned.
	 * Nothing is sent once the load thread has finished its pass or been released.
	 */
	private void postGroupsToLoader()
	{
		if (loadHandler != null && groups != null)
		{
			ArrayList<ResourceGroup2> ls = new ArrayList<>();
			for (ResourceGroup2 group : groups)
			{
				if (group != null)
				{
					ResourceGroup2 ng = new ResourceGroup2();
					ng.copyFrom(group);
					ls.add(ng);
				}
			}
			HashMap<String, Object> map = new HashMap<>();
			map.put("label", ls);
			Message message = loadHandler.obtainMessage();
			message.what = 32;
			message.obj = map;
			loadHandler.sendMessage(message);
		}
	}

	/**
	 * Replaces item.info with a new animator tagged with the item so both listeners can find it;
	 * DecelerateInterpolator slows the value as it nears max.
	 */
	private void startAnimation(ResourceItem item, float min, float max, long duration)
	{
		if (item != null)
		{
			item.info = new TaggedAnimator();
			item.info.setTag(item);
			item.info.setDuration(duration);
			item.info.setFloatValues(min, max);
			item.info.setInterpolator(new DecelerateInterpolator());
			item.info.addListener(animatorListener);
			item.info.addUpdateListener(animatorUpdateListener);
			item.info.start();
		}
	}

	public static synchronized StickerManager getInstance()
	{
		if (instance == null)
		{
			instance = new StickerManager();
		}
		return instance;
	}

	public static boolean hasNoInstance()
	{
		return instance == null;
	}

	/**
	 * Must run before getGroups. The load-thread callback captures context and uses it for
	 * bindItemsToGroups.
	 */
	public void init(final Context context)
	{

		cancelled = false;
		released = false;

		initCollections();

		loadPendingItems(context);

		mainHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 64)
				{
					if (msg.obj != null)
					{
						SparseArray<Object> result = (SparseArray<Object>) msg.obj;
						ArrayList<ResourceItem> items = (ArrayList<ResourceItem>) result.get(0);
						ArrayList<ResourceGroup2> groups = (ArrayList<ResourceGroup2>) result.get(1);
						ArrayList<ResourceItem> hots = (ArrayList<ResourceItem>) result.get(2);
						// A result arriving after release() finds no instance and is dropped;
						// otherwise the lists in the message replace the manager's lists instead
						// of being merged.
						if (StickerManager.peekInstance() != null)
						{
							StickerManager.this.allItems = items;
							StickerManager.this.groups = groups;
							StickerManager.this.hotItems = hots;
							loaded = true;
							notifyCallbackLoaded();
						}
					}
					// The load thread serves a single pass: it is quit here, and with loadHandler
					// null postGroupsToLoader sends nothing until init() runs again.
					if (loadThread != null)
					{
						loadThread.quit();
						loadThread = null;
					}
					if (loadHandler != null)
					{
						loadHandler = null;
					}
				}
			}
		};

		loadThread = new HandlerThread("load_data_thread");
		loadThread.start();
		loadHandler = new Handler(loadThread.getLooper(), new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				if (msg.what == 32)
				{
					if (msg.obj != null && msg.obj instanceof HashMap)
					{
						HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
						if (map.containsKey("label"))
						{
							ArrayList<ResourceGroup2> ls = (ArrayList<ResourceGroup2>) map.get("label");
							bindItemsToGroups(context, ls);
						}
					}
				}
				return true;
			}
		});

		// rows 1 means no progress animation, 2 one running, 4 one ended; columns records the
		// result: 8 downloading, 2 completed, 4 failed, 1 idle.
		resourceListener = new ResourceLoader.Callback2()
		{
			@Override
			public void onFailed(int id, BaseResource res)
			{
				if (downloadIds != null)
				{
					downloadIds.delete(id);
				}
				if (res != null && res instanceof VideoStickerRes)
				{
					BaseRes file = (BaseRes) res;
					ResourceItem item = findItemById(file.m_id);
					if (item != null)
					{
						if (downloadingItems != null)
						{
							downloadingItems.remove(item);
						}
						// With an animation running (rows 2), columns 4 is left for the update
						// listener's next frame; otherwise the item is reset and reported failed
						// at once.
						item.columns = 4;
						switch (item.rows)
						{
							case 1:
							case 4:
								item.ratio = -1.0f;
								item.sizeValue = 2;
								item.columns = 1;
								item.rows = 1;
								for (int tag : item.tags)
								{
									ItemCallback cb = findItemListener(tag);
									if (cb != null)
									{
										cb.onItemFailed(item.type);
									}
								}
								break;
						}
					}
				}
			}

			@Override
			public void onProgress(int id, BaseResource res, int percent)
			{
				if (res != null && res instanceof VideoStickerRes)
				{
					BaseRes file = (BaseRes) res;
					ResourceItem item = StickerManager.this.findItemById(file.m_id);
					if (item != null)
					{
						// Only the first report starts anything: a 15 s animation from 0 to 96
						// that supplies the displayed ratio, since percent is not used; later
						// reports find rows 2 and do nothing.
						switch (item.rows)
						{
							case 1:
								item.columns = 8;
								item.rows = 2;
								startAnimation(item, 0, 96, 15000);
								break;
						}
					}
				}
			}

			@Override
			public void onComplete(int id, BaseResource res)
			{
				if (downloadIds != null)
				{
					downloadIds.delete(id);
				}
				if (res != null && res instanceof VideoStickerRes)
				{
					BaseRes file = (BaseRes) res;
					ResourceItem item = findItemById(file.m_id);
					if (item != null)
					{
						if (downloadingItems != null)
						{
							downloadingItems.remove(item);
						}
						// Same split as onFailed: with an animation running, columns 2 waits for
						// the update listener to finish the bar; otherwise the item is marked
						// loaded at once and handed to DownloadQueue.
						item.columns = 2;
						switch (item.rows)
						{
							case 1:
							case 4:
								item.ratio = -1.0f;
								item.sizeValue = 32;
								item.columns = 1;
								item.rows = 1;
								for (int tag : item.tags)
								{
									ItemCallback cb = findItemListener(tag);
									if (cb != null)
									{
										cb.onItemLoaded(item.type);
									}
								}
								DownloadQueue.getInstance().onItemDownloaded(item);
								break;
						}
					}
				}
			}
		};
	}

	static StickerManager peekInstance()
	{
		return instance;
	}


	/**
	 * Empties each group's item list before dropping the lists, so later calls on this object see
	 * empty state.
	 */
	private void clearCaches()
	{
		if (slotIds != null)
		{
			slotIds.clear();
			slotIds = null;
		}
		if (groups != null)
		{
			ResourceGroup2 group;
			for (ListIterator<ResourceGroup2> it = groups.listIterator(); it.hasNext(); )
			{
				group = it.next();
				if (group != null)
				{
					if (group.items != null)
					{
						group.items.clear();
						group.items = null;
					}
				}
				it.remove();
			}


			groups = null;
		}
		if (allItems != null)
		{
			allItems.clear();
			allItems = null;
		}
		if (downloadingItems != null)
		{
			downloadingItems.clear();
			downloadingItems = null;
		}
		if (downloadIds != null)
		{
			downloadIds.clear();
			downloadIds = null;
		}
	}

	private boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Flags are set first so a pass in progress stops at its next check; quit() ends the looper
	 * after the current message returns.
	 */
	private void releaseLoadThread()
	{
		cancelled = true;
		released = true;
		if (loadThread != null)
		{
			loadThread.quit();
			loadThread = null;
		}
		if (loadHandler != null)
		{
			loadHandler.removeMessages(32);
			loadHandler = null;
		}
	}

	/**
	 * Extra group added only to the list getGroups returns, never to groups; its total is the next
	 * index after the real groups, e.g. 5 with five groups.
	 */
	@NonNull
	private ResourceGroup2 createManagerGroup(Context context)
	{
		ResourceGroup2 mg = new ResourceGroup2();
		mg.total = groups.size();
		mg.maxConcurrent = 8;
		mg.groupName = context.getString(R.string.sticker_pager_manager);
		return mg;
	}

	/**
	 * Each call returns a new list, so callers may change it without touching groups. The first
	 * call resets the selected sticker to -1 and builds groups either from group resources, with
	 * items bound later on the load thread, or, when there are none, as a single hot group filled
	 * at once.
	 */
	public ArrayList<ResourceGroup2> getGroups(Context context, boolean needManager)
	{
		ArrayList<ResourceGroup2> res = null;
		if (groups != null && groups.size() > 0)
		{
			res = new ArrayList<>(groups);
			if (needManager)
			{
				res.add(createManagerGroup(context));
			}
			return res;
		}

		putSlot(4, -1);

		ArrayList<LiveVideoStickerGroupRes> libs = SkinResourceManager.getInstance().getStickerGroups(context, false, null);
		if (libs != null && libs.size() > 0)
		{
			buildGroups(context, libs);
			postGroupsToLoader();
		}
		else
		{
			addHotGroup(context);
		}

		if (groups != null)
		{
			res = new ArrayList<>(groups);
			if (needManager)
			{
				res.add(createManagerGroup(context));
			}
			if (pendingItems != null)
			{
				pendingItems.clear();
				pendingItems = null;
			}
		}

		return res;
	}

	/**
	 * Matches groupId, not position; -10000 finds the hot group.
	 */
	public ResourceGroup2 findGroupByType(int type)
	{
		if (groups != null)
		{
			for (ResourceGroup2 group : groups)
			{
				if (group != null)
				{
					if (group.groupId == type)
					{
						return group;
					}
				}
			}
		}
		return null;
	}

	public ResourceGroup2 getGroupAt(int index)
	{
		ResourceGroup2 res = null;
		if (groups != null && groups.size() > 0)
		{
			if (index >= 0 && index < groups.size())
			{
				res = groups.get(index);
			}
		}
		return res;
	}

	public ArrayList<ResourceItem> getHotItems()
	{
		// A copy, never null.
		return hotItems != null ? new ArrayList<>(hotItems) : new ArrayList<ResourceItem>();
	}

	public int getSlotId(int slot)
	{
		// -1 when slotIds is null, before init() or after release().
		return slotIds != null ? slotIds.get(slot) : -1;
	}

	/**
	 * index is a group position as in getGroupAt; -1 when the group or the item is absent.
	 */
	public int indexOfItemInGroup(int id, int index)
	{
		int res = -1;
		ResourceGroup2 group = getGroupAt(index);
		if (group != null)
		{
			res = indexOfItemById(id, group.items);
		}
		return res;
	}

	/**
	 * Before loading finishes, items come from StickerConverter.createItemsForGroup; afterwards
	 * the group's own list is returned, not a copy.
	 */
	public ArrayList<ResourceItem> getItemsForGroup(int index)
	{
		if (loaded)
		{
			ResourceGroup2 group = getGroupAt(index);
			if (group != null)
			{
				return group.items;
			}
		}

		return StickerConverter.createItemsForGroup(getGroupAt(index));
	}

	public ResourceItem findItemById(int id)
	{
		ResourceItem res = null;
		if (allItems != null)
		{
			for (ResourceItem item : allItems)
			{
				if (item.type == id)
				{
					res = item;
					break;
				}
			}
		}
		return res;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Unpins the previously selected item and pins the new one, refreshing both through their
	 * listeners. Returns the item's first tag, the position of the first group it was bound to, or
	 * 0; a null item clears the selection.
	 */
	public int selectItem(ResourceItem item)
	{
		int group = 0;
		// slot 4 holds the id of the selected sticker
		int oldId = getSlotId(4);
		ResourceItem old = findItemById(oldId);
		if (old != null)
		{
			old.pinned = false;
			notifyItemChanged(old);
		}
		if (item != null)
		{
			putSlot(4, item.type);
			group = item.tags != null && item.tags.size() > 0 ? item.tags.get(0) : 0;
			item.pinned = true;
			notifyItemChanged(item);
		}
		else
		{
			putSlot(4, -1);
		}
		return group;
	}

	/**
	 * Sends onItemRefresh to the listener of each group index in an item's tags; a null array or
	 * null elements are skipped.
	 */
	public void notifyItemChanged(ResourceItem... items)
	{
		if (items != null)
		{
			for (ResourceItem item : items)
			{
				if (item != null)
				{
					for (int tag : item.tags)
					{
						ItemCallback cb = findItemListener(tag);
						if (cb != null)
						{
							cb.onItemRefresh(item.type);
						}
					}
				}
			}
		}
	}

	public void notifyCallbackLoaded()
	{
		if (callback != null)
		{
			callback.onLoadFinished();
		}
	}

	/**
	 * A listener with an index already present replaces the earlier one; nothing is stored after
	 * release().
	 */
	public void registerItemListener(ItemCallback listener)
	{
		if (itemListeners != null)
		{
			if (listener != null)
			{
				itemListeners.put(listener.getIndex(), listener);
			}
		}
	}

	public void setManagerCallback(ManagerCallback callback)
	{
		this.callback = callback;
	}

	public void unregisterItemListener(ItemCallback listener)
	{
		if (itemListeners != null)
		{
			if (listener != null)
			{
				itemListeners.delete(listener.getIndex());
			}
		}
	}

	public void putSlot(int slot, int id)
	{
		if (slotIds != null)
		{
			slotIds.put(slot, id);
		}
	}

	/**
	 * Resets items first (sizeValue 2, ratio -1, refresh), then asks ResourceCache2 to cancel
	 * every tracked id; downloadIds itself is emptied later by clearCaches.
	 */
	public void cancelDownloads()
	{
		if (downloadingItems != null)
		{
			Iterator<ResourceItem> it = downloadingItems.iterator();
			ResourceItem item;
			while (it.hasNext())
			{
				item = it.next();
				if (item != null)
				{
					item.sizeValue = 2;
					item.ratio = -1.0f;
					notifyItemChanged(item);
					it.remove();
				}
			}
		}

		if (downloadIds != null)
		{
			int size = downloadIds.size();
			int id;
			for (int i = 0; i < size; i++)
			{
				id = downloadIds.valueAt(i);
				ResourceCache2.getInstance().cancelDownload(id);
			}
		}
	}

	/**
	 * Listeners and the callback go first, so cancelDownloads and late animator frames notify
	 * nobody; the load thread stops before caches are cleared, and pending result messages are
	 * removed before the singleton is dropped.
	 */
	public void release()
	{
		resourceListener = null;
		callback = null;
		if (itemListeners != null)
		{
			itemListeners.clear();
			itemListeners = null;
		}
		releaseLoadThread();

		cancelDownloads();

		clearCaches();

		if (mainHandler != null)
		{
			mainHandler.removeMessages(64);
			mainHandler = null;
		}

		loaded = false;
		initialized = false;

		instance = null;
	}

	/**
	 * item.extra must be a BaseResource. Progress and results arrive through resourceListener,
	 * which is null after release().
	 */
	public void queueDownload(ResourceItem item)
	{
		if (item != null)
		{
			BaseResource call = (BaseResource) item.extra;
			int id = ResourceCache2.getInstance().download(call, resourceListener);
			if (downloadIds != null)
			{
				downloadIds.put(id, id);
			}
			if (downloadingItems != null)
			{
				downloadingItems.add(item);
			}
		}
	}

	/**
	 * Returns early only when slot 4 holds -1; a null old is skipped by notifyItemChanged.
	 */
	public void clearSelection()
	{
		int oldId = slotIds.get(4);
		if (oldId == -1)
		{
			return;
		}
		ResourceItem old = findItemById(oldId);
		if (old != null)
		{
			old.pinned = false;
		}
		putSlot(4, -1);
		notifyItemChanged(old);
	}

	public ArrayList<ResourceGroup2> getGroupsWithAll(Context context)
	{
		return getGroups(context, true);
	}

	public interface ManagerCallback
	{
		void onLoadFinished();

		void onDataUpdated(Object tag);

		void onItemSelected(int groupId);

		void onRelease();
	}

	/**
	 * getIndex is the key in itemListeners and has to match the group positions stored in item
	 * tags for events to arrive.
	 */
	public interface ItemCallback
	{
		void onItemLoaded(int id);

		void onItemProgress(int id);

		void onItemFailed(int id);

		void onItemRefresh(int id);

		int getIndex();
	}
}
