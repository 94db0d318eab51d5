/*
 * Drives the unlock dialog for a locked or promoted beauty resource, such as a frame, brush,
 * makeup group, mosaic, glass, decoration, filter or deep-face item. A caller builds the
 * controller with an Activity context, calls setResource to fill the dialog and pick its button
 * state, then attaches it with showAt, show4 or showIn. The dialog's UnlockListener reacts to
 * button clicks: it starts a share or an app-store visit, spends credit, or downloads the
 * resource's theme items through ResourceCache2. Three helper listeners are recreated for every
 * resource and carry its id and type, so late share or download results still know what they
 * belong to. Unlock and shown flags are persisted as PropertyStorage flags.
 */
package app.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.config.PropertyStorage;
import app.share.ShareRewards;
import app.util3.BitmapTransform;
import makeup.FaceBeautifier;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.BrushRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.DeepFaceRes;
import cn.garmevio.resource.DeepFaceResManager;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassRes;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.LimitRes;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MosaicRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.share.ScreenshotUtil;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

import java.util.ArrayList;

/**
 * Lifetime is construct, then setResource for each item, then release; after release the context
 * is null, so any later call that needs it must wait for a new setResource and cannot recover the
 * context.
 */
public class UnlockController
{
	protected Context context;
	protected UnlockCallback unlockCallback;
	/**
	 * Built once in the constructor and set to null by release; almost every method checks it for
	 * null before use.
	 */
	protected UnlockDialog shareView;
	/**
	 * Kept in a field so the share-success path and the app-store path can call onDownloadClick(4,
	 * ...) again on the same listener to start the download.
	 */
	protected UnlockDialog.UnlockListener shareViewListener;
	/**
	 * Per-resource helpers built by createHelpers; each is detached and replaced whenever the
	 * resource changes, so a late callback for an old resource finds a null controller.
	 */
	protected ResourceLoadListener resLoadListener;
	protected ShareResultListener shareListener;
	protected PreviewCallback previewCallback;
	/**
	 * Lock entry found by id when the resource is a RecommendRes; it supplies the share type,
	 * link, image and name that RecommendRes does not hold.
	 */
	protected LockRes recommendLock;
	/**
	 * ResType value set with the resource; it chooses which manager loads and caches the theme
	 * items and which shown flag is written.
	 */
	protected int resType;
	protected BaseRes resource;
	/**
	 * Gate for onUseCredit: refreshShareView sets it, and onUseCredit clears it before acting, so
	 * one credit report is handled per arming unless the insufficient-credit branch sets it again.
	 */
	protected boolean awaitingScore = false;
	/**
	 * Set by release and cleared by setResource; only isReleased reads it.
	 */
	protected boolean released = false;

	/**
	 * Receives the outcome of the unlock flow; every call is skipped when the callback is null.
	 */
	public interface UnlockCallback
	{
		void onUnlocked ();

		void onCancelled ();

		void onNeedScore ();

		void onShareDone (BaseRes res);

		/**
		 * Gets the raw clickType of each download click (1, 4 or 16), after the click has been
		 * handled.
		 */
		void onProgress (int buttonState);
	}

	/**
	 * Only callbacks of this subtype are told to log in when a share fails with error code 4097.
	 */
	public interface LoginUnlockCallback extends UnlockCallback
	{
		void onLoginRequired ();
	}
	
