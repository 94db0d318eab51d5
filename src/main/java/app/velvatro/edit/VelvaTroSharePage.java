/*
 * Modal page that previews a saved image and offers a top bar plus two rows of share targets. The
 * constructor builds every view first, and onPageData later loads the image from the "img" entry.
 * Taps go to one PressFeedbackListener: home and back hand control to the site, while share
 * targets require network, pick a Channel, log a stat and send through the Share singleton. A
 * listener on that send reports the outcome with toasts and stats. setBarVisibility shares its
 * last state and a saved bar height across onResume, focus, window-visibility and onStop
 * callbacks, hiding the system bars while the page shows and restoring them when it stops.
 */
package app.velvatro.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.velvatro.site.VelvaTroSharePageSite;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.statisticlibs.StatManager;
import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.zaldeZo.R;
import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

import java.io.File;
import java.util.HashMap;

import app.evtaren.util.BitmapTintUtils;
import app.share.ShareRewards;
import app.util3.BitmapUtils2;
import app.util3.NetworkUtil;
import app.util3.ScreenUtils;
import app.common.PressFeedbackListener;

public class VelvaTroSharePage extends ModalPage {

	private ImageView previewImage;
	private ImageView backButton;
	private ImageView homeButton;
	private LinearLayout sinaLayout;
	private LinearLayout qzoneLayout;
	private LinearLayout wechatFriendsLayout;
	private LinearLayout wechatMomentsLayout;
	private LinearLayout qqFriendLayout;
	private LinearLayout facebookLayout;
	private LinearLayout instagramLayout;
	/**
	 * The constructor casts the BaseSite argument to this type, so passing any other site type
	 * throws ClassCastException at construction.
	 */
	private VelvaTroSharePageSite site;
	/**
	 * Set only by onPageData and read when a share is sent. It stays null if no "img" entry ever
	 * arrived.
	 */
	private String imagePath;

	public VelvaTroSharePage(Context context, BaseSite site) {
		super(context, site);
		this.site = (VelvaTroSharePageSite) site;

		// Runs before initViews, which sizes every view through ScreenUtils values and pxToDpi.
		ScreenUtils.init(getContext());

		// Paired with StatManager.onPageEnd in onPause.
		StatManager.onPageStart(getContext(), R.string.古风换脸_保存分享页_主页面);
		initViews(context);
	}

