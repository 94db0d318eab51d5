/*
 * Keeps one shared instance that loads video sticker groups and their stickers, tracks the current
 * selection and drives sticker downloads with progress animations. init must run first: it creates
 * the state containers, a main-thread handler, a single-use loader thread and the download
 * callbacks. getGroups builds the groups on the caller's thread and hands copies to the loader
 * thread. There populateStickers sorts stickers into each group's sticker list or gif list and
 * adjusts the selection. The result goes back to the main thread, which replaces groups and
 * allStickers and sets useCache. Selection lives in stateCache under small integer keys, and
 * listeners in itemCallbacks are told when a sticker's download or selection state changes.
 */
package app.options;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.animation.DecelerateInterpolator;

import poco.callback.EditCallback;
import poco.callback.IndexedEvent;

import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.LutResourceManager;
import cn.garmevio.resource.RedDotJsonParser;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.VideoStickerGroupRes;
import cn.garmevio.resource.VideoStickerRes;

import com.elnenor.zaldeZo.R;

import app.camera.widget.CameraConfig;

import app.resource.ResourceGroup2;
import app.resource.ResourceItem;

import app.media.StickerConverter;
import app.media.TaggedAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public class VideoStickerManager {
	private cn.garmevio.camera3.CameraSetting cameraSetting;
	private boolean soundEnabled = true;
	/**
	 * Static so isInitialized can be asked without an instance; applySettings sets it when it gets
	 * a config and release clears it.
	 */
	private static boolean initialized;
	/**
	 * Created lazily by getInstance and set back to null by release, so isReleased reports true
	 * until the next getInstance.
	 */
	private static VideoStickerManager instance;

	/**
	 * Group id that addGroups selects when no sticker is selected (state 4 is -1); -1 turns this
	 * fallback off.
	 */
	private volatile int defaultGroupId;
	private int mode;
	private boolean visible;
	private boolean needsUnlock;
	private boolean isNew;

	/**
	 * releaseResources sets stopped and destroyed: stopped makes the animation listeners detach,
	 * and destroyed makes populateStickers stop early. useCache turns true once the main thread
	 * has installed loaded data. keepRunning stops applyDefaultSelection from selecting anything.
	 */
	private volatile boolean locked, businessOnly, paused, keepRunning, useCache, enabled, stopped, destroyed, loaded;

	private volatile EditCallback stickerCallback;

	/**
	 * Stickers with a download in flight: addDownload adds them, and a completed or failed
	 * download removes them.
	 */
	private volatile ArrayList<ResourceItem> downloadingStickers;
	private volatile ResourceLoader.Callback2 resourceCallback;
	private volatile SparseArray<IndexedEvent> itemCallbacks;
	private HandlerThread loadThread;
	private Handler workHandler;
	private Handler uiHandler;
	/**
	 * Download job ids from ResourceCache2, stored as both key and value so releaseDownloads can
	 * cancel them.
	 */
	private volatile SparseIntArray pendingIds;
	private ArrayList<ResourceGroup2> groups;
	private ArrayList<ResourceItem> allStickers;
	// keys: 4 selected sticker, 8 downloading sticker, 16 selected group, 128 selected sticker with its expanded flag
	private volatile SparseIntArray stateCache;
	/**
	 * Guards stateCache in getState and putState, which run both on the loader thread and for
	 * other callers.
	 */
	private final Object lock = new Object();
	private boolean changed;
	/**
	 * Type filter from applySettings; when it has entries, addGroups selects the group whose id
	 * equals the first one and populateStickers takes its filtered branch.
	 */
	private int[] typeIds;
	private float scale;
	/**
	 * Result of LutResourceManager.loadGroups; when true, getGroups appends an extra trailing
	 * group.
	 */
	private boolean hasMore;

	/**
	 * Runs when a progress animation finishes. columns holds the outcome the download callbacks
	 * left on the item (1 or 2 done, 4 failed), and rows is set to 4 to mark the animation as
	 * ended.
	 */
	private AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			if (animation != null) {
				if (animation instanceof TaggedAnimator) {
					TaggedAnimator animator = (TaggedAnimator) animation;
					ResourceItem si = (ResourceItem) animator.getTag();
					// After release, the animator is dropped so the item no longer holds it and no
					// further callbacks arrive.
					if (stopped && si != null) {
						si.info.setTag(null);
						si.info.removeAllUpdateListeners();
						si.info.removeAllListeners();
						si.info.cancel();
						si.info = null;
					} else if (si != null) {
						si.rows = 4;
						si.info.removeAllUpdateListeners();
						si.info.removeAllListeners();
						si.info.setTag(null);
						si.info = null;
						// columns 8 means the download was still running when the 0-to-96
						// animation ended. Nothing is reset here and rows stays 4, so onComplete
						// or onFailed later see rows 4 and finish the item directly.
						switch (si.columns) {
							case 1:
							case 2:
								si.ratio = -1;
								si.sizeValue = 32;
								si.columns = 1;
								si.rows = 1;
								break;
							case 4:
								si.ratio = -1;
								si.sizeValue = 2;
								si.columns = 1;
								si.rows = 1;
								break;
						}
						if (isTypeAllowed(si)) {
							for (int index : si.tags) {
								int langIndex = index;
								// Listener indexes are group positions as the UI shows them. When
								// the favourite group is hidden, position 3 in groups is reported
								// to listener 2.
								if (hasFavoriteGroup()) langIndex--;
								IndexedEvent callback = getItemCallback(langIndex);
								if (callback != null) callback.onSelect(si.type);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Runs on each frame of a progress animation and reads the outcome that onComplete (columns 2)
	 * or onFailed (columns 4) left on the item.
	 */
	private ValueAnimator.AnimatorUpdateListener animUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (animation instanceof TaggedAnimator) {
				TaggedAnimator animator = (TaggedAnimator) animation;
				ResourceItem si = (ResourceItem) animator.getTag();
				if (stopped && si != null) {
					si.info.setTag(null);
					si.info.removeAllListeners();
					si.info.removeAllUpdateListeners();
					si.info.cancel();
					si.info = null;
				} else if (si != null) {
					float val = (float) animation.getAnimatedValue();
					switch (si.columns) {
						// Download finished mid-animation: switch to columns 1 and restart from
						// the current value to 100 at 15 ms per remaining point, so val 60 gives a
						// 600 ms run; its end listener then sets sizeValue 32.
						case 2:
							si.columns = 1;
							si.info.setTag(null);
							si.info.removeAllListeners();
							si.info.removeAllUpdateListeners();
							si.info.cancel();
							si.info = null;
							startAnimation(si, val, 100, (long) ((100 - val) * 15));
							return;
						// Download failed mid-animation: the item is reset at once, and the
						// listeners are removed before cancel so the end listener does not run.
						case 4:
							si.ratio = -1;
							si.sizeValue = 2;
							si.columns = 1;
							si.rows = 1;
							si.info.setTag(null);
							si.info.removeAllListeners();
							si.info.removeAllUpdateListeners();
							animation.cancel();
							si.info = null;
							break;
						// Still downloading: the animated value becomes the progress ratio.
						default:
							si.ratio = val;
					}
					if (isTypeAllowed(si)) {
						for (int index : si.tags) {
							int langIndex = index;
							if (hasFavoriteGroup()) langIndex--;
							IndexedEvent callback = getItemCallback(langIndex);
							if (callback != null) callback.onScroll(si.type);
						}
					}
				}
			}
		}
	};

	private VideoStickerManager() {
	}

	/**
	 * Lazily creates the instance under a class lock. After release a new, empty instance is
	 * built, and it needs init again.
	 */
	public static VideoStickerManager getInstance() {
		synchronized (VideoStickerManager.class) {
			if (instance == null) {
				instance = new VideoStickerManager();
			}
		}

		return instance;
	}

	/**
	 * Each progress animation is a new TaggedAnimator tagged with the item, so the shared
	 * listeners can find the item. The item keeps the animator in info until a listener clears it.
	 */
	private void startAnimation(ResourceItem mkInfo, float from, float to, long duration) {
		if (mkInfo != null) {
			mkInfo.info = new TaggedAnimator();
			mkInfo.info.setTag(mkInfo);
			mkInfo.info.setDuration(duration);
			mkInfo.info.setFloatValues(from, to);
			mkInfo.info.setInterpolator(new DecelerateInterpolator());
			mkInfo.info.addListener(animEndListener);
			mkInfo.info.addUpdateListener(animUpdateListener);
			mkInfo.info.start();
		}
	}

	/**
	 * total is a position in groups. Once useCache is set, returns the group's live gif list in
	 * gif mode or its sticker list otherwise. Before that, or for an out-of-range position,
	 * StickerConverter is asked instead, with a null group in the latter case.
	 */
	private ArrayList<ResourceItem> getStickerList(int total) {
		if (useCache) {
			ResourceGroup2 group = getGroupAt(total);

			if (group != null) {
				return isGifMode() ? group.snapshot : group.items;
			}
		}

		return StickerConverter.createItemsForGroup(getGroupAt(total));
	}

	/**
	 * Returns the position of the first item whose type equals id, skipping null entries; -1 when
	 * none matches or data is null.
	 */
	private int indexOfSticker(int id, ArrayList<ResourceItem> data) {
		if (data != null) {
			int i = 0;
			int size = data.size();

			for (; i < size; ++i) {
				ResourceItem info = data.get(i);

				if (info != null) {
					if (info.type == id) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	private IndexedEvent getItemCallback(int index) {
		return itemCallbacks != null ? itemCallbacks.get(index) : null;
	}

	/**
	 * A path of "both" passes in either mode, "gif" only in gif mode (mode 1) and "sticker" only
	 * outside it; any other path never passes.
	 */
	private boolean isTypeAllowed(final ResourceItem item) {
		return item.path.equals("both") || item.path.equals("gif") && isGifMode() || item.path.equals("sticker") && !isGifMode();
	}

	/**
	 * Picks a default selection. The first item with sizeValue 32 or 64 becomes the selected
	 * sticker if the mode allows it and some group lists its type. Otherwise the first unchecked
	 * item is recorded as the downloading sticker (state 8) with nothing selected. If neither
	 * applies, the selection is cleared.
	 */
	private void applyDefaultSelection(ArrayList<ResourceGroup2> groups, ArrayList<ResourceItem> items) {
		if (items != null && groups != null) {
			boolean selected = false;
			ResourceItem def = findFirstSticker(items);
			boolean isDefault = false;

			if (def != null) {
				if (isTypeAllowed(def)) {
					for (ResourceGroup2 group : groups) {
						if (group != null && group.ids != null) {
							for (int id : group.ids) {
								if (id == def.type) {
									// With keepRunning set, the match only stops the search:
									// selected stays false and the end of the method clears the
									// selection.
									if (!keepRunning) {
										selected = true;
										def.pinned = true;
										putState(4, def.type);

										if (def.expanded) {
											putState(128, def.type);
										} else {
											putState(128, -1);
										}
									}

									break;
								}
							}

							if (selected) {
								break;
							}
						}
					}
				}
			}

			if (!selected) {
				for (ResourceItem info : items) {
					if (info != null) {
						if (!info.checked && !keepRunning) {
							putState(4, -1);
							putState(128, -1);
							putState(8, info.type);
							isDefault = true;
							break;
						}
					}
				}
			}

			if (!selected && !isDefault) {
				putState(4, -1);
				putState(128, -1);
			}
		}
	}

	/**
	 * Builds one group per non-null material, then records one selected group in state 16 and
	 * marks it enabled. The order tried is: the type filter, a stored -2 selection, defaultGroupId
	 * when no sticker is selected, a non-favourite group listing the selected sticker, the
	 * favourite group listing it, and last a group named "HOT" that has ids.
	 */
	private void addGroups(Context context, ArrayList<VideoStickerGroupRes> materials) {
		int i = 0;
		int size = materials.size();
		boolean hasType = hasTypes();

		for (; i < size; ++i) {
			VideoStickerGroupRes material = materials.get(i);

			if (material != null) {
				ResourceGroup2 group = StickerConverter.buildGroup(context, material);
				// total is the material's index, so a skipped null material leaves a gap in the
				// totals.
				group.total = i;
				group.items = new ArrayList<>();
				group.snapshot = new ArrayList<>();
				groups.add(group);
			}
		}

		// A type filter picks the group whose groupId equals typeIds[0]. A non-null but empty filter
		// clears the sticker selection instead.
		if (hasType) {
			int id = typeIds[0];

			if (groups != null) {
				for (ResourceGroup2 group : groups) {
					if (group != null) {
						if (group.groupId == id) {
							group.enabled = true;
							putState(16, group.groupId);
							return;
						}
					}
				}
			}
		} else if (typeIds != null) {
			putState(4, -1);
			putState(128, -1);
		}

		// Read straight from stateCache; a key never written reads as 0.
		final int selected = stateCache.get(4);

		for (ResourceGroup2 group : groups) {
			// -2 only looks for a group with maxConcurrent 2 and skips every other rule in this
			// loop. If no such group exists, only the HOT fallback below can still apply.
			if (selected == -2) {
				if (group != null) {
					if (group.maxConcurrent == 2) {
						group.enabled = true;
						putState(4, -1);
						putState(128, -1);
						putState(16, group.groupId);
						return;
					}
				}

				continue;
			}

			if (selected == -1 && defaultGroupId != -1) {
				if (group.groupId == defaultGroupId) {
					group.enabled = true;
					putState(16, group.groupId);
					return;
				}
			}

			// The favourite group (groupId Integer.MAX_VALUE) is skipped here, so a sticker listed
			// both there and in a normal group selects the normal group.
			if (group.groupId != Integer.MAX_VALUE) {
				if (group.ids != null) {
					for (int id : group.ids) {
						if (selected == id) {
							group.enabled = true;
							putState(16, group.groupId);
							return;
						}
					}
				}
			}
		}

		if (selected > 0 && groups != null) {
			for (ResourceGroup2 group : groups) {
				if (group.groupId == Integer.MAX_VALUE) {
					if (group.ids != null) {
						for (int id : group.ids) {
							if (selected == id) {
								group.enabled = true;
								putState(16, group.groupId);
								return;
							}
						}
					}
				}
			}
		}

		if (groups != null && groups.size() > 0) {
			for (ResourceGroup2 group : groups) {
				if (group != null) {
					if (group.ids != null && group.ids.length > 0) {
						if (!TextUtils.isEmpty(group.groupName) && group.groupName.equals("HOT")) {
							group.enabled = true;
							putState(16, group.groupId);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on the loader thread with the copies made by postGroupLabels. It builds the sticker
	 * items, fills each group's items (sticker list) and snapshot (gif list), adjusts states 4, 16
	 * and 128, then posts items and groups to the main thread. isDestroyed is checked often so a
	 * release stops the work, and an early return posts nothing.
	 */
	private void populateStickers(Context context, ArrayList<ResourceGroup2> groups) {
		if (isDestroyed() || groups == null || groups.size() < 1) return;
		ArrayList<ResourceItem> items = new ArrayList<>();

		ArrayList<VideoStickerRes> materials = RedDotJsonParser.getInstance().getVideoStickers(context, businessOnly);

		if (materials != null) {
			for (VideoStickerRes material : materials) {
				if (isDestroyed()) {
					return;
				}

				ResourceItem info = StickerConverter.buildSticker(context, material, false);

				if (info != null) {
					items.add(info);
				}
			}

			// Business-only mode posts the flat item list without sorting it into groups; if
			// materials is null it goes on with the normal path.
			if (businessOnly) {
				postStickers(items, groups);
				return;
			}
		}

		int group;
		int i;

		// Without a type filter, the stored selection (state 4) is checked before the groups are
		// filled.
		if (!hasTypes()) {
			int type = getState(4);

			if (type == -2) {
				if (isDestroyed()) {
					return;
				}
			} else if (type > -1) {
				if (isDestroyed()) {
					return;
				}

				// Looks for the selected item. The loop only breaks when that item has sizeValue
				// 32 or 64, so a missing item, or one in any other state, leaves i equal to the
				// size.
				for (i = 0, group = items.size(); i < group; ++i) {
					if (isDestroyed()) {
						return;
					}

					ResourceItem item = items.get(i);

					if (item != null) {
						if (item.type == type) {
							if (item.sizeValue == 32 || item.sizeValue == 64) {
								boolean valid = false;

								item.pinned = true;

								if (item.expanded) {
									putState(128, item.type);
								}

								for (ResourceGroup2 g : groups) {
									if (g != null && g.ids != null) {
										for (int id : g.ids) {
											if (id == type) {
												valid = true;
												break;
											}
										}
									}

									if (valid) {
										break;
									}
								}

								// The selected sticker is in no group: it is cleared, the selected
								// group is disabled and the first group is selected.
								if (!valid) {
									putState(4, -1);
									putState(128, -1);
									int selectedGroupType = getState(16);
									ResourceGroup2 groupItem = findGroupById(groups, selectedGroupType);

									if (groupItem != null && groupItem.groupId == selectedGroupType) {
										groupItem.enabled = false;
									}

									groupItem = getGroupAtIndex(groups, 0);

									if (groupItem != null) {
										groupItem.enabled = true;
										putState(16, groupItem.groupId);
									}
								}

								break;
							}
						}
					}
				}

				// Example: state 4 is 7 but item 7 has sizeValue 2, so the loop runs out and the
				// selection falls back to the first group with no sticker.
				if (i == group) {
					putState(4, -1);
					putState(128, -1);
					int selectedGroupType = getState(16);
					ResourceGroup2 groupItem = findGroupById(groups, selectedGroupType);

					if (groupItem != null) {
						groupItem.enabled = false;
					}

					groupItem = getGroupAtIndex(groups, 0);

					if (groupItem != null) {
						groupItem.enabled = true;
						putState(16, groupItem.groupId);
					}
				}
			}

			for (i = 0, group = groups.size(); i < group; ++i) {
				if (isDestroyed()) {
					return;
				}

				ResourceGroup2 curGroup = groups.get(i);

				if (curGroup != null) {
					if (curGroup.ids != null) {
						// Each id in a group takes the first item of that type. The item joins
						// items for "sticker", snapshot for "gif", or both lists for any other
						// path.
						for (int ids : curGroup.ids) {
							if (isDestroyed()) {
								return;
							}

							for (ResourceItem item : items) {
								if (isDestroyed()) {
									return;
								}

								if (item != null && item.type == ids) {
									switch (item.path) {
										case "sticker":
											curGroup.items.add(item);
											break;
										case "gif":
											curGroup.snapshot.add(item);
											break;
										default:
											curGroup.items.add(item);
											curGroup.snapshot.add(item);
									}

									// tags collects every group position that holds the item, and
									// the notify loops use it to reach listeners.
									item.tags.add(i);
									break;
								}
							}
						}
					}
				}
			}
		} else {
			// Same filling as above, done before the selection is checked so that tags exist for
			// the group fallback below.
			for (i = 0, group = groups.size(); i < group; ++i) {
				if (isDestroyed()) {
					return;
				}

				ResourceGroup2 curGroup = groups.get(i);

				if (curGroup != null) {
					if (curGroup.ids != null) {
						for (int ids : curGroup.ids) {
							if (isDestroyed()) {
								return;
							}

							for (ResourceItem item : items) {
								if (item != null && item.type == ids) {
									item.tags.add(i);
									switch (item.path) {
										case "sticker":
											curGroup.items.add(item);
											break;
										case "gif":
											curGroup.snapshot.add(item);
											break;
										default:
											curGroup.items.add(item);
											curGroup.snapshot.add(item);
									}

									break;
								}
							}
						}
					}
				}
			}

			// If several items share the selected type, the last one wins.
			int selected = getState(4);
			ResourceItem selectedItem = null;

			for (ResourceItem item : items) {
				if (item.type == selected) {
					selectedItem = item;
				}
			}

			if (selectedItem != null) {
				// getSelectedGroupIndex reads this.groups, not the copies, and its result is used
				// as a position in the copies. When that gives nothing, the first group holding
				// the item is selected.
				ResourceGroup2 selectedGroup = getGroupAtIndex(groups, getSelectedGroupIndex());

				if (selectedGroup == null) {
					if (selectedItem.tags != null && selectedItem.tags.size() > 0) {
						selectedGroup = getGroupAtIndex(groups, selectedItem.tags.get(0));

						if (selectedGroup != null) {
							selectedGroup.enabled = true;
							putState(16, selectedGroup.groupId);
						}
					}
				}

				// For sizeValue 1, 2, 8 or 16, an unchecked item becomes the downloading sticker
				// and is unselected, while a checked item with a lock gets a default instead. For
				// 32 or 64, the item stays selected and pinned.
				switch (selectedItem.sizeValue) {
					case 1:
					case 2:
					case 8:
					case 16:
						if (!selectedItem.checked) {
							putState(4, -1);
							putState(128, -1);
							putState(8, selectedItem.type);
						} else if (selectedItem.lock != null) {
							applyDefaultSelection(groups, items);
						}

						break;
					case 32:
					case 64:
						selectedItem.pinned = true;

						if (selectedItem.expanded) {
							putState(128, selectedItem.type);
						}
				}
			} else {
				// No selected item: the selected group is kept if it is among the copies, else the
				// first group is selected, and then a default sticker is chosen.
				ResourceGroup2 selectedGroup = findGroupById(groups, getState(16));

				if (selectedGroup == null && groups.size() > 0) {
					selectedGroup = groups.get(0);

					if (selectedGroup != null) {
						selectedGroup.enabled = true;
						putState(16, selectedGroup.groupId);
					}
				}

				applyDefaultSelection(groups, items);
			}
		}

		postStickers(items, groups);
	}

	/**
	 * Creates any missing container. putState and applySettings store nothing while stateCache is
	 * null, so this must run before state is written; init calls it first.
	 */
	private void ensureLists() {
		if (downloadingStickers == null) {
			downloadingStickers = new ArrayList<>();
		}

		if (stateCache == null) {
			stateCache = new SparseIntArray();
		}

		if (itemCallbacks == null) {
			itemCallbacks = new SparseArray<>();
		}

		if (groups == null) {
			groups = new ArrayList<>();
		}

		if (allStickers == null) {
			allStickers = new ArrayList<>();
		}

		if (pendingIds == null) {
			pendingIds = new SparseIntArray();
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * True after release until getInstance builds a new instance; the main-thread handler checks
	 * this to drop a late result.
	 */
	public static boolean isReleased() {
		return instance == null;
	}

	/**
	 * Reports the group position from state 16, not the sticker.
	 */
	private void notifySelected() {
		if (stickerCallback != null) stickerCallback.onGroupSelected(getSelectedGroupIndex());
	}

	private void notifyRefresh() {
		if (stickerCallback != null) stickerCallback.onStickersLoaded();
	}

	/**
	 * Stops the loader thread and drops any pending population message. destroyed and stopped stay
	 * set until release resets destroyed.
	 */
	private void releaseResources() {
		destroyed = true;
		stopped = true;

		if (loadThread != null) {
			loadThread.quit();
			loadThread = null;
		}

		if (workHandler != null) {
			workHandler.removeMessages(64);
			workHandler = null;
		}
	}

	private boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Clears and drops every list and the state map. Afterwards putState does nothing and getState
	 * returns 0 until ensureLists runs again.
	 */
	private void clearData() {
		if (stateCache != null) {
			stateCache.clear();
			stateCache = null;
		}

		if (groups != null) {
			for (ListIterator<ResourceGroup2> iterator = groups.listIterator(); iterator.hasNext(); ) {
				ResourceGroup2 group = iterator.next();

				if (group != null) {
					if (group.items != null) {
						group.items.clear();
						group.items = null;
					}

					if (group.snapshot != null) {
						group.snapshot.clear();
						group.snapshot = null;
					}
				}

				iterator.remove();
			}

			groups = null;
		}

		if (allStickers != null) {
			allStickers.clear();
			allStickers = null;
		}

		typeIds = null;

		if (downloadingStickers != null) {
			downloadingStickers.clear();
			downloadingStickers = null;
		}

		if (pendingIds != null) {
			pendingIds.clear();
			pendingIds = null;
		}
	}

	/**
	 * Hands the result to the main thread as message 32, with items at key 0 and groups at key 1;
	 * nothing is sent once uiHandler is null.
	 */
	private void postStickers(ArrayList<ResourceItem> items, ArrayList<ResourceGroup2> groups) {
		if (uiHandler != null) {
			Message message = new Message();
			SparseArray<Object> values = new SparseArray<>();
			values.put(0, items);
			values.put(1, groups);
			message.what = 32;
			message.obj = values;
			uiHandler.sendMessage(message);
		}
	}

	private ArrayList<ResourceItem> getStickersByIds(int... ids) {
		if (useCache && allStickers != null) {
			if (ids == null || ids.length == 0) {
				return allStickers;
			}

			// Filters a copy of allStickers, so later calls such as getStickerById still see
			// every sticker. Null or empty ids return the whole list.
			ArrayList<ResourceItem> filtered = new ArrayList<>(allStickers);

			for (Iterator<ResourceItem> iterator = filtered.iterator(); iterator.hasNext(); ) {
				ResourceItem sticker = iterator.next();

				// Null entries are kept in the filtered list.
				if (sticker != null) {
					boolean found = false;

					for (int id : ids) {
						if (sticker.type == id) {
							found = true;
						}
					}

					if (!found) {
						iterator.remove();
					}
				}
			}

			return filtered;
		}

		// Before useCache is set, StickerConverter builds items for the ids instead.
		return StickerConverter.createItemsForIds(ids);
	}

	/**
	 * Sends copies of the groups to the loader thread as message 64, so populateStickers never
	 * writes to the list the caller holds. After the first result arrives workHandler is null, so
	 * later calls send nothing.
	 */
	private void postGroupLabels() {
		if (workHandler != null && groups != null) {
			ArrayList<ResourceGroup2> groups = new ArrayList<>();

			for (ResourceGroup2 back : this.groups) {
				if (back != null) {
					ResourceGroup2 front = new ResourceGroup2();
					front.copyFrom(back);
					groups.add(front);
				}
			}

			HashMap<String, Object> map = new HashMap<>();
			map.put("label", groups);
			Message message = workHandler.obtainMessage();
			message.what = 64;
			message.obj = map;
			workHandler.sendMessage(message);
		}
	}

	/** The camera's settings as the page left them, for the next time it opens. */
	public void saveCameraSetting(cn.garmevio.camera3.CameraSetting setting) {
		cameraSetting = setting;
	}

	public cn.garmevio.camera3.CameraSetting getCameraSetting() {
		return cameraSetting;
	}

	/** Whether the stickers' sounds play while recording. */
	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setCallback(EditCallback callback) {
		stickerCallback = callback;
	}

	/**
	 * Counts groups without a hidden favourite group.
	 */
	public int getGroupCount() {
		if (groups != null) {
			return hasFavoriteGroup() ? groups.size() - 1 : groups.size();
		}

		return 0;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * When groups exist, returns a new list of the same group objects, minus an empty favourite
	 * group and plus a trailing extra group when hasProperties is set outside business-only mode.
	 * When none exist, business-only mode adds a single fixed group and returns the live list.
	 * Otherwise groups are loaded, population is started, and the extra group is added if hasMore.
	 */
	public ArrayList<ResourceGroup2> getGroups(Context context, boolean hasProperties) {
		if (groups != null && groups.size() > 0) {
			ArrayList<ResourceGroup2> tempGroups = new ArrayList<>(groups);

			ResourceGroup2 favoriteGroup = tempGroups.get(0);

			if (favoriteGroup != null && favoriteGroup.groupId == Integer.MAX_VALUE) {
				if (isGifMode()) {
					if (favoriteGroup.snapshot != null && favoriteGroup.snapshot.size() > 0) {
						// NOP
					} else {
						tempGroups.remove(favoriteGroup);
					}
				}

				if (!isGifMode()) {
					if (favoriteGroup.items != null && favoriteGroup.items.size() > 0) {
						// NOP
					} else {
						tempGroups.remove(favoriteGroup);
					}
				}
			}

			if (!isBusinessOnly()) {
				if (hasProperties) {
					ResourceGroup2 group = new ResourceGroup2();
					group.total = groups.size();
					// The extra group's total equals groups.size(), one past the last position in
					// groups; for five groups it is 5.
					group.maxConcurrent = 8;
					group.groupName = context.getString(R.string.sticker_pager_manager);
					tempGroups.add(group);
				}
			}

			return tempGroups;
		} else if (isBusinessOnly()) {
			ResourceGroup2 group = new ResourceGroup2();
			group.total = 0;
			group.groupName = "商业";
			group.enabled = true;
			groups.add(group);
			postGroupLabels();
			return groups;
		}

		ArrayList<VideoStickerGroupRes> materials = new ArrayList<>();

		// loadGroups fills materials, and its result decides whether the extra group is appended.
		hasMore = LutResourceManager.getInstance().loadGroups(context, materials, typeIds);

		if (materials.size() > 0) {
			addGroups(context, materials);
			postGroupLabels();
		}

		ArrayList<ResourceGroup2> tempGroups = new ArrayList<>(groups);

		if (hasMore) {
			ResourceGroup2 group = new ResourceGroup2();
			group.total = groups.size();
			group.maxConcurrent = 8;
			group.groupName = context.getString(R.string.sticker_pager_manager);
			tempGroups.add(group);
		}

		return tempGroups;
	}

	public void setScale(float scale) {
		this.scale = scale;

		if (stickerCallback != null) stickerCallback.onScaleChanged(this.scale);
	}

	public ResourceGroup2 getGroupById(int id) {
		if (groups != null) {
			for (ResourceGroup2 group : groups) {
				if (group != null) {
					if (group.groupId == id) {
						return group;
					}
				}
			}
		}

		return null;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Same search as getGroupById but over a given list, used on the loader thread's copies.
	 */
	public ResourceGroup2 findGroupById(ArrayList<ResourceGroup2> groups, int id) {
		if (groups != null) {
			for (ResourceGroup2 group : groups) {
				if (group != null && group.groupId == id) {
					return group;
				}
			}
		}

		return null;
	}

	/**
	 * Copies the camera config into the manager's flags. State 4 gets -1 when the config is
	 * clickable, else its limit, but only if init has already created stateCache. onDataChanged
	 * fires even for a null config.
	 */
	public void applySettings(CameraConfig config) {
		if (config != null) {
			boolean isClickable = config.getClickable();
			businessOnly = config.getActive();
			typeIds = config.getValues();
			mode = config.getMode();
			scale = config.getScale();
			needsUnlock = config.getHidden();
			isNew = config.getEnabled();
			defaultGroupId = config.getIndex();
			keepRunning = config.getLoop();
			paused = config.getShowLabel();
			locked = config.getLocked();
			enabled = config.getAnimated();
			if (stateCache != null) stateCache.put(4, isClickable ? -1 : config.getLimit());
			initialized = true;
		}

		notifyDataChanged();
	}

	public ResourceGroup2 getGroupAt(int index) {
		if (groups != null && groups.size() > 0) {
			if (index >= 0 && index < groups.size()) {
				return groups.get(index);
			}
		}

		return null;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ResourceGroup2 getGroupAtIndex(ArrayList<ResourceGroup2> groups, int index) {
		if (groups != null && groups.size() > 0) {
			if (index >= 0 && index < groups.size()) {
				return groups.get(index);
			}
		}

		return null;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Returns 0 both for a key never written and after release; -1 is the value used for "none".
	 */
	public int getState(int index) {
		synchronized (lock) {
			return (stateCache != null) ? stateCache.get(index) : 0;
		}
	}

	public void clearCallback() {
		stickerCallback = null;

		if (itemCallbacks != null) {
			itemCallbacks.clear();
		}
	}

	/**
	 * Maps the group id in state 16 to that group's total, or -1 when no group has that id.
	 */
	public int getSelectedGroupIndex() {
		final int selected = getState(16);
		ResourceGroup2 group = getGroupById(selected);

		return group != null ? group.total : -1;
	}

	public void removeItemCallback(IndexedEvent callback) {
		if (itemCallbacks != null && callback != null) {
			itemCallbacks.delete(callback.getIndex());
		}
	}

	/**
	 * Only -1 counts as none; a never-written state 4 reads 0 and is looked up as id 0.
	 */
	public ResourceItem getSelectedSticker() {
		final int id = getState(4);
		return (id == -1) ? null : getStickerById(id);
	}

	public void putState(int id, int val) {
		synchronized (lock) {
			if (stateCache != null) {
				stateCache.put(id, val);
			}
		}
	}

	/**
	 * Business-only mode filters by ids and ignores groupIndex; otherwise ids are ignored.
	 */
	public ArrayList<ResourceItem> getStickers(int groupIndex, int... ids) {
		ArrayList<ResourceItem> clones;

		if (isBusinessOnly()) {
			clones = getStickersByIds(ids);
		} else {
			clones = getStickerList(groupIndex);
		}

		return clones;
	}

	/**
	 * Searches allStickers, which stays null until the main thread installs the first loaded
	 * result.
	 */
	public ResourceItem getStickerById(int id) {
		if (allStickers != null) {
			for (ResourceItem item : allStickers) {
				if (item.type == id) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Position of sticker id within the group at groupIndex, using the list for the current mode;
	 * -1 when either is missing.
	 */
	public int getStickerIndex(int id, int groupIndex) {
		ResourceGroup2 group = getGroupAt(groupIndex);

		if (group != null) {
			ArrayList<ResourceItem> data = isGifMode() ? group.snapshot : group.items;

			return indexOfSticker(id, data);
		}

		return -1;
	}

	public int getMode() {
		return mode;
	}

	public boolean hasTypeIdsFlag() {
		return hasMore;
	}

	/**
	 * Must run before getGroups. It sets up state, the two handlers, the loader thread and the
	 * download callbacks that addDownload passes on.
	 */
	@SuppressLint("HandlerLeak")
	public void init(final Context context) {
		ensureLists();
		setLoaded(true);

		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 32) {
					if (msg.obj != null) {
						SparseArray<Object> objs = (SparseArray<Object>) msg.obj;
						final ArrayList<ResourceItem> stickers = (ArrayList<ResourceItem>) objs.get(0);
						final ArrayList<ResourceGroup2> groups = (ArrayList<ResourceGroup2>) objs.get(1);

						// A result that arrives after release is dropped.
						if (!isReleased()) {
							allStickers = stickers;
							VideoStickerManager.this.groups = groups;
							useCache = true;
							notifyRefresh();
						}
					}

					// The loader thread serves one population only and is stopped once the first
					// result is in.
					if (loadThread != null) {
						loadThread.quit();
						loadThread = null;
					}

					if (workHandler != null) {
						workHandler = null;
					}
				}
			}
		};

		loadThread = new HandlerThread("load_data_thread");
		loadThread.start();

		workHandler = new Handler(loadThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 64) {
					if (msg.obj != null && msg.obj instanceof HashMap) {
						HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;

						if (obj.containsKey("label")) {
							ArrayList<ResourceGroup2> copies = (ArrayList<ResourceGroup2>) obj.get("label");
							// Runs populateStickers on the loader thread with the copied groups.
							populateStickers(context, copies);
						}
					}
				}

				return true;
			}
		});

		// The download callbacks work with the progress animation through two fields. columns
		// records the outcome (8 running, 2 done, 4 failed), and rows the animation stage (1 none
		// running, 2 running, 4 ended).
		resourceCallback = new ResourceLoader.Callback2() {
			@Override
			public void onFailed(int jobID, BaseResource res) {
				if (pendingIds != null) {
					pendingIds.delete(jobID);
				}

				if (res != null) {
					if (res instanceof VideoStickerRes) {
						VideoStickerRes material = (VideoStickerRes) res;
						ResourceItem item = getStickerById(material.m_id);

						if (item != null) {
							// Clears the downloading sticker when it was this one.
							int selected = VideoStickerManager.this.getState(8);

							if (item.type == selected) {
								VideoStickerManager.this.putState(8, -1);
							}

							if (downloadingStickers != null) {
								downloadingStickers.remove(item);
							}

							item.columns = 4;

							// rows 1 or 4 means no animation is running, so the failure is applied
							// here. With rows 2, the update listener applies it on its next frame.
							switch (item.rows) {
								case 1:
								case 4:
									item.ratio = -1;
									item.sizeValue = 2;
									item.columns = 1;
									item.rows = 1;

									if (isTypeAllowed(item)) {
										for (int index : item.tags) {
											int langIndex = index;
											if (hasFavoriteGroup()) langIndex--;
											IndexedEvent callback = getItemCallback(langIndex);
											if (callback != null) callback.onChange(item.type);
										}
									}
									break;
							}
						}
					}
				}
			}

			@Override
			public void onProgress(int jobID, BaseResource res, int ignored) {
				if (res != null) {
					if (res instanceof VideoStickerRes) {
						VideoStickerRes material = (VideoStickerRes) res;
						ResourceItem item = getStickerById(material.m_id);

						if (item != null) {
							switch (item.rows) {
								case 1:
									item.columns = 8;
									item.rows = 2;
									startAnimation(item, 0, 96, 15000);
									break;
							}
						}
					}
				}
			}

			@Override
			public void onComplete(int jobID, BaseResource res) {
				if (pendingIds != null) {
					pendingIds.delete(jobID);
				}

				if (res != null) {
					if (res instanceof VideoStickerRes) {
						VideoStickerRes material = (VideoStickerRes) res;
						ResourceItem item = getStickerById(material.m_id);

						if (item != null) {
							if (downloadingStickers != null) {
								downloadingStickers.remove(item);
								int selected = VideoStickerManager.this.getState(8);

								if (item.type == selected) {
									VideoStickerManager.this.putState(8, -1);
									// autoApply copies loaded, which init sets to true, and only
									// for the sticker recorded as downloading.
									item.autoApply = loaded;
								}
							}

							item.columns = 2;

							// Same split as onFailed: this is done here when no animation runs,
							// otherwise by the update listener, which first runs the bar to 100.
							switch (item.rows) {
								case 1:
								case 4:
									item.ratio = -1;
									item.sizeValue = 32;
									item.columns = 1;
									item.rows = 1;

									if (isTypeAllowed(item)) {
										for (int index : item.tags) {
											int langIndex = index;
											if (hasFavoriteGroup()) langIndex--;
											IndexedEvent callback = getItemCallback(langIndex);
											if (callback != null) callback.onSelect(item.type);
										}
									}
									break;
							}
						}
					}
				}
			}
		};
	}

	public boolean isBusinessOnly() {
		return businessOnly;
	}

	/**
	 * True only when the first group is the favourite group (groupId Integer.MAX_VALUE) and its list
	 * for the current mode is null or empty. This is the case in which getGroups hides it.
	 */
	public boolean hasFavoriteGroup() {
		if (groups != null && groups.size() > 0) {
			ResourceGroup2 favoriteGroup = groups.get(0);

			if (favoriteGroup != null && favoriteGroup.groupId == Integer.MAX_VALUE) {
				if (isGifMode()) {
					if (favoriteGroup.snapshot != null && favoriteGroup.snapshot.size() > 0) {
						return false;
					}

					return true;
				}

				if (favoriteGroup.items != null && favoriteGroup.items.size() > 0) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	public boolean isGifMode() {
		return mode == 1;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Compares with state 4, so type 0 matches when no selection was ever stored.
	 */
	public boolean isSelected(int type) {
		return type == getState(4);
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isNewFlag() {
		return isNew;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isUnlockNeeded() {
		return needsUnlock;
	}

	public boolean hasTypeFilter() {
		return hasTypes();
	}

	/**
	 * A non-null empty filter counts as no filter here, while addGroups clears the sticker
	 * selection for it.
	 */
	public boolean hasTypes() {
		return typeIds != null && typeIds.length > 0;
	}

	/**
	 * Unpins and redraws the previous sticker, then stores the new one in state 4, with 128
	 * following its expanded flag, and pins and redraws it. The group in state 16 stays as it is.
	 * Returns false when id is not in allStickers.
	 */
	public boolean selectSticker(int id) {
		ResourceItem item = getStickerById(id);

		if (item != null) {
			ResourceItem prevItem = getStickerById(getState(4));

			if (prevItem != null) {
				prevItem.pinned = false;
				notifyStickerChanged(prevItem);
			}

			notifySelected();
			putState(4, id);

			if (item.expanded) {
				putState(128, id);
			} else {
				putState(128, -1);
			}

			item.pinned = true;
			notifyStickerChanged(item);
			return true;
		}

		return false;
	}

	public void notifyDataChanged() {
		if (stickerCallback != null) stickerCallback.onDataChanged();
	}

	/**
	 * Resets every downloading sticker to sizeValue 2 and cancels every pending job. Entries in
	 * pendingIds are removed only by onComplete, onFailed or clearData.
	 */
	public void releaseDownloads() {
		if (downloadingStickers != null) {
			for (Iterator<ResourceItem> iterator = downloadingStickers.iterator(); iterator.hasNext(); ) {
				ResourceItem si = iterator.next();
				if (si != null) {
					si.sizeValue = 2;
					si.ratio = -1;
					notifyStickerChanged(si);
					iterator.remove();
				}
			}
		}

		if (pendingIds != null) {
			for (int i = 0, pendingIdsCount = pendingIds.size(); i < pendingIdsCount; ++i) {
				ResourceCache2.getInstance().cancel(pendingIds.valueAt(i));
			}
		}
	}

	/**
	 * item.extra must be a BaseResource. Starts a download through ResourceCache2 with the shared
	 * callback, records its job id and marks the item as the downloading sticker in state 8.
	 */
	public void addDownload(ResourceItem item) {
		if (item != null) {
			int pendingId = ResourceCache2.getInstance().download((BaseResource) item.extra, getResourceCallback());

			if (pendingIds != null) {
				pendingIds.put(pendingId, pendingId);
			}

			if (downloadingStickers != null) {
				downloadingStickers.add(item);
			}

			putState(8, item.type);
		}
	}

	/**
	 * Sends onDrag for each sticker to the listener of every group that holds it, with the same
	 * favourite-group offset as the download callbacks.
	 */
	public void notifyStickerChanged(ResourceItem... stickers) {
		if (stickers != null) {
			for (ResourceItem sticker : stickers) {
				if (sticker != null) {
					for (int index : sticker.tags) {
						int langIndex = index;
						if (hasFavoriteGroup()) langIndex--;
						IndexedEvent callback = getItemCallback(langIndex);
						if (callback != null) callback.onDrag(sticker.type);
					}
				}
			}
		}
	}

	public void notifyUpdated() {
		if (stickerCallback != null) stickerCallback.onReset();
	}

	/**
	 * Clears a selection that no longer fits the mode before telling the callback.
	 */
	public void resetSelection() {
		fixSelection();

		if (stickerCallback != null) stickerCallback.onSelectionReset();
	}

	/**
	 * Does nothing when no sticker is selected; otherwise unpins it, clears states 4 and 128 and
	 * redraws it.
	 */
	public void deselectSticker() {
		if (stateCache == null) return;
		int selected = stateCache.get(4);
		if (selected == -1) return;
		ResourceItem item = getStickerById(selected);
		if (item != null) item.pinned = false;
		putState(4, -1);
		putState(128, -1);
		notifyStickerChanged(item);
	}

	/**
	 * Listeners are keyed by getIndex, so one added with an index already in use replaces the old
	 * one.
	 */
	public void addItemCallback(IndexedEvent callback) {
		if (itemCallbacks != null && callback != null) {
			itemCallbacks.put(callback.getIndex(), callback);
		}
	}

	/**
	 * Order matters. Callbacks are cleared first, so releaseDownloads reaches no listener, and
	 * releaseDownloads must run before clearData, which nulls the lists it walks. destroyed is
	 * reset at the end while stopped stays set on this instance. instance is nulled so getInstance
	 * builds a new one.
	 */
	public void release() {
		resourceCallback = null;
		clearCallback();
		releaseResources();
		releaseDownloads();
		clearData();

		if (uiHandler != null) {
			uiHandler.removeMessages(32);
			uiHandler = null;
		}

		destroyed = false;
		useCache = false;
		initialized = false;
		needsUnlock = visible = false;
		isNew = true;
		instance = null;
	}

	private ResourceLoader.Callback2 getResourceCallback() {
		return resourceCallback;
	}

	/**
	 * When the selected sticker's path belongs to the other mode ("sticker" in gif mode, "gif"
	 * outside it), unpins it, clears states 4 and 128 and moves the group selection to the first
	 * group shown. That is position 1 when the favourite group is hidden and there are at least
	 * two groups, else position 0.
	 */
	public void fixSelection() {
		if (stateCache == null) return;
		ResourceItem item = getStickerById(stateCache.get(4));
		ResourceGroup2 group = getGroupById(stateCache.get(16));

		if (item != null && item.path != null && !item.path.equals("both")) {
			if (isGifMode() && item.path.equals("sticker") || !isGifMode() && item.path.equals("gif")) {
				item.pinned = false;
				putState(4, -1);
				putState(128, -1);

				if (group != null) {
					group.enabled = false;
				}

				if (groups != null) {
					if (hasFavoriteGroup() && groups.size() > 1) {
						ResourceGroup2 selectedGroup = groups.get(1);
						selectedGroup.enabled = true;
						putState(16, selectedGroup.groupId);
					} else if (groups.size() > 0) {
						ResourceGroup2 selectedGroup = groups.get(0);
						selectedGroup.enabled = true;
						putState(16, selectedGroup.groupId);
					}
				}
			}
		}
	}

	/**
	 * First item with sizeValue 32 or 64, whatever its type.
	 */
	public ResourceItem findFirstSticker(ArrayList<ResourceItem> items) {
		return findStickerFor(items, -1);
	}

	/**
	 * id -1 means any type; otherwise the first item of that type counts, and only if its
	 * sizeValue is 32 or 64. Returns null when nothing qualifies.
	 */
	public ResourceItem findStickerFor(ArrayList<ResourceItem> items, int id) {
		if (items != null) {
			if (id == -1) {
				for (ResourceItem item : items) {
					if (item != null) {
						switch (item.sizeValue) {
							case 32:
							case 64:
								return item;
						}
					}
				}
			} else {
				for (ResourceItem item : items) {
					if (item != null && item.type == id) {
						switch (item.sizeValue) {
							case 32:
							case 64:
								return item;
						}
					}
				}
			}
		}

		return null;
	}
}
