/*
 * Builds, entirely in code, a full-screen panel for sharing a saved GIF image, then drives what
 * happens when the user taps it. The constructor builds the view tree. setBackground then supplies
 * the captured bitmap, which fills the background and preview, and plays the show animation. Share
 * buttons copy the image to the album (gated by saved), wrap it in a MediaObj and send it through
 * the Share singleton, reporting results with toasts or dialogs. Navigation and community
 * publishing are delegated to one SharePanelListener. The shared animating flag blocks input while
 * show or hide runs, and release detaches listeners and destroys the banner.
 */
package app.share2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.share.AdvBannerViewPager;
import cn.garmevio.share.ShareAnimator;
import cn.garmevio.share.ShareButton;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.velrivex.ctrls.SharedTipsView;

import app.common.PressFeedbackListener;
import preview.PreviewHelper;
import app.share.ShareRewards;
import app.sites.LoginPage;
import app.evtaren.util.BitmapTintUtils;
import app.util3.BitmapTransform;
import app.util3.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class SharePanel extends FrameLayout
{
	private FrameLayout rootLayout; // 根容器

	private ImageView bgImage; // 背景图

	private ImageView previewImage; // 预览图

	private ShareButton communityButton; // 社区发布按钮

	private ShareButton cameraButton; // 继续拍摄按钮

	private LinearLayout shareRow; // 分享按钮布局

	private LinearLayout wechatButton; // 微信按钮

	private LinearLayout sinaButton; // 新浪微博按钮

	private LinearLayout qqZoneButton; // QQ空间按钮

	private LinearLayout qqFriendButton; // QQ好友按钮

	/**
	 * Wraps shareRow so the row of share buttons can scroll sideways when it is wider than the
	 * screen; its scroll bar is hidden.
	 */
	private HorizontalScrollView shareScroll;

	// 底部横幅
	private AdvBannerViewPager bannerPager;

	private LinearLayout actionLayout; // 社区发布、继续拍摄按钮容器
	/**
	 * Plain white view filling the top area, including any notch strip, behind contentLayout; it
	 * is animated together with the background and content by ShareAnimator.
	 */
	private View maskView;
	private FrameLayout contentLayout; // 内容容器
	private ImageView backButton; // 返回按钮
	private ImageView homeButton; // 首页按钮
	private FrameLayout bottomLayout; // 底部容器

	private SharePanelListener listener; // 分享面板监听器

	private String imagePath; // 图片路径

	private String extraText; // 附加文字

	/**
	 * Read only by startBackAnimation: when true and a listener is set, going back skips the hide
	 * animation and calls onBackToCamera instead.
	 */
	private boolean backToCamera; // 是否直接返回拍摄界面

	/**
	 * Attached as the touch listener of homeButton and backButton only; the press and unpress
	 * hooks do nothing, so all behaviour is in onClick2.
	 */
	protected PressFeedbackListener touchListener = new PressFeedbackListener() {
		@Override
        public void onPress(View v) {}

		@Override
        public void onUnpress(View v) {}
		
		@Override
		public void onClick2(View v) {
			// Taps are ignored while a show or hide animation is running, so back cannot be
			// started twice or interrupt the entrance animation.
			if (animating)
				return;
			if (v == homeButton) {
				StatAgent.onEventResId(getContext(), R.string.拍照_表情包分享_主页面_回到首页);
				if (listener != null)
					listener.onHomeClick();
			} else if (v == backButton) {
				StatAgent.onEventResId(getContext(), R.string.拍照_表情包分享_主页面_返回上一级);
				// Set before the hide starts so every other handler sharing this flag ignores
				// input until onAnimationEnd clears it.
				animating = true;
				ShareAnimator.hide(bgImage, contentLayout, maskView, bannerPager, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						setAlpha(1);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The panel is hidden before the animations are cleared, so clearing them
						// cannot briefly redraw the views in their start positions.
						setVisibility(GONE);
						if (bgImage != null) {
							bgImage.clearAnimation();
						}
						if (contentLayout != null) {
							contentLayout.clearAnimation();
						}
						if (maskView != null) {
							maskView.clearAnimation();
						}
						if (bannerPager != null) {
							bannerPager.clearAnimation();
						}
						animating = false;
						if (listener != null)
							listener.onBackFinished();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});
			}
		}
	};

	/**
	 * Gates saveImageToAlbum: while true the album copy is skipped, and it becomes true after a
	 * successful copy so one image is copied at most once.
	 */
	private boolean saved = true; // 是否已保存到相册

	/**
	 * Shared by both click listeners, the community and camera buttons, the back animation and the
	 * show animation posted by setBackground.
	 */
	private boolean animating = false; // 是否正在做动画

	/**
	 * Handles taps on rootLayout, previewImage and the four share buttons. The image file is
	 * checked first. The preview tap is routed to the listener, and any other view saves to the
	 * album and, if it maps to a channel, shares.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (animating)
				return;
			// The file is checked on every tap because it can be deleted while the panel is open;
			// an empty path or missing file gives the deleted-picture toast for any of these
			// views, including rootLayout.
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				if (v == previewImage) {
					StatAgent.onEventResId(getContext(), R.string.拍照_表情包分享_主页面_查看预览图);
					if (listener != null)
						listener.onPreviewClick();
				} else {
					// Runs before the MediaObj is built because a successful copy replaces
					// imagePath, so the share then sends the album copy instead of the original
					// file.
					saveImageToAlbum();
					// Stays null for a tap on rootLayout, so that tap only saves to the album and
					// sends nothing.
					Channel channel = null;
					if (v == wechatButton)
						channel = Channel.WX_FRIEND;
					else if (v == sinaButton)
						channel = Channel.SINA;
					else if (v == qqZoneButton)
						channel = Channel.QQ_ZONE;
					else if (v == qqFriendButton)
						channel = Channel.QQ_FRIEND;

					if (channel != null) {
						MediaObj mediaObj = new MediaObj();
						// SINA gets a text-plus-image object carrying a fixed hashtag and link;
						// every other channel shares the file as a bare GIF.
						if (channel == Channel.SINA) {
							mediaObj.setContentType(MediaContentType.TEXT_IMAGE);// 微博单独设置Text
							mediaObj.setContent("#美人相机#" + "https://camera.example/wap/index.php");
						} else {
							mediaObj.setContentType(MediaContentType.IMAGE_GIF);
						}
						mediaObj.setPath(imagePath);

						// A new listener is registered on each share tap before send is called;
						// its callbacks report the outcome for the channel the library passes
						// back.
						Share.getInstance().addShareListener(new ShareListener() {
							@Override
							public void onSuccess(Channel channel, ResultInfo info) {
								Toast.makeText(getContext(), getResources().getString(R.string.share_send_success), Toast.LENGTH_LONG). show();
								// Only a success grants the share reward; the statistics branch
								// then picks the blog type from the returned channel, and TWITTER
								// is not chosen by any button in this panel.
								ShareRewards.awardShare(getContext());
								if (channel == Channel.WX_FRIEND) {
									MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微信好友, R.string.拍照_表情包分享_主页面);
								} else if (channel == Channel.SINA) {
									MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.微博, R.string.拍照_表情包分享_主页面);
								} else if (channel == Channel.QQ_ZONE) {
									MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ空间, R.string.拍照_表情包分享_主页面);
								} else if (channel == Channel.QQ_FRIEND) {
									MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.QQ好友, R.string.拍照_表情包分享_主页面);
								} else if (channel == Channel.TWITTER) {
									MyBeautyStat.onShareSuccess(MyBeautyStat.BlogType.Twitter, R.string.拍照_表情包分享_主页面);
								}
							}

							@Override
							public void onFail(Channel channel, ErrorInfo info) {
								// A null info skips both special cases and ends in the generic
								// failure toast.
								if (info != null) {
									// 5: 客户端未安装
									if (info.getCode() == 5) {
										// For code 5, SINA, QQ_FRIEND/QQ_ZONE and TWITTER each
										// show a one-button dialog and return; WX_FRIEND with code
										// 5 matches none of these and falls through to the failure
										// toast.
										if (channel == Channel.SINA) {
											AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
											dlg.setTitle(getResources().getString(R.string.tips));
											dlg.setMessage(getResources().getString(R.string.share_sina_error_clinet_no_install));
											dlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
													.getString(R.string.ensure), (DialogInterface.OnClickListener) null);
											dlg.show();
											return;
										} else if (channel == Channel.QQ_FRIEND || channel == Channel.QQ_ZONE) {
											AlertDialog.Builder tDialog = new AlertDialog.Builder(getContext());
											AlertDialog dlg = tDialog.create();
											dlg.setTitle(getContext().getResources().getString(R.string.tips));
											dlg.setMessage(getContext().getResources().getString(R.string.share_qq_error_clinet_no_install));
											dlg.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources()
													.getString(R.string.ensure), (DialogInterface.OnClickListener) null);
											dlg.show();
											return;
										} else if (channel == Channel.TWITTER) {
											AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
											dlg.setTitle(getContext().getResources().getString(R.string.tips));
											dlg.setMessage(getContext().getResources().getString(R.string.share_twitter_client_no_install));
											dlg.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources()
													.getString(R.string.ensure), (DialogInterface.OnClickListener) null);
											dlg.show();
											return;
										}
									} else if (info.getCode() == 4097 && channel == Channel.WX_FRIEND) {
										// 4097: 微信分享取消
										Toast.makeText(getContext(),
												getResources().getString(R.string.share_send_cancel), Toast.LENGTH_LONG).show();
										return;
									}
								}
								// Reached for a null info, any unhandled code, code 5 on
								// WX_FRIEND, or 4097 on a channel other than WX_FRIEND.
								Toast.makeText(getContext(), getResources().getString(R.string.share_send_fail), Toast.LENGTH_LONG).show();
							}
						}).send(getContext(), channel, mediaObj);
					}
				}
			} else {
				Toast.makeText(getContext(), R.string.preview_pic_delete, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Both path and extraText are stored after the views are built; that order works because
	 * listeners read imagePath only when tapped.
	 */
	public SharePanel(Context context, String path, String extraText, LoginPage.CampaignSettings campaignSettings) {
		super(context);
		// Must run before initViews, which reads ScreenUtils.scale, hasNotch, notchHeight and
		// screenWidth while sizing views.
		ScreenUtils.init(context);
		initViews(campaignSettings);
		this.imagePath = path;
		this.extraText = extraText;
		StatAgent.onPageEndResId(this.getContext(), R.string.拍照_表情包分享_主页面);
	}

	/**
	 * Builds a vertical split: a fixed-height top area holding the mask and content (title,
	 * preview, action buttons, share row) and a bottom area that takes the rest of the height and
	 * holds the banner.
	 */
	private void initViews(LoginPage.CampaignSettings campaignSettings) {
		LayoutParams params;
		LinearLayout linearLayout;
		// --------------------------------root
		// layout-----------------------------
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		rootLayout = new FrameLayout(getContext());
		rootLayout.setOnClickListener(clickListener);
		addView(rootLayout, params);

		// --------------------------------bg image-----------------------------
		bgImage = new ImageView(getContext());
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		rootLayout.addView(bgImage, params);

		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		rootLayout.addView(linearLayout, params);

		FrameLayout topLayout = new FrameLayout(getContext());
		// The scaled top height is extended by the notch height on notched screens, so the content
		// below the notch keeps its full scaled height.
		int topHeight = ScreenUtils.scale(825);
		if (ScreenUtils.hasNotch) {
			topHeight += ScreenUtils.notchHeight;
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight);
		linearParams.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams.weight = 0;
		linearLayout.addView(topLayout, linearParams);

		// Weight 1 with the top child at weight 0 lets this container absorb whatever height
		// remains under the top area; the banner is centred in it.
		FrameLayout bottomContainer = new FrameLayout(getContext());
		linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearParams.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams.weight = 1;
		linearLayout.addView(bottomContainer, linearParams);
		// --------------------------------mask
		// image-----------------------------
		maskView = new View(getContext());
		maskView.setBackgroundColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		topLayout.addView(maskView, params);

		// --------------------------------content
		// layout-----------------------------
		contentLayout = new FrameLayout(getContext());
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Only the content is pushed below the notch; the mask stays at the top edge so the notch
		// strip is still filled white.
		if (ScreenUtils.hasNotch) {
			params.topMargin = ScreenUtils.notchHeight;
		}
		topLayout.addView(contentLayout, params);

		// --------------------------------top
		// home-----------------------------
		homeButton = new ImageView(getContext());
		homeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		homeButton.setImageResource(R.drawable.share_top_home_normal);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.rightMargin = ScreenUtils.scale(9);
		params.topMargin = ScreenUtils.scale(4);
		contentLayout.addView(homeButton, params);
		// Tinting is applied after the image resource is set, so it acts on the home icon rather
		// than on an empty view; the back button below follows the same order.
		BitmapTintUtils.tintImageView(getContext(), homeButton);
		homeButton.setOnTouchListener(touchListener);

		// --------------------------------top
		// back-----------------------------
		backButton = new ImageView(getContext());
		backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int backres = R.drawable.framework_back_btn;
		backButton.setImageResource(backres);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = ScreenUtils.scale(5);
		params.leftMargin = ScreenUtils.scale(2);
		contentLayout.addView(backButton, params);
		BitmapTintUtils.tintImageView(getContext(), backButton);
		backButton.setOnTouchListener(touchListener);

		// --------------------------------title
		// text-----------------------------
		TextView titleTextView = new TextView(getContext());
		titleTextView.setText(getContext().getResources().getString(R.string.share_ui_top_title));
		titleTextView.setTextColor(0xFF333333);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.topMargin = ScreenUtils.scale(25);
		contentLayout.addView(titleTextView, params);

		// --------------------------------top
		// linear-----------------------------
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Horizontal row placed at a fixed scaled offset: the preview image on the left and a
		// vertical column with the community and camera buttons, vertically centred, to its right.
		params.topMargin = ScreenUtils.scale(197);
		contentLayout.addView(linearLayout, params);
		// 预览图片
		previewImage = new ImageView(getContext());
		LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams2.gravity = Gravity.TOP | Gravity.LEFT;
		linearLayout.addView(previewImage, linearParams2);
		previewImage.setOnClickListener(clickListener);
		// 操作区域
		actionLayout = new LinearLayout(getContext());
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		linearParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams2.gravity = Gravity.CENTER | Gravity.LEFT;
		linearParams2.leftMargin = ScreenUtils.scale(26);
		linearLayout.addView(actionLayout, linearParams2);

		// 社区发布
		communityButton = new ShareButton(getContext());
		// The community button goes through routeCommunityPublish, which decides between login,
		// mobile binding and publishing via the listener.
		communityButton.setup(R.drawable.share_button_community_normal, getContext().getResources().getString(R.string.share_icon_share_community), new PressFeedbackListener() {
			@Override
            public void onPress(View v) {}

			@Override
            public void onUnpress(View v) {}

			@Override
			public void onClick2(View v) {
				if (animating)
					return;
				StatAgent.onEventResId(getContext(), R.string.拍照_表情包分享_主页面_发布至社区);
				routeCommunityPublish();
			}
		});
		linearParams2 = new LinearLayout.LayoutParams(ScreenUtils.scale(304), ScreenUtils.scale(76));
		linearParams2.gravity = Gravity.TOP | Gravity.LEFT;
		actionLayout.addView(communityButton, linearParams2);

		// 继续拍摄
		cameraButton = new ShareButton(getContext());
		cameraButton.setup(R.drawable.share_button_camera_normal, getContext()
				.getResources()
				.getString(R.string.share_icon_camera), new PressFeedbackListener() {
			@Override
            public void onPress(View v) {}

			@Override
            public void onUnpress(View v) {}

			@Override
			public void onClick2(View v) {
				if (animating)
					return;
				StatAgent.onEventResId(getContext(), R.string.拍照_表情包分享_主页面_继续拍照);
				if (listener != null) {
					listener.onContinueCamera();
				}
			}
		});
		linearParams2 = new LinearLayout.LayoutParams(ScreenUtils.scale(304), ScreenUtils.scale(76));
		linearParams2.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams2.topMargin = ScreenUtils.scale(36);
		actionLayout.addView(cameraButton, linearParams2);

		// --------------------------------bottom
		// text----------------------------
		bottomLayout = new FrameLayout(getContext());
		// Fixed-height strip pinned to the bottom of contentLayout: the hint text, arrow and
		// divider line on top, and the share scroller held at a scaled margin above the strip's
		// bottom edge.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(204));
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		contentLayout.addView(bottomLayout, params);

		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = ScreenUtils.scale(34);
		bottomLayout.addView(linearLayout, params);
		// 底部提示文字
		TextView bottomTextView = new TextView(getContext());
		bottomTextView.setText(getContext().getResources().getString(R.string.share_ui_bottom_title));
		bottomTextView.setTextColor(0x75000000);
		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams3.gravity = Gravity.TOP | Gravity.LEFT;
		linearLayout.addView(bottomTextView, linearParams3);
		// 小箭头
		ImageView arrowView = new ImageView(getContext());
		arrowView.setImageResource(R.drawable.share_text_arrow);
		linearParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams3.gravity = Gravity.CENTER | Gravity.LEFT;
		linearParams3.leftMargin = ScreenUtils.scale(10);
		linearLayout.addView(arrowView, linearParams3);
		// 横线
		ImageView lineImage = new ImageView(getContext());
		lineImage.setBackgroundColor(0x19000000);
		// One raw pixel tall, not scaled, so the divider stays a hairline at any density.
		linearParams3 = new LinearLayout.LayoutParams(ScreenUtils.scale(310), 1);
		linearParams3.gravity = Gravity.CENTER | Gravity.LEFT;
		linearParams3.leftMargin = ScreenUtils.scale(6);
		linearLayout.addView(lineImage, linearParams3);

		// --------------------------------share
		// button----------------------------
		shareScroll = new HorizontalScrollView(getContext());
		shareScroll.setHorizontalScrollBarEnabled(false);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		params.bottomMargin = ScreenUtils.scale(42);
		bottomLayout.addView(shareScroll, params);
		shareRow = new LinearLayout(getContext());
		shareRow.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams shareScrollChildParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareScrollChildParams.gravity = Gravity.TOP | Gravity.LEFT;
		shareScroll.addView(shareRow, shareScrollChildParams);
		int itemWidth = ScreenUtils.scale(92);
		// Spacing assumes five slots of itemWidth and splits the leftover width into six gaps. For
		// example, with a 1080 px screen and itemWidth 184 px, (1080 - 920) / 6 = 26 px; the value
		// is applied as each button's left margin.
		int rightMargin = (ScreenUtils.screenWidth - 5 * itemWidth) / 6;
		// 微信好友
		wechatButton = new LinearLayout(getContext());
		wechatButton.setOrientation(LinearLayout.VERTICAL);
		wechatButton.setOnClickListener(clickListener);
		LinearLayout.LayoutParams linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams4.leftMargin = rightMargin;
		shareRow.addView(wechatButton, linearParams4);
		ImageView weChatImageView = new ImageView(getContext());
		weChatImageView.setImageResource(R.drawable.share_weibo_wechat_normal);
		weChatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wechatButton.addView(weChatImageView, linearParams4);
		// QQ好友
		qqFriendButton = new LinearLayout(getContext());
		qqFriendButton.setOrientation(LinearLayout.VERTICAL);
		qqFriendButton.setOnClickListener(clickListener);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams4.leftMargin = rightMargin;
		shareRow.addView(qqFriendButton, linearParams4);
		ImageView qqImageView = new ImageView(getContext());
		qqImageView.setImageResource(R.drawable.share_weibo_qq_normal);
		qqImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		qqFriendButton.addView(qqImageView, linearParams4);
		// QQ空间
		qqZoneButton = new LinearLayout(getContext());
		qqZoneButton.setOrientation(LinearLayout.VERTICAL);
		qqZoneButton.setOnClickListener(clickListener);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams4.leftMargin = rightMargin;
		shareRow.addView(qqZoneButton, linearParams4);
		ImageView qqZoneImageView = new ImageView(getContext());
		qqZoneImageView.setImageResource(R.drawable.share_weibo_qzone_normal);
		qqZoneImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		qqZoneButton.addView(qqZoneImageView, linearParams4);
		// 新浪微博
		sinaButton = new LinearLayout(getContext());
		sinaButton.setOrientation(LinearLayout.VERTICAL);
		sinaButton.setOnClickListener(clickListener);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.LEFT;
		linearParams4.leftMargin = rightMargin;
		shareRow.addView(sinaButton, linearParams4);
		ImageView sinaImageView = new ImageView(getContext());
		sinaImageView.setImageResource(R.drawable.share_weibo_sina_normal);
		sinaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linearParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		sinaButton.addView(sinaImageView, linearParams4);

		// 底部横幅
		bannerPager = new AdvBannerViewPager(getContext(), campaignSettings, 50002);
		LayoutParams bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.CENTER;
		bottomContainer.addView(bannerPager, bannerParams);
	}

	// 拷贝GIF到相册
	public static String copyGifToAlbum(Context context, String orgPath) {
		// Copies orgPath into the GIF directory under a new timestamped name and asks the media
		// scanner to index it. Returns the new path, or null for a null or empty path, null
		// context, missing source or any copy failure.
		if (orgPath != null && orgPath.length() > 0 && context != null) {
			File srcFile = new File(orgPath);
			if (srcFile.exists() == false)
				return null;
			// Name is the 14-digit yyyyMMddHHmmss time plus a four-digit random suffix, so two
			// copies in the same second usually differ; a shared suffix makes the later copy
			// overwrite the earlier.
			StringBuffer textname = new StringBuffer();
			String gifdir = PreviewHelper.getGifDir();
			File f = new File(gifdir);
			if (f.exists() == false) {
				f.mkdirs();
			}
			textname.append(gifdir);
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			String na = dateFormat.format(date);
			// Math.random() * 100 gives 0 to 99, padded on the left to four digits. For example, 7
			// gives "7", "0000".substring(1) is "000", and the suffix is "0007"; 42 becomes
			// "0042".
			String str = Integer.toString((int) (Math.random() * 100));
			if (str.length() < 4) {
				String temp = "0000";
				temp = temp.substring(str.length());
				str = temp + str;
			}
			na = na + str;
			textname.append(File.separator + na + ".gif");
			try {

				File f2 = new File(textname.toString());
				FileUtils.copyFile(srcFile, f2);
				// The scan broadcast lets the gallery list the copied file; it is sent only after
				// the copy succeeds.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f2)));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return textname.toString();
		} else
			return null;
	}

	// 保存图片到相册
	private void saveImageToAlbum() {
		// Copies at most once per image: a null result from copyGifToAlbum leaves both imagePath
		// and saved unchanged, so a later tap tries again.
		if (saved == true) {
			return;
		}

		String filename = copyGifToAlbum(getContext(), imagePath);

		if (filename != null && filename.length() > 0) {
			// Later shares and the file-exists check now use the album copy, not the original
			// path.
			imagePath = filename;
			saved = true;
		}
	}

	/**
	 * Order of checks: a failed token refresh asks for login; a known user without a mobile number
	 * asks for binding; otherwise publishing is allowed. A null local user skips the mobile check
	 * and is allowed.
	 */
	private void routeCommunityPublish() {
		if (! AccountHelper.refreshLoginToken(getContext(), null)){
			if (listener != null)
				listener.onLoginRequired();
			return;
		}
		// Only a non-null user with an empty mobile is blocked here.
		UserInfo userInfo = AccountHelper.getLocalUserInfo(getContext());
		if(userInfo != null){
			// 没绑定手机，做一下限制
			if(TextUtils.isEmpty(userInfo.getMobile())){
				if (listener != null)
					listener.onMobileBindRequired();
				return;
			}
		}
		if (listener != null)
			listener.onCommunityAllowed();
	}

	/**
	 * Shows a full-screen dialog with two actions: one notifies the listener and closes, the other
	 * just closes.
	 */
	private void showJumpTipsDialog() {
		SharedTipsView tipsView = new SharedTipsView(getContext());
		final Dialog dialog = new Dialog(getContext(), R.style.fullDialog1);
		tipsView.setJump2AppClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onJumpToApp();
				dialog.dismiss();
			}
		});
		tipsView.setStayClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The content view is set after show(); the same tipsView instance is used, so its click
		// listeners stay bound to this dialog.
		dialog.show();
		dialog.setContentView(tipsView);
	}

	/**
	 * Destroys the banner and drops the listener references. The four share buttons and both top
	 * buttons are detached, and pending animations are cleared. bannerPager is null afterwards,
	 * which the animation callbacks check for.
	 */
	public void release() {
		if (bannerPager != null) {
			bannerPager.destroy();
			bannerPager = null;
		}
		clickListener = null;
		listener = null;
		touchListener = null;
		// These views are not null-checked, so release must run only after the constructor has
		// built them, which it always does.
		wechatButton.setOnClickListener(null);
		sinaButton.setOnClickListener(null);
		qqZoneButton.setOnClickListener(null);
		qqFriendButton.setOnClickListener(null);
		backButton.setOnTouchListener(null);
		homeButton.setOnTouchListener(null);
		bgImage.clearAnimation();
		contentLayout.clearAnimation();
		maskView.clearAnimation();
		shareRow.clearAnimation();
		StatAgent.onPageStartResId(getContext(), R.string.拍照_表情包分享_主页面);
	}

	/**
	 * Despite its name, this sets the single listener used for every panel callback; a later call
	 * replaces the earlier one and null silences all callbacks.
	 */
	public void setBackOnClickListener(SharePanelListener listener) {
		this.listener = listener;
	}

	public void setBackToCamera(boolean ret) {
		backToCamera = ret;
	}

	/**
	 * Builds the background from a small tinted copy of bmp, sets the preview, then queues the
	 * show animation. A null or recycled bitmap does nothing, so no animation plays.
	 */
	public void setBackground(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			int w = bmp.getWidth();
			// Height for the clip is forced to a 16:9 portrait ratio from the width; for example,
			// w = 720 gives h = 1280, and the clip then uses 90 by 160.
			int h = w * 16 / 9;
			Bitmap scale = null;
			// When bmp already matches the screen exactly it is copied as mutable ARGB_8888
			// instead of being clipped.
			if (w == ScreenUtils.screenWidth && bmp.getHeight() == ScreenUtils.screenHeight) {
				scale = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				scale = BitmapTransform.clipRotatedBitmap(bmp, w / 8, h / 8, 512, 0, Bitmap.Config.ARGB_8888);
			}
			// The background is one-eighth of the screen in each dimension with a light dark tint;
			// if the result is null or recycled the background is left unchanged but the preview
			// and animation still proceed.
			Bitmap bmp2 = MakeupResHelper.resizeAndTint(scale, ScreenUtils.screenWidth / 8, ScreenUtils.screenHeight / 8, 0x1A000000);
			if (bmp2 != null && !bmp2.isRecycled()) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp2);
				bgImage.setBackgroundDrawable(drawable);
			}
			// The preview is made from the original bmp, not from the clipped or tinted copy.
			previewImage.setImageBitmap(PreviewHelper.createPreviewBitmap(getContext(), bmp));
			// The show animation is queued on the view's message queue rather than started inside
			// this call; animating is set when it actually runs.
			post(new Runnable() {
				@Override
				public void run() {
					animating = true;
					ShareAnimator.show(bgImage, contentLayout, maskView, bannerPager, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							setAlpha(1);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (bgImage != null) {
								bgImage.clearAnimation();
							}
							if (contentLayout != null) {
								contentLayout.clearAnimation();
							}
							if (maskView != null) {
								maskView.clearAnimation();
							}
							if (bannerPager != null) {
								bannerPager.clearAnimation();
								// Auto-play starts only once the entrance animation is finished,
								// and not at all if release has already nulled the banner.
								bannerPager.enableAutoPlay();
							}
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {}
					});
				}
			});
		}
	}

	/**
	 * Entry point for a back action from outside the panel. With backToCamera and a listener set
	 * it hands off at once; otherwise it plays the same hide sequence as the back button, ignoring
	 * calls while an animation is running.
	 */
	public void startBackAnimation() {
		// If backToCamera is true but no listener is set, execution falls through to the normal
		// hide animation.
		if (backToCamera) {
			if (listener != null) {
				listener.onBackToCamera();
				return;
			}
		}
		if (animating) {
			return;
		}
		animating = true;
		ShareAnimator.hide(bgImage, contentLayout, maskView, bannerPager, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setAlpha(1);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
				if (bgImage != null) {
					bgImage.clearAnimation();
				}
				if (contentLayout != null) {
					contentLayout.clearAnimation();
				}
				if (maskView != null) {
					maskView.clearAnimation();
				}
				if (bannerPager != null) {
					bannerPager.clearAnimation();
				}
				animating = false;
				if (listener != null)
					listener.onBackFinished();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}

	/**
	 * Resumes community publishing after a login-related result: 14, 41 and 44 re-check login and
	 * mobile before rerouting, 93 shows the jump tips dialog on success, and any other code is
	 * ignored.
	 */
	public void onLoginResult(int passon, HashMap<String, Object> params) {
		switch (passon) {
		case 14:
		case 41:
		case 44:
			// A failed refresh returns silently here, unlike routeCommunityPublish, which would
			// ask for login again.
			if (! AccountHelper.refreshLoginToken(getContext(), null)){
				return;
			}
			UserInfo userInfo = AccountHelper.getLocalUserInfo(getContext());
			// Rerouting happens only for a known user with a mobile number; a null user or an
			// empty mobile ends here without any callback.
			if(userInfo != null){
				// 已绑定手机才继续发布
				if(!TextUtils.isEmpty(userInfo.getMobile())){
					routeCommunityPublish();
				}
			}
			break;
		case 93:
			if(params != null){
				if(params.containsKey("isSuccess")){
					// The map value must be a non-null Boolean; a null would throw on unboxing and
					// another type would fail the cast.
					boolean isSuccess = (boolean) params.get("isSuccess");
					if(isSuccess){
						showJumpTipsDialog();
					}
				}
			}
			break;
		}
	}

	/**
	 * Single callback target for navigation, preview, login and community decisions; each call
	 * site checks for null before using it.
	 */
	public interface SharePanelListener {
		// 返回上上级
		void onBackFinished();

		// 返回上一级
		void onBackToCamera();

		// 继续拍照
		void onContinueCamera();

		// 去首页
		void onHomeClick();

		// 去预览界面
		void onPreviewClick();

		// 需要登录
		void onLoginRequired();

		/**
		 * Called by routeCommunityPublish when the logged-in user has no mobile number.
		 */
		void onMobileBindRequired();

		/**
		 * Called once login and, when a local user exists, the mobile check have both passed.
		 */
		void onCommunityAllowed();

		/**
		 * Called from the tips dialog's jump action, just before the dialog is dismissed.
		 */
		void onJumpToApp();
	}
}