	/**
	 * Each mark method writes one flag named by a fixed prefix plus the id and commits right away,
	 * so the flag survives a restart; the brush, pendant, filter, frame, glass, face, mpcb, mosaic
	 * and sframe variants are written from ResourceLoadListener.onAllComplete after a download.
	 */
	public static void markBrushRecoShown (Context context, int brushId) {
		PropertyStorage.putFlag (context, "adv_reco_brush_" + brushId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markPendantRecoShown (Context context, int pendantId) {
		PropertyStorage.putFlag (context, "adv_reco_pendant_dl_id_" + pendantId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markFilterRecoShown (Context context, int filterId) {
		PropertyStorage.putFlag (context, "adv_reco_filter_" + filterId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markFrameRecoShown (Context context, int frameId) {
		PropertyStorage.putFlag (context, "adv_reco_frame_" + frameId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markGlassRecoShown (Context context, int glassId) {
		PropertyStorage.putFlag (context, "adv_reco_glass_" + glassId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markFaceRecoShown (Context context, int faceId) {
		PropertyStorage.putFlag (context, "adv_reco_face_" + faceId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markMpcbRecoShown (Context context, int mpcbId) {
		PropertyStorage.putFlag (context, "bty_reco_mpcb_" + mpcbId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markMosaicRecoShown (Context context, int mosaicId) {
		PropertyStorage.putFlag (context, "adv_reco_mosaic_" + mosaicId);
		PropertyStorage.getInstance ().commit (context);
	}

	public static void markSFrameRecoShown (Context context, int sframeId) {
		PropertyStorage.putFlag (context, "adv_reco_sframe_" + sframeId);
		PropertyStorage.getInstance ().commit (context);
	}

	/**
	 * setResource reads this same key with PropertyStorage.isAbsent to decide whether a
	 * recommended item still needs the share button.
	 */
	public static void markThemeUnlocked (Context context, int themeId) {
		PropertyStorage.putFlag (context, "theme_unlock_id_" + themeId);
		PropertyStorage.getInstance ().commit (context);
	}
	
	/**
	 * Decodes the cached share image; if there is none or it fails to decode, the launcher icon is
	 * used. A result wider or taller than 180 px is fitted into a 180x180 box, so a 400x300 image
	 * comes back about 180x135 while a 120x90 one is returned as is.
	 */
	public static Bitmap loadShareThumb (Context context, Object cache) {
        Bitmap bmp = null;
        if (cache != null) {
            bmp = Utils.DecodeImage(context, cache, 0, -1.0F, -1, -1);
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        if (bmp != null && (bmp.getWidth() > 180 || bmp.getHeight() > 180)) {
            bmp = BitmapTransform.fitRotatedBitmap(bmp, 180, 180, -1.0F, 0, Bitmap.Config.ARGB_8888);
        }
        return bmp;
	}
	
	/**
	 * Opens the app's own store page through a market: URI in a new task; if nothing handles the
	 * intent, a long toast is shown and the stack trace logged, and control still goes on to the
	 * flag below.
	 */
	public static void openMarketForUnlock (Context context, int resType, int resId) {
		try {
			Uri uri = Uri.parse ("market://details?id=" + context.getPackageName ());
			final Intent intent = new Intent (Intent.ACTION_VIEW, uri);
			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity (intent);
		} catch (Throwable e) {
			Toast.makeText (context, R.string.not_installed_app_store, Toast.LENGTH_LONG).show ();
			e.printStackTrace ();
		}
		// The theme-unlocked flag is written whether or not the store opened; DECORATE and
		// DEEP_FACE are not in this list and so are never marked here.
		if (resType == ResType.FRAME.GetValue () || resType == ResType.FRAME2.GetValue ()
				|| resType == ResType.MAKEUP_GROUP.GetValue () || resType == ResType.MOSAIC.GetValue ()
				|| resType == ResType.GLASS.GetValue () || resType == ResType.BRUSH.GetValue ()
				|| resType == ResType.FILTER.GetValue ()) {
			markThemeUnlocked (context, resId);
		}
	}

	/**
	 * The context must be an Activity, because the dialog is built with a cast to Activity at the
	 * end of this constructor.
	 */
	public UnlockController (@NonNull Context context, UnlockCallback callback) {
		this.context = context;
		unlockCallback = callback;
		shareViewListener = new UnlockDialog.UnlockListener ()
		{
			@Override
			public void onClose () {
				// For deep-face items a statistics event is sent first, and which event depends on
				// whether the dialog's panel is open at the moment of closing.
				if (resType == ResType.DEEP_FACE.GetValue ()) {
					if (shareView.isPanelShown ()) {
						StatAgent.onEventResId (getContext (), R.string.古风换脸_古风解锁页_解锁弹框_收起);
					} else {
						StatAgent.onEventResId (getContext (), R.string.古风换脸_古风解锁页_主页面_取消);
					}
				}
				// Closing dismisses the dialog with loading set to true and then reports
				// onUnlocked to the callback.
				setLoading (true);
				if (unlockCallback != null) {
					unlockCallback.onUnlocked ();
				}
			}

			@Override
			public void onDownloadClick (int clickType, boolean success) {
				if (resType == ResType.DEEP_FACE.GetValue ()) {
					if (clickType == 1) {
						// For deep-face items this cast needs the resource to be a LockRes; a
						// different class here throws ClassCastException.
						if (((LockRes) resource).m_shareType != 0) {
							if (!success) {
								StatAgent.onPageEndResId (getContext (), R.string.古风换脸_古风解锁页_解锁弹框);
							} else {
								StatAgent.onEventResId (getContext (), R.string.古风换脸_古风解锁页_解锁弹框_分享好评积分解锁);
							}
						}
					} else if (clickType == 4) {
						StatAgent.onEventResId (getContext (), R.string.古风换脸_古风解锁页_主页面_下载);
					}
				}

				if (clickType == 1) {
					if (resource instanceof LockRes) {
						switch (((LockRes) resource).m_shareType) {
							// Share type 1 shares to a channel; the busy flag blocks a second
							// share until ShareResultListener reports back or clearShareFlag
							// resets it.
							case 1: {
								if (!success) {
									if (shareView != null) {
										shareView.setPanelVisible (true);
									}
								} else {
									if (shareListener != null && !shareListener.busy) {
										shareListener.busy = true;
										String shareUrl = null;
										// A null or empty link is passed on as a null URL, so the
										// share carries only text and image.
										if (((LockRes) resource).m_shareLink != null && ((LockRes) resource).m_shareLink.length () > 0) {
											shareUrl = ((LockRes) resource).m_shareLink;
										}
										final Context context = getContext ();
										final Bitmap bmp = loadShareThumb (context, ((LockRes) resource).m_shareImg);
										ScreenshotUtil.shareWithImage (context, ((LockRes) resource).m_shareContent, shareUrl, bmp, shareListener);
									}
								}
							}
							break;
							// Share type 2 unlocks through the store: opening the store marks the
							// theme, then the button moves to the download state and the download
							// is started right away, without waiting for the user to come back.
							case 2: {
								if (!success) {
									if (shareView != null) {
										shareView.setPanelVisible (true);
									}
								} else {
									openMarketForUnlock (getContext (), resType, resource.m_id);
									if (shareView != null) {
										shareView.setButtonState (4);
									}
									// Re-enters this listener to start the download
									if (shareViewListener != null) {
										shareViewListener.onDownloadClick (4, success);
									}
									if (unlockCallback != null) {
										unlockCallback.onShareDone (resource);
									}
								}
							}
							break;
						}
					} else if (resource instanceof RecommendRes) {
						// recommendLock was looked up in setResource; if that lookup found
						// nothing, a click on a RecommendRes does nothing here.
						if (recommendLock != null) {
							switch (recommendLock.m_shareType) {
								case 1: {
									if (!success) {
										if (shareView != null) {
											shareView.setPanelVisible (true);
										}
									} else {
										String shareUrl = null;
										if (recommendLock.m_shareLink != null && recommendLock.m_shareLink.length () > 0) {
											shareUrl = recommendLock.m_shareLink;
										}
										final Context context = getContext ();
										final Bitmap bmp = loadShareThumb (context, recommendLock.m_shareImg);
										// The share text is the lock's name, and this branch does
										// not check or set shareListener.busy.
										ScreenshotUtil.shareWithImage (context, recommendLock.m_name, shareUrl, bmp, shareListener);
									}
								}
								break;
								case 2: {
									if (!success) {
										if (shareView != null) {
											shareView.setPanelVisible (true);
										}
									} else {
										openMarketForUnlock (getContext (), resType, resource.m_id);
										if (shareView != null) {
											shareView.setButtonState (4);
										}
										// Re-enters this listener to start the download
										if (shareViewListener != null) {
											shareViewListener.onDownloadClick (4, success);
										}
										if (unlockCallback != null) {
											unlockCallback.onShareDone (resource);
										}
									}
								}
								break;
							}
						}
					}
				} else if (clickType == 4) {
					// Download path: for theme-based types, find the theme, gather its items from
					// the type's manager and load them all as one batch, with resLoadListener
					// handling the result.
					if (resource != null) {
						if (resType == ResType.FRAME.GetValue ()) {
							// If no theme matches the id, nothing is loaded and the dialog is left
							// as it is.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<FrameRes> frameArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								frameArr = FilterResourceManager.getInstance ().findResList (theme.m_frameIDArr, false);
								len = frameArr.size ();
								// Theme type 4 adds the theme itself as the last element, so a
								// theme with 3 frames gives an array of 4 with the theme at index
								// 3; other types hold only the items.
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = frameArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = frameArr.get (i);
									}
								}
								// Button state 2 marks the dialog as downloading; an empty list
								// simply dismisses the dialog.
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.FRAME2.GetValue ()) {
							// Same pattern for FRAME2, using the theme's sFrame id list and
							// FrameExResManager.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<FrameExRes> frameArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								frameArr = (ArrayList) FrameExResManager.getInstance ().findResList (theme.m_sFrameIDArr, false);
								len = frameArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = frameArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = frameArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.BRUSH.GetValue ()) {
							// Same pattern for brushes, using the theme's brush id list and
							// BgmResourceManager.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<BrushRes> brushArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								brushArr = (ArrayList) BgmResourceManager.getInstance ().findResList (theme.m_brushIDArr, false);
								len = brushArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = brushArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = brushArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.MAKEUP_GROUP.GetValue ()) {
							// Same pattern for makeup groups, using MakeupGroupMgr.getResList
							// instead of findResList.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<MakeupRes> makeupArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								makeupArr = (ArrayList) MakeupGroupMgr.getInstance ().getResList (theme.m_makeupIDArr);
								len = makeupArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = makeupArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = makeupArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.MOSAIC.GetValue ()) {
							// Same pattern for mosaics, using the theme's mosaic id list and
							// FrameResourceManager.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<MosaicRes> mosaicArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								mosaicArr = (ArrayList) FrameResourceManager.getInstance ().getResList (theme.m_mosaicIDArr);
								len = mosaicArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = mosaicArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = mosaicArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.GLASS.GetValue ()) {
							// Same pattern for glass items, using GlassResCache.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<GlassRes> fglassArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								fglassArr = (ArrayList) GlassResCache.getInstance ().getResList (theme.m_glassIDArr);
								len = fglassArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = fglassArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = fglassArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.DECORATE.GetValue ()) {
							// Same pattern for decorations, using DecorateResCache.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<DecorateRes> pendantArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								pendantArr = DecorateResCache.getInstance ().findResList (theme.m_decorateIDArr, false);
								len = pendantArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = pendantArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = pendantArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.FILTER.GetValue ()) {
							// Same pattern for filters, using FilterResManager.
							final ThemeRes theme = MaterialHelper.findThemeById (getContext (), resource.m_id);
							ArrayList<FilterRes> filterArr;
							int len;
							BaseResource[] arr;
							if (theme != null) {
								filterArr = (ArrayList) FilterResManager.getInstance ().getResList (theme.m_filterIDArr);
								len = filterArr.size ();
								if (theme.m_type == 4) {
									len += 1;
									arr = new BaseResource[len];
									for (int i = 0; i < len - 1; ++i) {
										arr[i] = filterArr.get (i);
									}
									arr[len - 1] = theme;
								} else {
									arr = new BaseResource[len];
									for (int i = 0; i < len; ++i) {
										arr[i] = filterArr.get (i);
									}
								}
								if (arr.length > 0) {
									if (shareView != null) {
										shareView.setButtonState (2);
									}
									ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
								} else {
									setLoading (true);
								}
							}
						} else if (resType == ResType.DEEP_FACE.GetValue ()) {
							// Deep-face items have no theme; the single DeepFaceRes for the id is
							// loaded, or the dialog is dismissed when the manager does not know
							// it.
							final DeepFaceRes deepFaceRes = DeepFaceResManager.getInstance ().getRes (resource.m_id);
							if (deepFaceRes != null) {
								final BaseResource[] arr = new BaseResource[] {deepFaceRes};
								if (shareView != null) {
									shareView.setButtonState (2);
								}
								ResourceCache2.getInstance ().loadResources (arr, false, resLoadListener);
							} else {
								setLoading (true);
							}
						} else {
							setLoading (true);
						}
					}
				} else if (clickType == 16) {
					setLoading (true);
					if (unlockCallback != null) {
						unlockCallback.onShareDone (resource);
					}
				}
				// Reached after every click type, including those handled above, so the callback
				// always sees the click code last.
				if (unlockCallback != null) {
					unlockCallback.onProgress (clickType);
				}
			}

			@Override
			public void onDismissed () {
				if (unlockCallback != null) {
					unlockCallback.onCancelled ();
				}
			}

			@Override
			public void onUseCredit (String credit) {
				if (awaitingScore) {
					int score = -1;
					if (resType == ResType.DEEP_FACE.GetValue ()) {
						StatAgent.onEventResId (getContext (), R.string.古风换脸_古风解锁页_解锁弹框_分享好评积分解锁);
					}
					awaitingScore = false;
					if (credit != null && credit.length () > 0) {
						score = Integer.parseInt (credit);
					}
					// Only 60 or more unlocks; LockRes and RecommendRes report against different
					// ids, and deep-face items use their own report call.
					if (score >= 60) {
						if (resource instanceof LockRes) {
							if (shareView != null) {
								if (resType == ResType.DEEP_FACE.GetValue ()) {
									shareView.reportDeepFaceStat (getContext (), resType, resource.m_id, previewCallback);
								} else {
									shareView.reportUnlockStat (getContext (), resource.m_id, previewCallback);
								}
							}
						} else if (resource instanceof RecommendRes) {
							if (recommendLock != null) {
								if (shareView != null) {
									shareView.reportUnlockStat (getContext (), recommendLock.m_id, previewCallback);
								}
							}
						}
					} else if (score < 0 && !AccountHelper.refreshLoginToken (getContext (), null)) {
						if (unlockCallback != null) {
							unlockCallback.onNeedScore ();
						}
					} else {
						if (shareView != null) {
							// Re-armed only when the dialog still exists, so a later credit report
							// can try again.
							awaitingScore = true;
							shareView.showToast ("当前积分余额不足！");
						}
					}
				}
			}
		};
		shareView = new UnlockDialog ((Activity) context, shareViewListener);
	}

	public Context getContext () {
		return context;
	}

	public BaseRes getResource () {
		return resource;
	}

	/**
	 * Lets a new share start after one that never reported back; only shareListener's flag is
	 * touched.
	 */
	public void clearShareFlag () {
		if (shareListener != null) {
			if (shareListener.busy) {
				shareListener.busy = false;
			}
		}
	}

	public void onPause () {

	}

	/**
	 * Context becomes null here, so getContext and every path that reads it get null until a new
	 * controller is built; helpers are detached before the dialog is released.
	 */
	public void release () {
		recommendLock = null;
		context = null;
		released = true;
		releaseHelpers ();
		if (shareView != null) {
			shareView.release ();
			shareView = null;
		}
	}

	/**
	 * Detaching clears each helper's controller reference, so results that arrive after a resource
	 * change or release do nothing to this controller.
	 */
	protected void releaseHelpers () {
		if (resLoadListener != null) {
			resLoadListener.detach ();
			resLoadListener = null;
		}
		if (shareListener != null) {
			shareListener.detach ();
			shareListener = null;
		}
		if (previewCallback != null) {
			previewCallback.detach ();
			previewCallback = null;
		}
	}

	/**
	 * Same as showAt with a horizontal margin of 0.
	 */
	public void show4 (FrameLayout container) {
		showAt (container, 0);
	}

	/**
	 * Attaching also refreshes the login and credit display through refreshShareView.
	 */
	public void showAt (FrameLayout container, int hmargin) {
		if (shareView != null) {
			shareView.attachTo (container, hmargin);
			refreshShareView ();
		}
	}

	/**
	 * Helpers are made only for a non-null resource; with null they stay null, and download and
	 * share results then have no listener.
	 */
	protected void createHelpers () {
		if (resource != null) {
			resLoadListener = new ResourceLoadListener (this, resource.m_id, resType);
			shareListener = new ShareResultListener (this, resource.m_id, resType);
			previewCallback = new PreviewCallback (this, resource.m_id, resType);
		}
	}

	public boolean isReleased () {
		return released;
	}

	public boolean isShareShown () {
		if (shareView != null) {
			return shareView.isShown ();
		}
		return false;
	}

	/**
	 * Passes the flag straight to the dialog's dismiss call.
	 */
	public void setLoading (boolean loading) {
		if (shareView != null) {
			shareView.dismiss (loading);
		}
	}

	/**
	 * The progress value is given to the dialog's setBackgroundColor.
	 */
	public void setProgress (int progress) {
		if (shareView != null) {
			shareView.setBackgroundColor (progress);
		}
	}

	/**
	 * Non-default items are first run through FaceBeautifier.applyGlassBeauty with a fixed color
	 * argument before being set as the background.
	 */
	public void setBackground (Bitmap bitmap, boolean isNotDefaultItem) {
		if (shareView != null) {
			if (isNotDefaultItem) {
				bitmap = FaceBeautifier.applyGlassBeauty (bitmap, 0x33000000);
			}
			shareView.setBackgroundBitmap (bitmap);
		}
	}

	/**
	 * The order matters: helpers are replaced before anything loads, so resLoadListener and
	 * shareListener carry the new id and type; the preview is cleared and the credit refreshed
	 * before the new preview, button state and text are set.
	 */
	public void setResource (BaseRes res, int resType) {
		released = false;
		resource = res;
		this.resType = resType;
		releaseHelpers ();
		createHelpers ();
		if (shareView == null) {
			return;
		}
		shareView.loadPreview (null);
		shareView.resetCancelText ();
		refreshShareView ();
		if (resource != null) {
			// For type 4 the dialog shows state 2 while the resource itself loads;
			// ResourceLoadListener.onComplete then fills the preview once it is ready.
			if (resource.m_type == 4) {
				shareView.setPreviewState (2);
				ResourceCache2.getInstance ().loadResource (resource, resLoadListener);
			} else {
				shareView.setPreviewState (1);
				// The in-memory image is preferred; the URL is used only when there is no image
				// and the URL is not empty, otherwise a null preview is loaded.
				if (resource instanceof LockRes) {
					Object thumb = ((LockRes) resource).m_showImg;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((LockRes) resource).url_showImg)) {
							thumb = ((LockRes) resource).url_showImg;
						}
					}
					shareView.loadPreview (thumb);
				} else if (resource instanceof RecommendRes) {
					Object thumb = ((RecommendRes) resource).m_showImg;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((RecommendRes) resource).url_showImg)) {
							thumb = ((RecommendRes) resource).url_showImg;
						}
					}
					shareView.loadPreview (thumb);
				} else if (resource instanceof LimitRes) {
					Object thumb = ((LimitRes) resource).mLimitExplainThumb;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((LimitRes) resource).mLimitExplainThumbUrl)) {
							thumb = ((LimitRes) resource).mLimitExplainThumbUrl;
						}
					}
					shareView.loadPreview (thumb);
					shareView.setExtraImage (((LimitRes) resource).mLimitExplainRemainingThumb);
				}
			}
		} else {
			shareView.setPreviewState (2);
		}
		// LockRes share types 1 and 2 show button state 1 with a weixin or market message; any
		// other share type shows state 4 at once, which is the download button.
		if (resource instanceof LockRes) {
			switch (((LockRes) resource).m_shareType) {
				default: {
					shareView.setMessage (R.string.unlock_share_to_weixin);
					shareView.setButtonState (4);
				}
				break;

				case 1: {
					shareView.setMessage (R.string.unlock_share_to_weixin);
					shareView.setButtonState (1);
				}
				break;

				case 2: {
					shareView.setMessage (R.string.unlock_share_to_market);
					shareView.setButtonState (1);
				}
				break;
			}
		} else if (resource instanceof RecommendRes) {
			shareView.setButtonState (4);
			// The lock is preloaded without a listener so its share image and link are ready by
			// click time.
			recommendLock = MaterialHelper.findLockById (resource.m_id);
			if (recommendLock != null) {
				ResourceCache2.getInstance ().loadResource (recommendLock, null);
				// The share button is shown only if this item was never marked unlocked and the
				// lock has a share type; otherwise state 4 remains, so a marked item can be
				// downloaded right away.
				if (PropertyStorage.isAbsent (context, "theme_unlock_id_" + resource.m_id)) {
					if (recommendLock.m_shareType != 0) {
						shareView.setButtonState (1);
					}
				}
				if (recommendLock.m_shareType != 2) {
					shareView.setMessage (R.string.unlock_share_to_weixin);
				} else {
					shareView.setMessage (R.string.unlock_share_to_market);
				}
			}
		} else if (resource instanceof LimitRes) {
			shareView.setButtonState (16);
		}
		// Title and description come from the resource's name and show text, or for a LimitRes
		// from its explanation fields.
		if (shareView != null) {
			if (resource instanceof LockRes) {
				shareView.setTitleAndDesc (resource.m_name, ((LockRes) resource).m_showContent);
			} else if (resource instanceof RecommendRes) {
				shareView.setTitleAndDesc (resource.m_name, ((RecommendRes) resource).m_showContent);
			} else if (resource instanceof LimitRes) {
				shareView.setTitleAndDesc (((LimitRes) resource).mLimitExplainTitle, ((LimitRes) resource).mLimitExplainContent);
			}
		}
	}

	public void hide () {
		if (shareView != null) {
			if (!isShareShown ()) {
				shareView.showAnimated ();
			}
		}
	}

	/**
	 * Shows the dialog in the given container only when it is not already shown.
	 */
	public void showIn (FrameLayout container) {
		if (shareView != null) {
			if (!isShareShown ()) {
				shareView.show (container);
			}
		}
	}

	/**
	 * Arms onUseCredit first; if the login token cannot be refreshed and the dialog exists, a
	 * login tip replaces the credit display and the method returns.
	 */
	public void refreshShareView () {
		awaitingScore = true;
		if (!AccountHelper.refreshLoginToken (context, null)) {
			if (shareView != null) {
				shareView.showLoginTip ();
				return;
			}
		}
		if (shareView != null) {
			String credit = null;
			UserInfo2 userInfo = AccountManager.getUserInfo (context);
			if (userInfo != null) {
				// The value shown as credit is read with getUserId(false) from the stored user
				// info, with an empty string when there is none.
				credit = userInfo.getUserId (false);
			}
			if (credit == null) {
				credit = "";
			}
			shareView.setCredit (credit);
		}
	}

	/**
	 * Receives the result of a share started by the share-type-1 path and turns a success into the
	 * same download flow as the store path.
	 */
	protected static class ShareResultListener implements ShareListener
	{
		public UnlockController controller;
		public int resId;
		public int resType;
		/**
		 * Set by the click handler before sharing and cleared on every result, by detach and by
		 * clearShareFlag.
		 */
		public boolean busy;

		public ShareResultListener (UnlockController controller, int resId, int resType) {
			this.controller = controller;
			this.resId = resId;
			this.resType = resType;
			busy = false;
		}

		public void detach () {
			controller = null;
			busy = false;
		}

		@Override
		public void onSuccess (Channel channel, ResultInfo resultInfo) {
			busy = false;
			if (resType == ResType.FRAME.GetValue () || resType == ResType.FRAME2.GetValue ()
					|| resType == ResType.MAKEUP_GROUP.GetValue ()
					|| resType == ResType.MOSAIC.GetValue ()
					|| resType == ResType.GLASS.GetValue ()
					|| resType == ResType.BRUSH.GetValue ()) {
				try {
					if (controller != null) {
						markThemeUnlocked (controller.getContext (), resId);
					}
				} catch (Throwable e) {
					e.printStackTrace ();
				}
			}
			if (controller != null) {
				// Button state 4 and onDownloadClick(4, true) start the theme download;
				// onShareDone is sent only while the dialog still exists.
				if (controller.shareView != null) {
					controller.shareView.setButtonState (4);
					if (controller.shareViewListener != null) {
						controller.shareViewListener.onDownloadClick (4, true);
					}
					if (controller.unlockCallback != null) {
						controller.unlockCallback.onShareDone (controller.resource);
					}
				}
			}
		}

		@Override
		public void onFail (Channel channel, ErrorInfo errorInfo) {
			busy = false;
			// Error code 4097 is the one case that asks for login, and only when the callback
			// implements LoginUnlockCallback; other failures just clear busy.
			if (errorInfo != null && errorInfo.getCode () == 4097) {
				if (controller != null) {
					if (controller.unlockCallback instanceof LoginUnlockCallback) {
						((LoginUnlockCallback) controller.unlockCallback).onLoginRequired ();
					}
				}
			}
		}
	}

	/**
	 * Handles both the single preview load from setResource and the batch download from the click
	 * handler; resId and resType are fixed when it is created.
	 */
	protected static class ResourceLoadListener implements ResourceLoader.BatchCallback
	{
		public UnlockController controller;
		public int resId;
		public int resType;

		public ResourceLoadListener (UnlockController controller, int resId, int resType) {
			this.controller = controller;
			this.resId = resId;
			this.resType = resType;
		}

		@Override
		public void onComplete (int type, BaseResource res) {
			if (res instanceof LockRes) {
				if (controller != null) {
					controller.shareView.setPreviewState (1);
					Object thumb = ((LockRes) res).m_showImg;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((LockRes) res).url_showImg)) {
							thumb = ((LockRes) res).url_showImg;
						}
					}
					controller.shareView.loadPreview (thumb);
				}
			} else if (res instanceof RecommendRes) {
				if (controller != null) {
					controller.shareView.setPreviewState (1);
					Object thumb = ((RecommendRes) res).m_showImg;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((RecommendRes) res).url_showImg)) {
							thumb = ((RecommendRes) res).url_showImg;
						}
					}
					controller.shareView.loadPreview (thumb);
				}
			} else if (res instanceof LimitRes) {
				if (controller != null) {
					controller.shareView.setPreviewState (1);
					Object thumb = ((LimitRes) res).mLimitExplainThumb;
					if (thumb == null) {
						if (!TextUtils.isEmpty (((LimitRes) res).mLimitExplainThumbUrl)) {
							thumb = ((LimitRes) res).mLimitExplainThumbUrl;
						}
					}
					controller.shareView.loadPreview (thumb);
					controller.shareView.setExtraImage (((LimitRes) res).mLimitExplainRemainingThumb);
				}
			}
		}

		@Override
		public void onFailed (int type, BaseResource res) {

		}

		@Override
		public void onProgress (int type, BaseResource res, int progress) {

		}

		@Override
		public void onAllComplete (int type, BaseResource[] list) {
			if (resType == ResType.FRAME.GetValue ()) {
				if (controller != null) {
					FilterResourceManager.getInstance ().clearCache (resId);
					FilterResourceManager.getInstance ().saveToPrefs (controller.getContext (), resId);
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markFrameRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.FRAME2.GetValue ()) {
				if (controller != null) {
					// FRAME2 clears and saves by item ids, not by theme id: a list of FrameExRes
					// 11, FrameExRes 12 and the theme gives [11, 12], and when no item matches
					// nothing is cleared.
					final ArrayList<Integer> resids = new ArrayList<> ();
					if (list != null) {
						for (BaseResource res : list) {
							if (res instanceof FrameExRes) {
								resids.add (((FrameExRes) res).m_id);
							}
						}
					}
					int size = resids.size ();
					int[] resIdArr = null;
					if (size > 0) {
						resIdArr = new int[size];
						for (int i = 0; i < size; ++i) {
							resIdArr[i] = resids.get (i);
						}
					}
					if (resIdArr != null) {
						FrameExResManager.getInstance ().clearCache (resIdArr);
						FrameExResManager.getInstance ().saveToPrefs (controller.getContext (), resIdArr);
					}
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markSFrameRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.BRUSH.GetValue ()) {
				if (controller != null) {
					BgmResourceManager.getInstance ().clearCache (resId);
					BgmResourceManager.getInstance ().saveToPrefs (controller.getContext (), resId);
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markBrushRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.MAKEUP_GROUP.GetValue ()) {
				if (controller != null) {
					MakeupGroupMgr.getInstance ().clearCache (resId);
					MakeupGroupMgr.getInstance ().saveToPrefs (controller.getContext (), resId);
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markMpcbRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.MOSAIC.GetValue ()) {
				if (controller != null) {
					// Mosaic and glass collect item ids the same way, keeping only elements of
					// their own class.
					final ArrayList<Integer> resids = new ArrayList<> ();
					if (list != null) {
						for (BaseResource res : list) {
							if (res instanceof MosaicRes) {
								resids.add (((MosaicRes) res).m_id);
							}
						}
					}
					int size = resids.size ();
					if (size > 0) {
						int[] resIdArr = new int[size];
						for (int i = 0; i < size; ++i) {
							resIdArr[i] = resids.get (i);
						}
						FrameResourceManager.getInstance ().clearCache (resIdArr);
						FrameResourceManager.getInstance ().saveToPrefs (controller.getContext (), resIdArr);
					}
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markMosaicRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.GLASS.GetValue ()) {
				if (controller != null) {
					final ArrayList<Integer> resids = new ArrayList<> ();
					if (list != null) {
						for (BaseResource res : list) {
							if (res instanceof GlassRes) {
								resids.add (((GlassRes) res).m_id);
							}
						}
					}
					int size = resids.size ();
					if (size > 0) {
						int[] resIdArr = new int[size];
						for (int i = 0; i < size; ++i) {
							resIdArr[i] = resids.get (i);
						}
						GlassResCache.getInstance ().clearCache (resIdArr);
						GlassResCache.getInstance ().saveToPrefs (controller.getContext (), resIdArr);
					}
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markGlassRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.DECORATE.GetValue ()) {
				if (controller != null) {
					DecorateResCache.getInstance ().clearCache (resId);
					DecorateResCache.getInstance ().saveToPrefs (controller.getContext (), resId);
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markPendantRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.FILTER.GetValue ()) {
				if (controller != null) {
					FilterResManager.getInstance ().clearCache (resId);
					FilterResManager.getInstance ().saveToPrefs (controller.getContext (), resId);
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markFilterRecoShown (controller.getContext (), resId);
				}
			} else if (resType == ResType.DEEP_FACE.GetValue ()) {
				// Deep-face downloads touch no cache or prefs; only the new-material mark and the
				// shown flag are written.
				if (controller != null) {
					if (controller != null) {
						if (controller.shareView != null) {
							if (list != null && list.length > 0) {
								if (list[0] != null) {
									controller.shareView.markNewMaterial (controller.getContext (), resType, resId, ((BaseRes) list[0]).m_id);
								}
							}
						}
					}
					markFaceRecoShown (controller.getContext (), resId);
				}
			}
			// The dialog is dismissed after every completed batch, whatever the type.
			if (controller != null) {
				if (controller.shareView != null) {
					controller.shareView.dismiss (true);
				}
			}
		}

		@Override
		public void onAllFailed (int type, BaseResource[] list) {
			if (controller != null) {
				if (controller.shareView != null) {
					controller.shareView.setButtonState (4);
				}
			}
		}

		@Override
		public void onBatchProgress (int type, BaseResource[] list, int progress) {

		}

		public void detach () {
			controller = null;
		}
	}

	/**
	 * Carries the controller, id and type into the dialog's unlock statistic reports made from
	 * onUseCredit; detach clears the controller like the other helpers.
	 */
	public static class PreviewCallback implements ShareRewards.Callback2
	{
		public UnlockController controller;
		public int resId;
		public int resType;

		public PreviewCallback (UnlockController controller, int resId, int resType) {
			this.controller = controller;
			this.resId = resId;
			this.resType = resType;
		}

		public void detach () {
			controller = null;
		}
	}
}