	/**
	 * Attached with setOnTouchListener to the back and home buttons and to every share cell. The
	 * tapped view arrives in onClick2 and is matched by identity against the fields.
	 */
	protected PressFeedbackListener shareClickListener = new PressFeedbackListener() {
		@Override
		public void onClick2(View v) {
			// 返回按钮
			if (v == homeButton) {
				//返回首页
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_返回首页);
				// Home and back both return before the network check, so they work offline. When
				// site is null the tap only logs its stat.
				if (site != null) {
					site.openPushPage(getContext());
				}
				return;
			} else if (v == backButton) {
				//返回编辑页
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_返回编辑页);
				if (site != null) {
					// The back button routes through site.share, the same call onBackPressed
					// makes, but this path also logs a click stat.
					site.share(getContext());
				}
				return;
			}else {
				// Only share targets reach this check. Without network a toast is shown and
				// nothing is sent or logged.
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					Toast.makeText(getContext(), getContext().getResources().getText(R.string.net_weak_tip), Toast.LENGTH_LONG).show();
					return;
				}
			}

			// For any view other than the seven share cells, channel stays null and the method
			// ends without sending.
			Channel channel = null;
			if (v == sinaLayout) {
				channel = Channel.SINA;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至微博);
			} else if (v == qzoneLayout) {
				channel = Channel.QQ_ZONE;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至Qzone);
			} else if (v == wechatFriendsLayout) {
				channel = Channel.WX_FRIEND;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至微信好友);
			} else if (v == wechatMomentsLayout) {
				channel = Channel.WX_MOMENTS;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至朋友圈);
			} else if (v == qqFriendLayout) {
				channel = Channel.QQ_FRIEND;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至QQ好友);
			} else if (v == facebookLayout) {
				channel = Channel.FACEBOOK;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至facebook);
			} else if (v == instagramLayout) {
				channel = Channel.INS;
				StatManager.onClickEvent(getContext(), R.string.古风换脸_保存分享页_主页面_分享至ins);
			}

			if (channel != null) {
				MediaObj mediaObj = new MediaObj();
				//微博特殊处理
				if (channel == Channel.SINA) {
					mediaObj.setContentType(MediaContentType.TEXT_IMAGE);
					mediaObj.setContent("#美人相机#https://www.app-site.example/beauty_camera/wap/index.php");
				} else {
					mediaObj.setContentType(MediaContentType.IMAGE);
				}
				// imagePath is passed as it stands, including null when onPageData never supplied
				// an image.
				mediaObj.setPath(imagePath);

				Share.getInstance().addShareListener(new ShareListener() {
					@Override
					public void onSuccess(Channel channel, ResultInfo resultInfo) {
						Toast.makeText(getContext(), getResources().getString(R.string.share_send_success), Toast.LENGTH_LONG).show();
						ShareRewards.awardShare(getContext());
						if (channel == Channel.WX_FRIEND) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微信好友, R.string.拍照_萌妆照分享页_主页面);
						} else if (channel == Channel.SINA) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微博, R.string.拍照_萌妆照分享页_主页面);
						} else if (channel == Channel.QQ_ZONE) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ空间, R.string.拍照_萌妆照分享页_主页面);
						} else if (channel == Channel.QQ_FRIEND) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ好友, R.string.拍照_萌妆照分享页_主页面);
						} else if (channel == Channel.FACEBOOK) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.Facebook, R.string.拍照_萌妆照分享页_主页面);
						} else if (channel == Channel.TWITTER) {
							MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.Twitter, R.string.拍照_萌妆照分享页_主页面);
						}
					}

					@Override
					public void onFail(Channel channel, ErrorInfo errorInfo) {
						// Only specific pairs of code and channel get their own message and return
						// early. For example, code 5 on SINA shows the SINA resource string, while
						// code 5 on WX_FRIEND matches no branch. A null errorInfo, or any other
						// code, also falls through to the generic failure toast at the end.
						if (errorInfo != null) {
							if (errorInfo.getCode() == 5) {
								if (channel == Channel.SINA) {
									Toast.makeText(getContext(), getResources().getString(R.string.share_sina_error_clinet_no_install), Toast.LENGTH_LONG).show();
									return;
								} else if (channel == Channel.QQ_FRIEND || channel == Channel.QQ_ZONE) {
									Toast.makeText(getContext(), getResources().getString(R.string.share_qq_error_clinet_no_install), Toast.LENGTH_LONG).show();
									return;
								} else if (channel == Channel.FACEBOOK) {
									Toast.makeText(getContext(), getResources().getString(R.string.share_facebook_client_no_install), Toast.LENGTH_LONG).show();
									return;
								} else if (channel == Channel.TWITTER) {
									Toast.makeText(getContext(), getResources().getString(R.string.share_twitter_client_no_install), Toast.LENGTH_LONG).show();
									return;
								}
							} else if (errorInfo.getCode() == 4097) {
								if (channel == Channel.WX_FRIEND) {
									Toast.makeText(getContext(), getResources().getString(R.string.share_send_cancel), Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
						Toast.makeText(getContext(), getResources().getString(R.string.share_send_fail), Toast.LENGTH_LONG).show();
					}

				}).send(getContext(), channel, mediaObj);
			}
		}
	};


	/**
	 * 系统栏显示状态
	 */
	private int savedBarHeight = -1;
	/**
	 * -1 matches neither View.VISIBLE nor View.GONE, so the first setBarVisibility call always
	 * goes through. onWindowFocusChanged resets the field to force a repeat.
	 */
	private int lastVisibility = -1;

	/**
	 * Skips the call when the requested state equals the last one applied. The first GONE request
	 * stores the returned height, which later calls receive. For example, onResume sends GONE with
	 * savedBarHeight -1 and stores the result h; onStop later sends VISIBLE with h.
	 */
	private void setBarVisibility(int visibility) {
		if (visibility != lastVisibility) {
			int h = ScreenUtils.setSystemBarVisible(getContext(),
					visibility == View.VISIBLE, savedBarHeight, visibility == View.VISIBLE, ScreenUtils.translucentStatusBar);
			if (savedBarHeight == -1) {
				if (visibility == View.GONE) {
					savedBarHeight = h;
				}
			}
			lastVisibility = visibility;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the system bars every time the page resumes.
		setBarVisibility(View.GONE);
	}

	@Override
	public void onPageData(HashMap<String, Object> params) {
		// A null map is ignored, leaving imagePath and the preview as they were.
		if (params == null) {
			return;
		}
		// Casting to String throws if the "img" entry holds another type. A missing entry gives
		// null, which the check below skips.
		imagePath = (String) params.get("img");

		//预览图
		if (imagePath != null && imagePath.length() > 0 && new File(imagePath).exists()) {
			int width = ScreenUtils.pxToDpi(792f);
			int height = ScreenUtils.pxToDpi(1196f);
			Bitmap bmpTemp = Utils.DecodeImage(getContext(), imagePath, 0, -1f, width, height);
			Bitmap bmp = BitmapUtils2.transform(bmpTemp, 0, 0, -1f, width, height, Bitmap.Config.ARGB_8888);
			previewImage.setImageBitmap(bmp);
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same route as the back button but logs no stat.
		if (site != null) {
			site.share(getContext());
		}
	}

	@Override
	public boolean onActivityResult2(int requestCode, int resultCode, Intent data) {
		// No activity results are handled here; false is returned for every request.
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// lastVisibility is reset so the GONE request is applied again even when the last
			// recorded state is already GONE.
			lastVisibility = -1;
			setBarVisibility(View.GONE);
		}
	}

	protected void initViews(Context context) {
		setBackgroundColor(0xFFFFFFFF);

		FrameLayout main = new FrameLayout(context);
		// Sized to the full ScreenUtils.screenHeight rather than MATCH_PARENT, so the bottom share
		// area pins to the screen height.
		addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenHeight));

		//头部返回按钮、模块title的布局
		int topBgHeight = ScreenUtils.pxToDpi(90);
		FrameLayout top = new FrameLayout(context);
		//需要时加上顶部padding
		if (ScreenUtils.translucentStatusBar) {
			top.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
			// With a translucent status bar, the bar's height becomes top padding and is added to
			// topBgHeight. That total then sets the top bar height, the preview's top margin and
			// the preview's height limit.
			topBgHeight += ScreenUtils.statusBarHeight;
		}
		main.addView(top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBgHeight));
		//返回按钮
		backButton = new ImageView(context);
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backButton.setImageResource(R.drawable.framework_back_btn);
		backButton.setOnTouchListener(shareClickListener);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		top.addView(backButton, lp);
		BitmapTintUtils.tintImageView(getContext(), backButton);
		//标题
		TextView title = new TextView(context);
		title.setText(getResources().getString(R.string.share_ui_top_title));
		title.setTextColor(0xFF333333);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		title.setGravity(Gravity.CENTER);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		top.addView(title, lp);
		//首页按钮
		homeButton = new ImageView(context);
		homeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		homeButton.setImageResource(R.drawable.share_top_home_normal);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		top.addView(homeButton, lp);
		BitmapTintUtils.tintImageView(getContext(), homeButton);
		homeButton.setOnTouchListener(shareClickListener);


		int previewImgWidth = ScreenUtils.pxToDpi(962f);
		//顶部减去top的高度,再减去底部分享的图文的高度，剩下就是预览图的高度最大值
		int previewImgHeightMax = ScreenUtils.screenHeight - topBgHeight - ScreenUtils.pxToDpi(574f);
		int bottomExtendHeight = 0;
		int topExtendHeight = 0;
		// The float ratio picks the branch. A 1080×2340 screen gives about 2.17, above 16/9, so
		// the bottom area grows and the preview shrinks by pxToDpi(50f). A 1080×1920 screen is
		// exactly 16/9 and, not being greater, takes the else branch.
		if ((float) ScreenUtils.screenHeight / ScreenUtils.screenWidth > 16f / 9) {
			//长屏：底部加高
			bottomExtendHeight = ScreenUtils.pxToDpi(50f);
			previewImgHeightMax -= bottomExtendHeight;
		} else {
			//系统状态栏
			topExtendHeight = ScreenUtils.statusBarHeight;
		}
		//预览效果的图
		previewImage = new ImageView(context);
		// FIT_CENTER keeps the whole bitmap visible and in proportion inside the width by
		// max-height box.
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		lp = new FrameLayout.LayoutParams(previewImgWidth, previewImgHeightMax);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = topBgHeight;
		// Added to the page itself rather than to main, and placed just below the top bar through
		// topMargin.
		addView(previewImage, lp);

		//下半部分分享区域
		FrameLayout container = new FrameLayout(context);
		// The share area's height equals the amount subtracted from the preview limit, so the
		// preview box and the share area do not overlap.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.pxToDpi(574f) + bottomExtendHeight);
		lp.gravity = Gravity.BOTTOM;
		main.addView(container, lp);
		//第一排：微信朋友、微信朋友圈、qq好友、QQ空间
		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Row 1 sits pxToDpi(52f) from the top of the share area. It moves up by pxToDpi(10f) when
		// topExtendHeight is set; row 2 moves up by pxToDpi(40f) under the same condition.
		lp.topMargin = ScreenUtils.pxToDpi(52f)- (topExtendHeight > 0 ? ScreenUtils.pxToDpi(10f) : 0);
		container.addView(linearLayout1, lp);
		//微信朋友
		{
			wechatFriendsLayout = new LinearLayout(getContext());
			wechatFriendsLayout.setOrientation(LinearLayout.VERTICAL);
			// Each share cell is a vertical LinearLayout with an icon over a label. The listener
			// is on the cell, so a tap on either child reports the cell view that onClick2
			// compares against.
			wechatFriendsLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout1.addView(wechatFriendsLayout, mLayoutParams);

			ImageView wechatFriendImage = new ImageView(getContext());
			wechatFriendImage.setImageResource(R.drawable.share_weibo_wechat_normal);
			wechatFriendImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams wechatFriendImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			wechatFriendImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			wechatFriendsLayout.addView(wechatFriendImage, wechatFriendImageLayoutParams);

			TextView wechatFriendText = new TextView(getContext());
			wechatFriendText.setText(getResources().getString(R.string.wechat_friends));
			wechatFriendText.setAlpha(0.8f);
			wechatFriendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams wechatFriendTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			wechatFriendTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			wechatFriendTextParams.topMargin = ScreenUtils.pxToDpi(10);
			wechatFriendsLayout.addView(wechatFriendText, wechatFriendTextParams);
		}
		//微信朋友圈
		{
			wechatMomentsLayout = new LinearLayout(getContext());
			wechatMomentsLayout.setOrientation(LinearLayout.VERTICAL);
			wechatMomentsLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams qzoneLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every cell after the first in a row gets a pxToDpi(119f) left margin, which sets the
			// gap between targets.
			qzoneLayoutLayoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
			qzoneLayoutLayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout1.addView(wechatMomentsLayout, qzoneLayoutLayoutParams);

			ImageView qzoneImage = new ImageView(getContext());
			qzoneImage.setImageResource(R.drawable.share_weibo_wechat_friend_normal);
			qzoneImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams qzoneImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qzoneImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			wechatMomentsLayout.addView(qzoneImage, qzoneImageLayoutParams);

			TextView qzoneText = new TextView(getContext());
			qzoneText.setText(getResources().getString(R.string.friends_circle));
			qzoneText.setAlpha(0.8f);
			qzoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams qzoneTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qzoneTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qzoneTextParams.topMargin = ScreenUtils.pxToDpi(10);
			wechatMomentsLayout.addView(qzoneText, qzoneTextParams);
		}
		//QQ好友
		{
			qqFriendLayout = new LinearLayout(getContext());
			qqFriendLayout.setOrientation(LinearLayout.VERTICAL);
			qqFriendLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams qqFriendLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqFriendLayoutLayoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
			qqFriendLayoutLayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout1.addView(qqFriendLayout, qqFriendLayoutLayoutParams);

			ImageView qqFriendImage = new ImageView(getContext());
			qqFriendImage.setImageResource(R.drawable.share_weibo_qq_normal);
			qqFriendImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams qqFriendImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqFriendImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qqFriendLayout.addView(qqFriendImage, qqFriendImageLayoutParams);

			TextView qqText = new TextView(getContext());
			qqText.setText(getResources().getString(R.string.QQ));
			qqText.setAlpha(0.8f);
			qqText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams qqTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qqTextParams.topMargin = ScreenUtils.pxToDpi(10);
			qqFriendLayout.addView(qqText, qqTextParams);
		}
		//QQ空间
		{
			qzoneLayout = new LinearLayout(getContext());
			qzoneLayout.setOrientation(LinearLayout.VERTICAL);
			qzoneLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LayoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
			LayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout1.addView(qzoneLayout, LayoutParams);

			ImageView qqFriendImage = new ImageView(getContext());
			qqFriendImage.setImageResource(R.drawable.share_weibo_qzone_normal);
			qqFriendImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams qqFriendImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqFriendImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qzoneLayout.addView(qqFriendImage, qqFriendImageLayoutParams);

			TextView qqText = new TextView(getContext());
			qqText.setText(getResources().getString(R.string.QQZone));
			qqText.setAlpha(0.8f);
			qqText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams qqTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qqTextParams.topMargin = ScreenUtils.pxToDpi(10);
			qzoneLayout.addView(qqText, qqTextParams);
		}
		//第二排：微博、facebook、ins
		LinearLayout linearLayout2 = new LinearLayout(context);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Row 2 sits pxToDpi(310f) down, below row 1, and is centred horizontally like row 1.
		lp.topMargin = ScreenUtils.pxToDpi(310f)- (topExtendHeight > 0 ? ScreenUtils.pxToDpi(40f):0);
		container.addView(linearLayout2, lp);
		//微博
		{
			sinaLayout = new LinearLayout(getContext());
			sinaLayout.setOrientation(LinearLayout.VERTICAL);
			sinaLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout2.addView(sinaLayout, LayoutParams);

			ImageView sinaImage = new ImageView(getContext());
			sinaImage.setImageResource(R.drawable.share_weibo_sina_normal);
			sinaImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams sinaImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sinaImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			sinaLayout.addView(sinaImage, sinaImageLayoutParams);

			TextView sinaText = new TextView(getContext());
			sinaText.setText(getResources().getString(R.string.sina_weibo));
			sinaText.setAlpha(0.8f);
			sinaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams sinaTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sinaTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			sinaTextParams.topMargin = ScreenUtils.pxToDpi(10);
			sinaLayout.addView(sinaText, sinaTextParams);
		}
		//facebook
		{
			facebookLayout = new LinearLayout(getContext());
			facebookLayout.setOrientation(LinearLayout.VERTICAL);
			facebookLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams qzoneLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qzoneLayoutLayoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
			qzoneLayoutLayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout2.addView(facebookLayout, qzoneLayoutLayoutParams);

			ImageView qzoneImage = new ImageView(getContext());
			qzoneImage.setImageResource(R.drawable.share_weibo_facebook_normal);
			qzoneImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams qzoneImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qzoneImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			facebookLayout.addView(qzoneImage, qzoneImageLayoutParams);

			TextView qzoneText = new TextView(getContext());
			qzoneText.setText(getResources().getString(R.string.Facebook));
			qzoneText.setAlpha(0.8f);
			qzoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams qzoneTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qzoneTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qzoneTextParams.topMargin = ScreenUtils.pxToDpi(10);
			facebookLayout.addView(qzoneText, qzoneTextParams);
		}
		//instagarm
		{
			instagramLayout = new LinearLayout(getContext());
			instagramLayout.setOrientation(LinearLayout.VERTICAL);
			instagramLayout.setOnTouchListener(shareClickListener);
			LinearLayout.LayoutParams qqFriendLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqFriendLayoutLayoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
			qqFriendLayoutLayoutParams.gravity = Gravity.START | Gravity.TOP;
			linearLayout2.addView(instagramLayout, qqFriendLayoutLayoutParams);

			ImageView qqFriendImage = new ImageView(getContext());
			qqFriendImage.setImageResource(R.drawable.share_weibo_instagarm_normal);
			qqFriendImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams qqFriendImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqFriendImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			instagramLayout.addView(qqFriendImage, qqFriendImageLayoutParams);

			TextView qqText = new TextView(getContext());
			qqText.setText(getResources().getString(R.string.Instagram));
			qqText.setAlpha(0.8f);
			qqText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			LinearLayout.LayoutParams qqTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			qqTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			qqTextParams.topMargin = ScreenUtils.pxToDpi(10);
			instagramLayout.addView(qqText, qqTextParams);
		}

		//占位，与第一排对齐
		View view = new View(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.pxToDpi(142f), ScreenUtils.pxToDpi(142f));
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		layoutParams.leftMargin = ScreenUtils.pxToDpi(119f);
		linearLayout2.addView(view, layoutParams);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// When the window becomes GONE the system bars are shown; for any other visibility they
		// are hidden. For example, VISIBLE sends GONE to setBarVisibility.
		setBarVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		// Ends the page stat started in the constructor.
		StatManager.onPageEnd(getContext(), R.string.古风换脸_保存分享页_主页面);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Shows the system bars again once the page stops.
		setBarVisibility(View.VISIBLE);
	}
}
