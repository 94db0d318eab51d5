/*
 * Opens an app page on behalf of a caller. When the page's parameters name a filter or video
 * sticker that is not yet usable, the resource is downloaded first, behind a progress dialog.
 * execute hands a fresh PageOpenController to AdHelper.open as its listener, and an OpenPage
 * callback posts request 1 to WorkerHandler on the controller's own HandlerThread. The worker
 * resolves the parameters into a resource list and replies on the main thread. There the
 * controller either opens the page at once, asks for confirmation when off Wi-Fi, or sends request
 * 2, which records usage flags before ResourceCache2.loadBatch downloads with progress callbacks.
 * Completion paths call release, which stops the thread and clears every reference, so a
 * controller serves a single request.
 */
package cn.garmevio.resource;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import app.evtaren.util.BitmapTintUtils;
import app.config.PropertyStorage;
import app.ring.RingProgressView;
import app.share.ShareRewards;
import app.util3.ScreenUtils;

import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.widget.BaseDialog;

import com.elnenor.zaldeZo.R;

import ads.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ResourceOpener {
	/**
	 * Each call builds its own controller with finishOnExit set to true, so cancelling a download
	 * also finishes the context when it is an Activity.
	 */
	public static final void execute(final Context context, final String pageParam, final AdHelper.AdListener listener, Object... args) {
		PageOpenController controller = new PageOpenController(context, listener, true);
		AdHelper.open(context, pageParam, controller, args);
	}

	/**
	 * Runs on the controller's HandlerThread looper. It handles what 1 (turn page params into a
	 * list of resources to download) and what 2 (record that those resources were used), and
	 * replies to replyHandler with the same what code and the same PageRequest object.
	 */
	protected static final class WorkerHandler extends Handler {
		private Context context;
		private Handler replyHandler;

		public WorkerHandler(Context context, Looper looper, Handler replyHandler) {
			super(looper);
			this.context = context;
			this.replyHandler = replyHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			//加载素材
			if (msg.what == 1) {
				PageRequest request = (PageRequest) msg.obj;
				// Drops the message's reference to the request; from here on the request travels
				// only through the local variable and the reply.
				msg.obj = null;
				String[] params = request.params;
				// Both flags start true, so a request that names no filter or no sticker never
				// counts as a miss for the complete flag below.
				boolean filterFound = true;
				boolean selectFound = true;
				request.complete = false;

				ArrayList<BaseResource> resList = new ArrayList<>();
				// With null params the list stays empty and complete stays false, so the
				// controller simply opens the page.
				if (params != null) {
					// Missing keys get defaults by growing the array one slot at a time. For
					// example ["comeFrom=x"] becomes
					// ["comeFrom=x","filter=0","select=-1","category=-1"]. The defaults 0 and -1
					// fail the > 0 tests below, so those branches are skipped.
					if (!AdHelper.containsParam(params, "filter")) {
						params = Arrays.copyOf(params, params.length + 1);
						params[params.length - 1] = "filter=0";
					}

					if (!AdHelper.containsParam(params, "select")) {
						params = Arrays.copyOf(params, params.length + 1);
						params[params.length - 1] = "select=-1";
					}

					if (!AdHelper.containsParam(params, "category")) {
						params = Arrays.copyOf(params, params.length + 1);
						params[params.length - 1] = "category=-1";
					}

					// The completed array is written back so the controller later opens the page
					// with these defaults included.
					request.params = params;

					AdHelper.getParam(params, "comeFrom");
					int topic = AdHelper.parseIntParam(params, "category");
					int select = AdHelper.parseIntParam(params, "select");
					int filter = AdHelper.parseIntParam(params, "filter");

					// An id found in the flat filter list counts as found but adds nothing to
					// download. Otherwise the first group whose resList contains the id supplies
					// the downloads.
					if (filter > 0) {
						boolean foundTag = false;
						ArrayList<FilterRes> themeResList = FilterResManager.getInstance().getFilterList(context, null);
						if (ResListUtils.indexOfResId(themeResList, filter) < 0) {
							ArrayList<ThemeResGroup> themeResGroupList = FilterResManager.getInstance().getFilterGroups(context, false);
							ThemeResGroup targetResGroup = null;
							if (themeResGroupList != null) {
								for (ThemeResGroup tag : themeResGroupList) {
									if (tag.resList != null) {
										int index = ResListUtils.indexOfResId(tag.resList, filter);
										if (index >= 0) {
											targetResGroup = tag;
											break;
										}
									}
								}
							}

							if (targetResGroup != null && targetResGroup.resList != null) {
								// Filters the group's own list in place rather than a copy. The
								// group theme is then appended without passing through
								// shouldRemove.
								removeInvalid(targetResGroup.resList);
								resList.addAll(targetResGroup.resList);
								resList.add(targetResGroup.theme);

								foundTag = true;
							}
						} else {
							foundTag = true;
						}

						filterFound = foundTag;
					}

					if (topic > 0) {
						ArrayList<VideoStickerGroupRes> themeResList = LutResourceManager.getInstance().getLutList(context, null, false);
						ResListUtils.indexOfResId(themeResList, topic);
					}

					// The sticker id is looked up in getResIds, then in getDefaultResIds. A hit in
					// either counts as found with nothing to download. Only when both miss is the
					// full sticker list searched.
					if (select > 0) {
						boolean foundSelect = false;
						ArrayList<Integer> resolution = RedDotJsonParser.getInstance().getResIds(context, null);

						int index = ResListUtils.indexOfId(resolution, select);
						if (index >= 0) {
							foundSelect = true;
						}

						if (!foundSelect) {
							resolution = RedDotJsonParser.getInstance().getDefaultResIds(context, null);
							if (ResListUtils.indexOfId(resolution, select) >= 0) {
								foundSelect = true;
							}
						}

						if (!foundSelect) {
							ArrayList<VideoStickerRes> videoResList = RedDotJsonParser.getInstance().getResList(context, null, false);
							VideoStickerRes targetVideoRes = ResListUtils.getResById(videoResList, select);
							if (targetVideoRes != null) {
								if (!shouldRemove(targetVideoRes)) {
									resList.add(targetVideoRes);
								}

								// Counted as found whenever the sticker exists, even when
								// shouldRemove drops it from the download list.
								foundSelect = true;
							}
						}

						selectFound = foundSelect;
					}
				}

				if (replyHandler != null) {
					// Example: filter=5 is found nowhere, but select keeps its default -1, so
					// selectFound stays true and complete stays false. Both lookups have to miss
					// for complete to be set.
					request.resources = resList;
					// set only when neither the requested filter nor the requested sticker was found
					request.complete = !filterFound && !selectFound;
					replyHandler.obtainMessage(1, request).sendToTarget();
				}
			}
			//记录 资源是否被使用
			else if (msg.what == 2) {
				PageRequest request = (PageRequest) msg.obj;
				msg.obj = null;
				ArrayList<BaseResource> resources = request.resources;
				if (resources != null) {
					for (BaseResource callback : resources) {
						if (callback == null) {
							continue;
						}

						// Only a ThemeRes with a non-null m_filterIDArr takes this branch and its
						// continue. A ThemeRes without that array falls through to the
						// VideoStickerRes check.
						if (callback instanceof ThemeRes) {
							ThemeRes filter = (ThemeRes) callback;
							if (filter.m_filterIDArr != null) {
								// Checking isAbsent first means each flag key is written at most
								// once per id.
								if (PropertyStorage.isAbsent(context, "theme_unlock_id_" + filter.m_id)) {
									PropertyStorage.putFlag(context, "theme_unlock_id_" + filter.m_id);
								}

								//标记使用过的广告滤镜
								if (PropertyStorage.isAbsent(context, "adv_reco_filter_" + filter.m_id)) {
									PropertyStorage.putFlag(context, "adv_reco_filter_" + filter.m_id);
								}
								MaterialHelper.statDownload(ResType.FILTER, filter);
								continue;
							}
						}

						if (callback instanceof VideoStickerRes) {
							VideoStickerRes videoSticker = (VideoStickerRes) callback;
							if (PropertyStorage.isAbsent(context, "videoface_unlock_id_" + videoSticker.m_id)) {
								PropertyStorage.putFlag(context, "videoface_unlock_id_" + videoSticker.m_id);
							}
						}
					}
				}

				// Replying only after the flags are stored means they are recorded before the
				// controller starts the download in resolveResources.
				if (replyHandler != null) {
					request.resources = resources;
					replyHandler.obtainMessage(2, request).sendToTarget();
				}
			}
		}

		/**
		 * Returns false for null, and for a resource with task id 0 whose m_type is 4. It also
		 * returns false for a VideoStickerRes with task id 0 whose m_res_path is empty or names a
		 * missing file. Every other case, including any non-zero task id, returns true. Example: a
		 * sticker with task id 0, type 2 and path "/a.mp4" that does not exist gives false and is
		 * kept for download; if the file exists it gives true and is dropped.
		 */
		private <T extends BaseRes> boolean shouldRemove(final T pRes) {
			boolean result = false;
			do {
				if (pRes != null) {
					if (ResourceCache2.getInstance().getTaskId(pRes.m_id, pRes.getClass()) == 0) {
						if (pRes.m_type == 4) {
							result = false;
							break;
						} else if (pRes instanceof VideoStickerRes) {
							VideoStickerRes videoRes = (VideoStickerRes) pRes;
							if (TextUtils.isEmpty(videoRes.m_res_path)) {
								result = false;
								break;
							} else {
								File file = new File(videoRes.m_res_path);
								if (!file.exists()) {
									result = false;
									break;
								}
							}
						}
					}
					result = true;
				}
			} while (false);
			return result;
		}

		/**
		 * Removes every entry for which shouldRemove is true and returns the same list object.
		 */
		private <T extends BaseRes> ArrayList<T> removeInvalid(ArrayList<T> resList) {
			if (resList != null) {
				Iterator<T> it = resList.iterator();
				while (it.hasNext()) {
					if (shouldRemove(it.next())) {
						it.remove();
					}
				}
			}

			return resList;
		}

		/**
		 * The controller clears queued messages before calling this. A message already running
		 * then finishes without replying, because replyHandler is checked before each send.
		 */
		public void release() {
			context = null;
			replyHandler = null;
		}

		/**
		 * One object carries a request both ways: pageId and params go to the worker, and
		 * resources and complete come back, for what 1 and again for what 2.
		 */
		static final class PageRequest {
			int pageId;
			String[] params;
			ArrayList<BaseResource> resources;
			boolean complete;
		}
	}

	/**
	 * Main-thread side of a single page-open request. It receives AdHelper callbacks as an
	 * AdListener, worker replies as a Handler.Callback, download progress as a BatchCallback, and
	 * animation frames for the progress ring.
	 */
	protected static final class PageOpenController implements AdHelper.AdListener, Handler.Callback, ResourceLoader.BatchCallback, ValueAnimator.AnimatorUpdateListener {
		private Context context;
		private HandlerThread thread;
		private WorkerHandler worker;
		private AdHelper.AdListener listener;
		private WaitAnimDialog waitDialog;
		private BaseDialog confirmDialog;
		private RingProgressView progressView;

		/**
		 * When true, release(true) (a user cancel) also finishes the context if it is an Activity.
		 */
		private boolean finishOnExit;
		private ValueAnimator progressAnimator;
		protected int pageId;
		protected String[] params;
		protected int[] resIds;

		/**
		 * Set by the progress dialog's cancel button so that onAllComplete skips opening the page.
		 */
		private boolean suppressOpen = false;

		public PageOpenController(Context context, AdHelper.AdListener listener, boolean finishOnExit) {
			this.context = context;
			this.listener = listener;
			this.finishOnExit = finishOnExit;

			// Each controller owns its thread; release quits it.
			thread = new HandlerThread("execute_command_thread");
			thread.start();
			// Replies come back through a main-looper Handler with this object as callback, so
			// handleMessage runs on the UI thread and may touch dialogs.
			worker = new WorkerHandler(context, thread.getLooper(), new Handler(Looper.getMainLooper(), this));
		}

		@Override
		public void onFailed(int taskId, BaseResource res) {

		}

		/**
		 * For each ThemeRes with a non-empty filter id array, marks it used and grants two
		 * first-use rewards: one keyed by its first filter id, one by the theme id. The length
		 * check makes index 0 safe. The page then opens unless suppressOpen is set.
		 */
		@Override
		public void onAllComplete(int taskId, BaseResource[] resources) {
			if (resources != null && resources.length > 0) {
				for (BaseResource res : resources) {
					if (res == null) {
						continue;
					}

					if (res instanceof ThemeRes) {
						ThemeRes filter = (ThemeRes) res;
						int[] ids = filter.m_filterIDArr;
						if (ids != null && ids.length > 0) {
							FilterResManager.getInstance().markUsed(filter.m_id);
							//标记使用过的滤镜素材
							FilterResManager.getInstance().markUsedInContext(DefaultFramework.create().getContext(), filter.m_id);
							ShareRewards.awardWithTip("beauty_camera11t" + filter.m_filterIDArr[0], context, R.integer.积分_首次使用新素材);
							ShareRewards.awardWithTip("beauty_camera14t" + filter.m_id, context, R.integer.积分_首次使用新素材);
						}
					}
				}
			}

			showProgressDialog(false);
			if (listener != null && !suppressOpen) {
				listener.OpenPage(context, pageId, params);
			}

			onRequestDone();
		}

		@Override
		public void onComplete(int taskId, BaseResource res) {

		}

		/**
		 * The page is opened even when every download failed, so the user still reaches it, only
		 * without the resources.
		 */
		@Override
		public void onAllFailed(int taskId, BaseResource[] resources) {
			showProgressDialog(false);
			if (listener != null) {
				listener.OpenPage(context, pageId, params);
			}

			onRequestDone();
		}

		/**
		 * showProgressDialog(true) only builds the dialog once and only shows it when hidden, so
		 * repeated progress calls are cheap.
		 */
		@Override
		public void onBatchProgress(int taskId, BaseResource[] resources, int progress) {
			showProgressDialog(true);
			updateProgress(progress);
		}

		@Override
		public void onProgress(int taskId, BaseResource res, int progress) {

		}

		@Override
		public boolean handleMessage(Message msg) {
			// Hides the spinner that OpenPage showed, whichever reply this is.
			showWaitDialog(false);
			//加载素材结束
			if (msg.what == 1) {
				WorkerHandler.PageRequest request = (WorkerHandler.PageRequest) msg.obj;
				msg.obj = null;
				pageId = request.pageId;
				params = request.params;
				boolean result = request.complete;
				ArrayList<BaseResource> resources = request.resources;
				int count = resources != null ? resources.size() : 0;

				// The expired-material toast appears only when both lookups missed and nothing is
				// left to download.
				if (result && count == 0) {
					Toast.makeText(context, R.string.material_expired, Toast.LENGTH_SHORT).show();
				}

				if (count == 0) {
					//如果没有找到需要加载的资源，则直接打开页面
					if (listener != null) {
						listener.OpenPage(context, request.pageId, request.params);
					}

					onRequestDone();
				} else {
					// Without a network the page is opened anyway, with nothing downloaded.
					if (!isNetworkAvailable(context)) {
						Toast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
						if (listener != null) {
							listener.OpenPage(context, request.pageId, request.params);
						}
						onRequestDone();
						return true;
					}

					// On Wi-Fi the download starts at once. Otherwise a confirmation dialog warns
					// about data use, and cancelling it releases the controller with cancel=true
					// without opening the page.
					if (isWifiConnected(context)) {
						dispatchRequest(request);
					} else {
						BaseDialog dialog = new BaseDialog(context);
						dialog.setCancelable(true);
						DownloadConfirmView confirmView = new DownloadConfirmView(context, new DownloadConfirmView.ConfirmListener() {
							@Override
							public void onConfirm() {
								// The download is dispatched before the dialog is dismissed.
								// Clearing suppressOpen lets onAllComplete open the page.
								dispatchRequest(request);
								setSuppressOpen(false);
								if (dialog != null) {
									dialog.dismiss();
								}
							}

							@Override
							public void onCancel() {
								if (dialog != null) {
									dialog.dismiss();
								}

								release(true);
							}
						});

						// The key listener sees the back key's down and up events, so release can
						// run twice. Its fields are null-checked and context is cleared on the
						// first pass, so the Activity is finished at most once. Returning false
						// keeps the dialog's default back handling.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									if (dialog != null) {
										dialog.dismiss();
									}
									release(true);
								}
								return false;
							}
						});

						dialog.setCornerRadius(ScreenUtils.scale(32));
						confirmView.setBackground(dialog.createBackground(0xffffffff));
						dialog.setContent(confirmView, new LinearLayout.LayoutParams(ScreenUtils.scale(569), ViewGroup.LayoutParams.WRAP_CONTENT));
						dialog.show();
					}
				}
			}
			//开始下载素材
			else if (msg.what == 2) {
				// The worker has stored the usage flags, so the actual download can start.
				resolveResources((WorkerHandler.PageRequest) msg.obj);
			}

			return true;
		}

		/**
		 * Does nothing for a null or empty list. Otherwise the batch is loaded with this object as
		 * callback, and resIds stores the batch task id followed by the resource ids. Example:
		 * task 7 with ids [11, 12] gives resIds [7, 11, 12].
		 */
		private void resolveResources(WorkerHandler.PageRequest request) {
			if (request != null && request.resources != null && request.resources.size() > 0) {
				BaseResource[] arr = request.resources.toArray(new BaseResource[request.resources.size()]);

				ResourceLoader.BatchResult batchResult = ResourceCache2.getInstance().loadBatch(arr, false, this);
				resIds = new int[batchResult.resIds.length + 1];
				for (int i = 0; i < resIds.length; i++) {
					if (i == 0) {
						resIds[i] = batchResult.taskId;
					} else {
						resIds[i] = batchResult.resIds[i - 1];
					}
				}
			}
		}

		/**
		 * Ignored once released. With exactly one resource, an animation moves the ring from 0 to
		 * 95 over 4 seconds alongside onBatchProgress; with more, only onBatchProgress moves it.
		 */
		private void dispatchRequest(WorkerHandler.PageRequest request) {
			if (worker != null) {
				showProgressDialog(true);
				if (request != null && request.resources != null && request.resources.size() == 1) {
					startProgressAnimation();
				}

				worker.obtainMessage(2, request).sendToTarget();
			}
		}

		/**
		 * The animator is created once and reused. Clearing old listeners before adding new ones
		 * stops repeated starts from stacking callbacks, and the end listener removes itself.
		 */
		private void startProgressAnimation() {
			if (progressAnimator == null) {
				progressAnimator = ValueAnimator.ofInt(0, 95);
				progressAnimator.setDuration(4 * 1000);
			} else {
				progressAnimator.setIntValues(0, 95);
			}

			progressAnimator.removeAllUpdateListeners();
			progressAnimator.removeAllListeners();

			progressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (progressAnimator != null) {
						progressAnimator.removeListener(this);
					}
				}
			});
			progressAnimator.addUpdateListener(this);
			progressAnimator.start();
		}

		/**
		 * Maps a 0–100 percentage to ring degrees: 50 gives 180 and 95 gives 342. Updates are
		 * ignored while no progress dialog exists.
		 */
		private void updateProgress(int progress) {
			if (confirmDialog != null && progressView != null) {
				progressView.setProgress((int) (progress * 1f / 100 * 360));
			}
		}

		/**
		 * Returns false for a null context, a missing ConnectivityManager, or no available active
		 * network.
		 */
		boolean isNetworkAvailable(Context context) {
			boolean result = false;
			do {
				if (context == null) {
					break;
				}

				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager == null) {
					break;
				}

				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info == null || !info.isAvailable()) {
					break;
				}

				result = true;
			} while (false);
			return result;
		}

		/**
		 * True only when the active network's type is TYPE_WIFI.
		 */
		boolean isWifiConnected(Context context) {
			boolean result = false;
			do {
				if (context == null) {
					break;
				}

				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager == null) {
					break;
				}

				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
					break;
				}

				result = true;
			} while (false);
			return result;
		}

		/**
		 * The cast requires the context to be an Activity; any other context throws
		 * ClassCastException.
		 */
		private void showWaitDialog(final boolean visible) {
			if (waitDialog == null) {
				waitDialog = new WaitAnimDialog((Activity) context);
			}
			if (visible) {
				waitDialog.show();
			} else {
				waitDialog.hide();
			}
		}

		/**
		 * The dialog is built lazily on the first visible=true call. Dismissing it also nulls
		 * confirmDialog, so a later show builds a new one.
		 */
		private void showProgressDialog(boolean visible) {
			if (context != null && confirmDialog == null && visible) {
				confirmDialog = new BaseDialog(context);
				confirmDialog.setCancelable(false);

				RelativeLayout layout = new RelativeLayout(context);

				progressView = new RingProgressView(context);
				progressView.setId(View.generateViewId());
				// The track colour is the default colour at alpha 51 of 255, about 20% opacity,
				// under a fully opaque progress arc.
				progressView.setColors(ColorUtils.setAlphaComponent(BitmapTintUtils.getDefaultColor(), 51), BitmapTintUtils.getDefaultColor());
				progressView.setProgressWidth(ScreenUtils.scale(2));
				progressView.setRadius(ScreenUtils.scale(80));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scale(112), ScreenUtils.scale(112));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.topMargin = ScreenUtils.scale(50);
				layout.addView(progressView, layoutParams);

				TextView titleView = new TextView(context);
				titleView.setText(R.string.downloading_the_template);
				titleView.setTextColor(0xff333333);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				titleView.setId(View.generateViewId());
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.BELOW, progressView.getId());
				layoutParams.topMargin = ScreenUtils.scale(30);
				layout.addView(titleView, layoutParams);

				TextView cancelView = new TextView(context);
				cancelView.setBackground(null);
				cancelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//停止加载
						setSuppressOpen(true);
						showProgressDialog(false);
						resIds = null;
						release(true);
					}
				});
				cancelView.setText(R.string.cancel);
				cancelView.getPaint().setFakeBoldText(true);
				cancelView.setTextColor(0xff999999);
				cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				cancelView.setPadding(0, ScreenUtils.scale(4), 0, ScreenUtils.scale(4));
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = ScreenUtils.scale(40);
				layoutParams.bottomMargin = ScreenUtils.scale(20);
				layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.addView(cancelView, layoutParams);

				confirmDialog.setCornerRadius(ScreenUtils.scale(30));
				layout.setBackground(confirmDialog.createBackground(0xffffffff));

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.scale(366), ViewGroup.LayoutParams.WRAP_CONTENT);
				confirmDialog.setContent(layout, layoutParams1);
			}

			// Shows only when hidden and dismisses only when showing, so repeated calls with the
			// same flag do nothing.
			if (confirmDialog != null && visible && !confirmDialog.isShowing()) {
				confirmDialog.show();
			} else if (confirmDialog != null && !visible && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// ValueAnimator.ofInt produces Integer values, so this unboxing cast holds.
			int val = (int) animation.getAnimatedValue();
			updateProgress(val);
		}

		/**
		 * Queued worker messages are removed before the worker's references are cleared, and the
		 * thread is quit afterwards. cancel=true comes from the user-cancel paths, and
		 * onRequestDone passes false.
		 */
		public void release(boolean cancel) {
			if (worker != null) {
				worker.removeCallbacksAndMessages(null);
				worker.release();
			}

			if (progressAnimator != null) {
				progressAnimator.cancel();
				progressAnimator.removeAllUpdateListeners();
				progressAnimator.removeAllListeners();
			}

			if (waitDialog != null) {
				waitDialog.dismiss();
			}

			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}

			if (thread != null) {
				thread.quit();
			}

			progressView = null;
			resIds = null;
			waitDialog = null;
			thread = null;
			worker = null;
			listener = null;
			suppressOpen = false;

			// The finish is guarded by a catch so a failure there does not stop context from being
			// cleared.
			if (cancel && finishOnExit && context != null && context instanceof Activity) {
				try {
					((Activity) context).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			context = null;
		}

		public void setSuppressOpen(boolean suppressOpen) {
			this.suppressOpen = suppressOpen;
		}

		/**
		 * Entry point that AdHelper calls for page opens. Once the controller is released, worker
		 * is null and the call is ignored.
		 */
		@Override
		public void OpenPage(Context context, int pageId, String... params) {
			if (worker != null) {
				showWaitDialog(true);
				WorkerHandler.PageRequest request = new WorkerHandler.PageRequest();
				request.pageId = pageId;
				request.params = params;
				worker.obtainMessage(1, request).sendToTarget();
			}
		}

		/**
		 * This and each forwarding method below pass straight to the caller's listener with no
		 * resource check, then release the controller.
		 */
		@Override
		public void OpenSystemWebPage(Context context, String... params) {
			if (listener != null) {
				listener.OpenSystemWebPage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenWebPage(Context context, String... params) {
			if (listener != null) {
				listener.OpenWebPage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenMyWebPage(Context context, Object... params) {
			if (listener != null) {
				listener.OpenMyWebPage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenResourcePage(Context context, String... params) {
			if (listener != null) {
				listener.OpenResourcePage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenJane(Context context, String... params) {
			if (listener != null) {
				listener.OpenJane(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenPrintPage(Context context, String... params) {
			if (listener != null) {
				listener.OpenPrintPage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenPocoCamera(Context context, String... params) {
			if (listener != null) {
				listener.OpenPocoCamera(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenPocoMix(Context context, String... params) {
			if (listener != null) {
				listener.OpenPocoMix(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenBusinessPage(Context context, String... params) {
			if (listener != null) {
				listener.OpenBusinessPage(context, params);
			}
			onRequestDone();
		}

		@Override
		public void OpenInterPhoto(Context context, String... params) {
			if (listener != null) {
				listener.OpenInterPhoto(context, params);
			}
			onRequestDone();
		}

		@Override
		public void GoToShare(Context context, String... params) {
			if (listener != null) {
				listener.GoToShare(context, params);
			}
			onRequestDone();
		}

		/**
		 * Passes cancel=false, so a normal finish never closes the Activity.
		 */
		public void onRequestDone() {
			release(false);
		}
	}

	/**
	 * A vertical stack of a title, a data-use message, and inflated download and cancel buttons.
	 * Clicks are routed to ConfirmListener by view id.
	 */
	private static final class DownloadConfirmView extends LinearLayout implements View.OnClickListener {

		private ConfirmListener listener;

		public DownloadConfirmView(Context context, ConfirmListener listener) {
			super(context);
			this.listener = listener;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);

			TextView titleView = new TextView(getContext());
			titleView.setText(R.string.download_the_template);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			titleView.setTextColor(0xff333333);
			titleView.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtils.scale(52);
			addView(titleView, layoutParams);

			TextView msgView = new TextView(getContext());
			msgView.setText(R.string.download_will_be_consumption_flow);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			msgView.setTextColor(0xff666666);
			msgView.setGravity(Gravity.CENTER);
			layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtils.scale(8);
			addView(msgView, layoutParams);

			// The inflated root is passed a null parent, so its layout params come from the
			// LayoutParams given to addView below.
			View confirmButton = LayoutInflater.from(getContext()).inflate(R.layout.layout_cloud_album_dialog_positive_btn, null);
			confirmButton.setOnClickListener(this);
			((TextView) confirmButton.findViewById(R.id.tv_ok)).setText(R.string.download);
			BitmapTintUtils.tintImageView(getContext(), ((ImageView) confirmButton.findViewById(R.id.iv_button_bg)));
			layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ScreenUtils.scale(40);
			addView(confirmButton, layoutParams);

			View cancelButton = LayoutInflater.from(getContext()).inflate(R.layout.layout_cloud_album_dialog_negative_btn, null);
			cancelButton.setOnClickListener(this);
			TextView cancelView = cancelButton.findViewById(R.id.tv_cancel);
			cancelView.setText(R.string.cancel);
			cancelView.getPaint().setFakeBoldText(true);
			addView(cancelButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.scale(120)));
		}

		@Override
		public void onClick(View v) {
			// The click listener is on the inflated root views, so those roots must carry the
			// fl_cancel and fl_ok ids. A click on a view with neither id does nothing.
			if (v.getId() == R.id.fl_cancel) {
				if (listener != null) {
					listener.onCancel();
				}
			} else if (v.getId() == R.id.fl_ok) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		}

		/**
		 * Implemented by the controller's confirmation dialog: onConfirm starts the download and
		 * onCancel releases with cancel=true.
		 */
		public interface ConfirmListener {
			void onConfirm();

			void onCancel();
		}
	}
}
