/*
 * Builds and drives an overlay that offers to unlock or download a material. It has a dimmed
 * background and a card with a rounded preview, title, description, a download button and a cancel
 * button, plus another panel with share and credit choices. Views are created once by buildViews,
 * usually through attachTo, and added full-size to a FrameLayout the caller supplies. They are
 * shown and hidden with a slide and fade, and every tap is routed through one listener to the
 * UnlockListener callbacks. Button state, preview state and credit live in fields, so they carry
 * across calls and are applied again when the views are built. Calls that touch the built views
 * directly, such as showAnimated, setButtonState, setCredit or showLoginTip, need buildViews to
 * have run first.
 */
package app.beauty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.album.utils.RoundCornerTransformation;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.ResType;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;

import app.share.ShareRewards;
import app.util3.ScreenUtils;
import app.util3.BitmapUtils;
import app.util3.BitmapTransform;
import app.common.DrawableUtils;
import app.evtaren.util.BitmapTintUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.net.URLDecoder;
import java.security.MessageDigest;

/**
 * Not an Android Dialog: the whole overlay is a plain FrameLayout tree that is added to and
 * removed from a parent layout supplied by the caller.
 */
public class UnlockDialog
{
	protected Context context;

	protected FrameLayout parentLayout;
	protected FrameLayout rootLayout;
	protected ImageView backgroundView;
	/**
	 * The dialog owns this bitmap. setBackgroundBitmap and setBackgroundColor recycle whatever is
	 * held here before replacing it, so a caller must not draw a bitmap again after handing it
	 * over.
	 */
	protected Bitmap backgroundBitmap;
	/**
	 * Bottom-anchored container that slides during show and dismiss; it holds bodyLayer, panel
	 * and, for style 1, extraLayout.
	 */
	protected FrameLayout contentLayer;

	/**
	 * bodyLayer (the download card) and panel (the share or credit choice) are kept mutually
	 * exclusive by setButtonState and setPanelVisible.
	 */
	protected FrameLayout bodyLayer;
	protected FrameLayout panel;

	protected FrameLayout imageContainer;
	protected ImageView previewImage;
	protected Bitmap previewBitmap;
	protected WaitAnimDialog.WaitAnimView loadingView;

	protected RelativeLayout extraLayout;
	protected ImageView extraImage;

	//title, desc
	protected TextView titleText;
	protected TextView descText;

	//buttons
	protected LinearLayout downloadButton;
	protected ImageView downloadIcon;
	protected TextView downloadText;
	protected TextView cancelButton;
	protected ProgressBar progressBar;
    protected Toast toast;

	protected FrameLayout shareButton;

	/**
	 * These sizes are computed once in buildViews from ScreenUtils.scale and reused by later
	 * layout and preview calls, so they stay zero until the views are built.
	 */
	protected int screenWidth;
	protected int contentHeight;
	protected int bottomGap;
	protected int containerHeight;
	protected int imageWidth;
	protected int imageHeight;
	protected int innerWidth;
	private int cornerRadius;

	protected TextView messageText;

	protected int panelWidth; //弹窗的窗口大小
	protected int panelHeight;
	protected int upperHeight; //单个button高度
	protected FrameLayout creditButton; //积分

	private ImageView promptIcon; //提示图标
	// 用户积分
	private TextView creditText;
	//积分
	protected String credit = "";

	/**
	 * Holds the last value accepted by setButtonState (4, 2, 1 or 16). It is handed back to the
	 * listener on download and share taps, and applied again when buildViews runs.
	 */
	protected int buttonState; //按钮状态
	/**
	 * Holds the last value accepted by setPreviewState (1 or 2). It can be set before the views
	 * exist and is applied when they are built.
	 */
	protected int previewState; //图片状态

	protected UnlockListener listener;
	/**
	 * Set by show and showAnimated and cleared as soon as dismiss starts, so a second dismiss
	 * during the exit animation does nothing.
	 */
	protected boolean isShowing;
	/**
	 * False only while the entry animation runs. show() ignores calls until onAnimationEnd sets it
	 * back.
	 */
	protected boolean animationDone = true;

	/**
	 * One handler for all taps. The download button and its icon and text call onDownloadClick
	 * with isSharePic false, the share row calls it with true, the credit row passes the stored
	 * credit string, and cancel and the extra image both close.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The icon and the text carry this listener too, so a tap that lands on either reports
			// exactly as a tap on the button would.
			if(view == downloadButton || view == downloadIcon || view == downloadText)
			{
				if(listener != null)
				{
					listener.onDownloadClick(buttonState, false);
				}
			}
			else if(view == cancelButton)
			{
				if(listener != null)
				{
					listener.onClose();
				}
			} else if (view == shareButton) {
				/*分享到微信*/
				if(listener != null) {
					listener.onDownloadClick(buttonState, true);
				}
			} else if (view == creditButton) {
				if(listener != null) {
					listener.onUseCredit(credit);
				}
			} else if(view == extraLayout)
			{
				if(listener != null)
				{
					listener.onClose();
				}
			}
		}
	};

	/**
	 * Only stores the context and listener. No view exists until buildViews runs.
	 */
	public UnlockDialog(Activity context, UnlockListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Dereferences rootLayout with no check, so buildViews must have run. animationDone stays
	 * false until the slide-in finishes.
	 */
	public void showAnimated()
	{
		isShowing = true;
		rootLayout.setVisibility(View.VISIBLE);
		animationDone = false;
		animatePanel(true, true, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				animationDone = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
	}

	/**
	 * Builds the whole view tree only while rootLayout is null, so a second call, including one
	 * from attachTo, keeps the existing views and ignores a new dialogStyle.
	 */
	public void buildViews(int dialogStyle)
	{
		if(rootLayout == null)
		{
			ScreenUtils.init(context);
			screenWidth = ScreenUtils.screenWidth;
			contentHeight = ScreenUtils.scale(900);
			bottomGap = ScreenUtils.scale(100);
			innerWidth = ScreenUtils.scale(570);
			containerHeight = ScreenUtils.scale(874);
			panelWidth = ScreenUtils.scale(611);
			upperHeight = ScreenUtils.scale(236);
			// The panel holds two rows of upperHeight plus a gap. In scale units that is 30 + 236
			// * 2 = 502.
			panelHeight = ScreenUtils.scale(30) + upperHeight * 2;
			imageWidth = ScreenUtils.scale(570);
			imageHeight = ScreenUtils.scale(570);
			cornerRadius = ScreenUtils.scale(30);

			// Grows contentLayer so the top-aligned card ends up vertically centred. With
			// screenHeight 1920 and scale units treated as pixels, dy = 1920 - 1000 = 920, which
			// exceeds (1920 - 874) / 2 = 523. contentHeight becomes 1920 - 523 - 100 = 1297, which
			// puts the card top at 523 and its centre at 960.
			int dy = ScreenUtils.screenHeight - (contentHeight + bottomGap);
			if(dy > (ScreenUtils.screenHeight - containerHeight) / 2)
			{
				contentHeight = ScreenUtils.screenHeight - (ScreenUtils.screenHeight - containerHeight) / 2 - bottomGap;
			}

			rootLayout = new FrameLayout(context);
			backgroundView = new ImageView(context);
			// A background bitmap set before the build is used; otherwise the default drawable
			// resource is shown.
			if(backgroundBitmap != null)
			{
				backgroundView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			}
			else
			{
				backgroundView.setBackgroundResource(R.drawable.login_tips_all_bk);
			}

			// A tap on the dimmed area outside the card closes the overlay through the listener.
			backgroundView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(listener != null)
					{
						listener.onClose();
					}
				}
			});

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			rootLayout.addView(backgroundView, flp);

			contentLayer = new FrameLayout(context);
			flp = new FrameLayout.LayoutParams(screenWidth, contentHeight);
			flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			flp.bottomMargin = bottomGap;
			rootLayout.addView(contentLayer, flp);


			// Starts hidden; the setButtonState call at the end of the build makes it visible.
			bodyLayer = new FrameLayout(context);
			bodyLayer.setVisibility(View.GONE);
			bodyLayer.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(0xDBFFFFFF, cornerRadius));
			bodyLayer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) //避免触发对话框的点击事件
				{

				}
			});
			flp = new FrameLayout.LayoutParams(innerWidth, containerHeight);
			flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			contentLayer.addView(bodyLayer, flp);


			imageContainer = new FrameLayout(context);
			flp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			flp.gravity = Gravity.TOP | Gravity.LEFT;
			bodyLayer.addView(imageContainer, flp);


			// Centred spinner in the image area, shown only while previewState is 2.
			loadingView = new WaitAnimDialog.WaitAnimView(context);
			loadingView.setVisibility(View.GONE);
			int size = ScreenUtils.scale(46);
			flp = new FrameLayout.LayoutParams(size, size);
			flp.gravity = Gravity.CENTER;
			imageContainer.addView(loadingView, flp);

			previewImage = new ImageView(context);
			previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			flp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			flp.gravity = Gravity.CENTER;
			// Added after loadingView, so it draws above it; setPreviewState hides one or the
			// other.
			imageContainer.addView(previewImage, flp);

			{
				LinearLayout descLayout = new LinearLayout(context);
				descLayout.setOrientation(LinearLayout.VERTICAL);
				descLayout.setBackgroundResource(R.drawable.display_bottom_bg);
				flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				flp.gravity = Gravity.TOP | Gravity.LEFT;
				// A top margin of 530 against a 570-high image makes the text strip overlap the
				// bottom 40 scale units of the preview.
				flp.topMargin = ScreenUtils.scale(530);
				bodyLayer.addView(descLayout, flp);



				titleText = new TextView(context);
				titleText.getPaint().setFakeBoldText(true);
				titleText.setSingleLine();
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				titleText.setTextColor(0xFF333333);
				titleText.setEllipsize(TextUtils.TruncateAt.END);
				titleText.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(40));
				llp.gravity = Gravity.TOP | Gravity.LEFT;
				llp.leftMargin = ScreenUtils.scale(50);
				llp.rightMargin = ScreenUtils.scale(50);
				llp.topMargin = ScreenUtils.scale(8);
				descLayout.addView(titleText, llp);

				descText = new TextView(context);
				descText.setMaxLines(2);
				descText.setEllipsize(TextUtils.TruncateAt.END);
				descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				descText.setTextColor(0xFF333333);
				descText.setGravity(Gravity.CENTER_HORIZONTAL);
				llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(80));
				llp.gravity = Gravity.TOP | Gravity.LEFT;
				llp.leftMargin = ScreenUtils.scale(50);
				llp.rightMargin = ScreenUtils.scale(50);
				llp.topMargin = ScreenUtils.scale(3);
				llp.bottomMargin = ScreenUtils.scale(2);
				descLayout.addView(descText, llp);
			}


			{
				LinearLayout buttonLayout = new LinearLayout(context);
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				flp.leftMargin = ScreenUtils.scale(60);
				flp.rightMargin = ScreenUtils.scale(60);
				flp.topMargin = ScreenUtils.scale(24);
				flp.gravity = Gravity.BOTTOM;
				bodyLayer.addView(buttonLayout, flp);

				{
					downloadButton = new LinearLayout(context);
					Bitmap tempBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_download_bg);
					downloadButton.setBackgroundDrawable(DrawableUtils.createBitmapStateDrawable(context, BitmapTintUtils.tintBitmap(context, tempBmp), 0.86f));
					downloadButton.setGravity(Gravity.CENTER);
					downloadButton.setOnClickListener(clickListener);
					{
						LinearLayout content = new LinearLayout(context);
						content.setGravity(Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						downloadButton.addView(content, llp);

						progressBar = new ProgressBar(context);
						progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.unlock_progress));
						// Hidden except in button state 2, where it spins beside the downloading
						// text.
						progressBar.setVisibility(View.GONE);
						llp = new LinearLayout.LayoutParams(ScreenUtils.scale(24), ScreenUtils.scale(24));
						llp.gravity = Gravity.CENTER_VERTICAL;
						llp.rightMargin = ScreenUtils.scale(10);
						content.addView(progressBar, llp);

						downloadIcon = new ImageView(context);
						downloadIcon.setOnClickListener(clickListener);
						llp = new LinearLayout.LayoutParams(ScreenUtils.scale(20), ScreenUtils.scale(22));
						llp.gravity = Gravity.CENTER_VERTICAL;
						llp.rightMargin = ScreenUtils.scale(10);
						content.addView(downloadIcon, llp);

						downloadText = new TextView(context);
						downloadText.setText(R.string.unlock_download);
						downloadText.setClickable(true);
						downloadText.setOnClickListener(clickListener);
						downloadText.getPaint().setFakeBoldText(true);
						downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						downloadText.setTextColor(DrawableUtils.createColorStateList(0xFFFFFFFF, 0x99FFFFFF));
						llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						llp.gravity = Gravity.CENTER_VERTICAL;
						content.addView(downloadText, llp);
					}
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(80));
					buttonLayout.addView(downloadButton, llp);


					cancelButton = new TextView(context);
					cancelButton.setText(R.string.cancel);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					cancelButton.setTextColor(DrawableUtils.createColorStateList(0xFFA0A0A0, 0x99A0A0A0));
					cancelButton.setGravity(Gravity.CENTER);
					cancelButton.setOnClickListener(clickListener);
					flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
					buttonLayout.addView(cancelButton, flp);
				}
			}

			// Only style 1 creates extraLayout and extraImage. For any other style both stay null,
			// so setExtraImage has no effect and no extra tap target exists.
			if (dialogStyle == 1) {
				extraLayout = new RelativeLayout(context);
				extraLayout.setOnClickListener(clickListener);
				flp = new FrameLayout.LayoutParams(ScreenUtils.scale(200), ScreenUtils.scale(200));
				flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				flp.topMargin = ScreenUtils.scale(610);
				flp.bottomMargin = ScreenUtils.scale(235);
				contentLayer.addView(extraLayout, flp);

				extraImage = new ImageView(context);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				extraLayout.addView(extraImage, rlp);
			}

			panel = new FrameLayout(context);
			// Built visible, but setButtonState at the end of the build hides it again. It only
			// reappears through setPanelVisible(true).
			panel.setVisibility(View.VISIBLE);
			flp = new FrameLayout.LayoutParams(panelWidth, panelHeight);
			flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Centres the panel in the card height: (874 - 502) / 2 = 186 scale units.
			flp.topMargin = (containerHeight - panelHeight) / 2;
			contentLayer.addView(panel, flp);

			{
				ImageView upShadow = new ImageView(context);
				upShadow.setBackgroundResource(R.drawable.display_up_shadow);
				flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, upperHeight);
				flp.gravity = Gravity.TOP;
				panel.addView(upShadow, flp);
			}

			// Rows are 220 high inside 236-high slots. The margins below place share, "OR" and
			// credit relative to these figures.
			int buttonHeight = ScreenUtils.scale(220);
			int buttonWidth = ScreenUtils.scale(606);
			int leftImageWidth = ScreenUtils.scale(110);
			{
				shareButton = new FrameLayout(context);
				shareButton.setOnClickListener(clickListener);
				shareButton.setBackgroundResource(R.drawable.display_up_bg);
				flp = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
				flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				// (236 - 220) / 2 = 8, which centres the share row in the upper slot.
				flp.topMargin = (upperHeight - buttonHeight) / 2;
				panel.addView(shareButton, flp);
				{
					ImageView leftImage = new ImageView(context);
					leftImage.setScaleType(ImageView.ScaleType.CENTER);
					leftImage.setImageResource(R.drawable.display_share_icon);
					flp = new FrameLayout.LayoutParams(leftImageWidth, buttonHeight);
					flp.gravity = Gravity.LEFT;
					flp.leftMargin = ScreenUtils.scale(10);
					shareButton.addView(leftImage, flp);
					BitmapTintUtils.tintImageView(context, leftImage);

					messageText = new TextView(context);
					messageText.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
					messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					messageText.setText(R.string.unlock_share_to_weixin);
					flp = new FrameLayout.LayoutParams(ScreenUtils.scale(380), FrameLayout.LayoutParams.WRAP_CONTENT);
					flp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					flp.leftMargin = leftImageWidth + ScreenUtils.scale(42);
					shareButton.addView(messageText, flp);

					ImageView rightImage = new ImageView(context);
					rightImage.setImageResource(R.drawable.display_choose_btn);
					flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					flp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					flp.rightMargin = ScreenUtils.scale(34);
					shareButton.addView(rightImage, flp);
					BitmapTintUtils.tintImageView(context, rightImage);
				}

				//OR button
				TextView orButton = new TextView(context);
				orButton.setGravity(Gravity.CENTER);
				orButton.setBackgroundResource(R.drawable.display_middle_icon);
				orButton.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
				orButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				orButton.setText("OR");
				flp = new FrameLayout.LayoutParams(ScreenUtils.scale(40), ScreenUtils.scale(40));
				flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				// At 220 - 4 = 216, the 40-high badge spans 216 to 256. It overlaps the gap
				// between the share row, which ends at 228, and the credit row, which starts at
				// 244.
				flp.topMargin = buttonHeight - ScreenUtils.scale(4);
				panel.addView(orButton, flp);

				//partingline
				ImageView bottomShadow = new ImageView(context);
				flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, upperHeight);
				flp.gravity = Gravity.TOP;
				flp.topMargin = ScreenUtils.scale(15) + buttonHeight;
				panel.addView(bottomShadow, flp);

				creditButton = new FrameLayout(context);
				creditButton.setOnClickListener(clickListener);
				creditButton.setBackgroundResource(R.drawable.display_down_bg);
				flp = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
				flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				// 220 + 8 + 19 - 3 = 244 scale units from the panel top.
				flp.topMargin = buttonHeight + (upperHeight - buttonHeight) / 2 + ScreenUtils.scale(19) - ScreenUtils.scale(3);
				panel.addView(creditButton, flp);
				{
					ImageView leftImage = new ImageView(context);
					leftImage.setScaleType(ImageView.ScaleType.CENTER);
					leftImage.setImageResource(R.drawable.display_credit_icon);
					flp = new FrameLayout.LayoutParams(leftImageWidth, buttonHeight);
					flp.gravity = Gravity.LEFT;
					flp.leftMargin = ScreenUtils.scale(10);
					creditButton.addView(leftImage, flp);
					BitmapTintUtils.tintImageView(context, leftImage);

					LinearLayout creditButtonContent = new LinearLayout(context);
					creditButtonContent.setOrientation(LinearLayout.VERTICAL);
					creditButtonContent.setGravity(Gravity.CENTER_VERTICAL);
					flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
					flp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					flp.leftMargin = leftImageWidth;
					creditButton.addView(creditButtonContent, flp);


					TextView useCredit = new TextView(context);
					useCredit.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
					useCredit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					useCredit.setText(R.string.unlock_use_credit);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scale(400), FrameLayout.LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.CENTER_VERTICAL;
					llp.leftMargin = ScreenUtils.scale(42);
					creditButtonContent.addView(useCredit, llp);

					LinearLayout promptLinear = new LinearLayout(context);
					promptLinear.setOrientation(LinearLayout.HORIZONTAL);
					llp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.CENTER_VERTICAL;
					llp.leftMargin = ScreenUtils.scale(42);
					creditButtonContent.addView(promptLinear, llp);

					promptIcon = new ImageView(context);
					promptIcon.setImageResource(R.drawable.display_prompt_icon);
					llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.CENTER_VERTICAL;
					promptLinear.addView(promptIcon, llp);

					// Shows the not-enough text until setCredit or showLoginTip replaces it.
					creditText = new TextView(context);
					creditText.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
					creditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					creditText.setText(R.string.unlock_credit_not_enough);
					llp = new LinearLayout.LayoutParams(ScreenUtils.scale(400), FrameLayout.LayoutParams.WRAP_CONTENT);
					llp.gravity = Gravity.CENTER_VERTICAL;
					promptLinear.addView(creditText, llp);

					ImageView rightImage = new ImageView(context);
					rightImage.setImageResource(R.drawable.display_choose_btn);
					flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					flp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					flp.rightMargin = ScreenUtils.scale(34);
					creditButton.addView(rightImage, flp);
					BitmapTintUtils.tintImageView(context, rightImage);
				}
			}
			// Applies states stored before the build. setButtonState also switches the fresh tree
			// to the card, with the panel hidden.
			setPreviewState(previewState);
			setButtonState(buttonState);
		}
	}
	/**
	 * Callbacks run on the thread that delivered the tap or the animation end; onDismissed fires
	 * only after the exit finishes, or at once when it is not animated.
	 */
	public interface UnlockListener
	{
		/**
		 * state is the current buttonState. isSharePic tells a tap on the share row apart from a
		 * tap on the download button.
		 */
		public void onDownloadClick(int state, boolean isSharePic);

		public void onClose();

		public void onUseCredit(String credit);

		public void onDismissed();
	}

	/**
	 * Builds the views if needed and attaches them hidden, so a later showAnimated can reveal
	 * them.
	 */
	public void attachTo(FrameLayout layout, int dialogStyle)
	{
		buildViews(dialogStyle);

		parentLayout = layout;
		if(parentLayout != null && rootLayout != null)
		{
			// Removing before adding lets attachTo be called again with the same parent without
			// adding rootLayout twice.
			parentLayout.removeView(rootLayout);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			rootLayout.setLayoutParams(flp);
			parentLayout.addView(rootLayout);
			rootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when rootLayout is a direct child of parentLayout and is VISIBLE. Visibility of
	 * the parent itself is not checked.
	 */
	public boolean isShown()
	{
		boolean rst = false;
		if(parentLayout != null && rootLayout != null)
		{
			int size = parentLayout.getChildCount();
			for(int i = 0; i < size; i++)
			{
				View child = parentLayout.getChildAt(i);
				if(child == rootLayout && rootLayout.getVisibility() == View.VISIBLE)
				{
					rst = true;
					break;
				}
			}
		}
		return rst;
	}

	/**
	 * Runs only while isShowing. With needAnim false, the end callback runs synchronously inside
	 * animatePanel.
	 */
	public void dismiss(boolean needAnim)
	{
		if(isShowing)
		{
			isShowing = false;
			animatePanel(false, needAnim, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hides rootLayout but leaves it attached, so show or showAnimated can bring
					// it back without rebuilding.
					if(parentLayout != null && rootLayout != null)
					{
						rootLayout.setVisibility(View.GONE);
					}

					if(listener != null)
					{
						listener.onDismissed();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}
			});
		}
	}

	/**
	 * 重置cancel按钮的状态
	 */
	public void resetCancelText() {
		// Only button state 2 changes this text, to the ensure string, and no other state changes
		// it back, so callers restore it here.
		if (cancelButton != null) {
			cancelButton.setText(R.string.cancel);
		}
	}

	/**
	 * Replaces any bitmap background with a flat colour and recycles the held bitmap.
	 */
	public void setBackgroundColor(int color)
	{
		if(backgroundView != null)
		{
			// The drawable is detached before recycle so the view never draws a recycled bitmap.
			backgroundView.setBackgroundDrawable(null);
		}
		if(backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if(backgroundView != null)
		{
			backgroundView.setBackgroundColor(color);
		}
	}

	public void setBackgroundBitmap(Bitmap bmp)
	{
		if(backgroundView != null)
		{
			backgroundView.setBackgroundDrawable(null);
		}
		if(backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		// Passing the bitmap already held recycles it first, so the isRecycled check below fails
		// and the default resource is shown instead.
		backgroundBitmap = bmp;

		if(backgroundView != null)
		{
			if(backgroundBitmap != null && !backgroundBitmap.isRecycled())
			{
				backgroundView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			}
			else
			{
				backgroundView.setBackgroundResource(R.drawable.login_tips_all_bk);
			}
		}
	}

	/**
	 * Every call hides the panel and shows the card, even for an unknown state. Unknown values
	 * leave buttonState and the button views unchanged. Needs buildViews first, because panel is
	 * used without a null check.
	 */
	public void setButtonState(int state)
	{
		panel.setVisibility(View.GONE);
		bodyLayer.setVisibility(View.VISIBLE);
		switch(state)
		{
			case 4 ://下载
				if(progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				if(downloadIcon != null)
				{
					downloadIcon.setVisibility(View.GONE);
				}
				if(downloadText != null)
				{
					downloadText.setText(R.string.unlock_download);
				}
				buttonState = state;
				break;
			case 2 ://下载中
				if(progressBar != null)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
				if(downloadIcon != null)
				{
					downloadIcon.setVisibility(View.GONE);
				}
				if(downloadText != null)
				{
					downloadText.setText(R.string.unlock_downloading);
				}
				// Cancel becomes the ensure text during a download; resetCancelText puts it back.
				if(cancelButton != null)
				{
					cancelButton.setText(R.string.ensure);
				}
				buttonState = state;
				break;
			case 1 : //待解锁
				if(progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				if(downloadIcon != null)
				{
					downloadIcon.setImageResource(R.drawable.unlock_icon);
					downloadIcon.setVisibility(View.VISIBLE);
				}
				if(downloadText != null)
				{
					downloadText.setText(R.string.unlock_download_unlock);
				}
				buttonState = state;
				break;
			case 16 : //超过下载次数上限
				if(progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				if(downloadIcon != null)
				{
					downloadIcon.setVisibility(View.GONE);
				}
				if(downloadText != null)
				{
					downloadText.setText(R.string.unlock_download_limit);
				}
				buttonState = state;
				break;
		}
	}

	public void setTitleAndDesc(String title, String desc)
	{
		if(titleText != null)
		{
			titleText.setText(title);
		}
		if(descText != null)
		{
			// Only text containing '%' is URL-decoded, so "a%20b" shows as "a b". Text without '%'
			// keeps any '+' as it is, because it is never decoded.
			if(desc != null && desc.contains("%"))
			{
				try
				{
					desc = URLDecoder.decode(desc, "UTF-8");
				}
				catch(Exception e)
				{
					// A malformed escape is caught and the undecoded text is shown.
					e.printStackTrace();
				}
			}
			descText.setText(desc);
		}
	}

	/**
	 * 设置积分，小于60积分的时候，显示积分不足的提示icon
	 * @param credit
	 */
	 public void setCredit(String credit) {
		 ScreenUtils.scale(110);
		 this.credit = credit;
		 // credit must be empty or a decimal integer, because parseInt throws on other text and
		 // nothing here catches it. "59" shows the icon with the not-enough message. "60" hides
		 // the icon and appends 60 to the current-credit label. Needs buildViews first.
		 if(TextUtils.isEmpty(credit) || Integer.parseInt(credit) < 60) {//小于60积分
			 promptIcon.setVisibility(View.VISIBLE);
			 creditText.setText(R.string.unlock_credit_not_enough);
			 LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scale(400), FrameLayout.LayoutParams.WRAP_CONTENT);
			 llp.gravity = Gravity.CENTER_VERTICAL;
			 creditText.setLayoutParams(llp);
		 } else {
			 promptIcon.setVisibility(View.GONE);
			 // For "75", the text is the localized current-credit label followed directly by 75.
			 creditText.setText(context.getResources().getString(R.string.unlock_user_current_credit) + credit);
			 LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scale(400), FrameLayout.LayoutParams.WRAP_CONTENT);
			 llp.gravity = Gravity.CENTER_VERTICAL;
			 creditText.setLayoutParams(llp);
		 }
	}
    /**
     * The parameter named listener shadows the field, so the callback passed in is the one
     * invoked. If contentLayer is null, nothing runs and no callback fires.
     */
    protected void animatePanel(boolean show, boolean enableAnim, Animation.AnimationListener listener)
    {
        if(contentLayer != null)
        {
            // Cancels any animation still running on either view, so a quick show after dismiss
            // starts from a clean state.
            contentLayer.clearAnimation();
            backgroundView.clearAnimation();

            Animation panelAni = null;
            Animation bkAni = null;
            if(show)
            {
                contentLayer.setVisibility(View.VISIBLE);
                if(enableAnim)
                {
                    // The panel drops in from one parent height above its place while the
                    // background fades in.
                    panelAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0);
                    bkAni = new AlphaAnimation(0, 1);
                }
            }
            else
            {
                contentLayer.setVisibility(View.GONE);
                if(enableAnim)
                {
                    // The panel slides down by one parent height while the background fades out.
                    panelAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
                    bkAni = new AlphaAnimation(1, 0);
                }
            }

            if(enableAnim)
            {
                // The listener sits on the content animation only. The background fade has the
                // same 350 ms duration, so both end together.
                AnimationSet as = new AnimationSet(true);

                panelAni.setDuration(350);
                as.addAnimation(panelAni);
                as.setAnimationListener(listener);
                contentLayer.startAnimation(as);

                bkAni.setDuration(350);
                backgroundView.startAnimation(bkAni);
            }
            else
            {
                if(listener != null)
                {
                    // Calls the end callback at once with a null Animation, so callers finish
                    // their show or dismiss steps without waiting.
                    listener.onAnimationEnd(null);
                }
            }
        }
    }

    /**
     * Created on the first non-null load and reused after that; release drops it.
     */
    private ShowImageTransformation transformation;

    /**
     * Passing null only clears the current image. That is how release empties the preview.
     */
    public void loadPreview(Object object)
    {
        if(previewBitmap != null)
        {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if(previewImage != null)
        {
            previewImage.setImageBitmap(null);
        }
        if(object != null)
        {
            if(transformation == null)
            {
                transformation = new ShowImageTransformation(context);
            }
            // Radius and target ratio are set again before every load from the sizes computed in
            // buildViews.
            transformation.setRadius(cornerRadius);
            transformation.setRatio(imageWidth, imageHeight);

            // Glide loads asynchronously into previewImage. previewState is not changed here, so
            // the caller switches from loading to shown with setPreviewState.
            Glide
                    .with(context)
                    .asBitmap()
                    .load(object)
                    .transform(transformation)
                    .into(previewImage);
        }

    }

    /**
     * Only 1 (image visible) and 2 (spinner visible) are handled; other values are ignored and not
     * stored. The null checks let this run before the build.
     */
    public void setPreviewState(int state)
    {
        switch(state)
        {
            case 1 : //显示预览图
                if(loadingView != null)
                {
                    loadingView.setVisibility(View.GONE);
                }
                if(previewImage != null)
                {
                    previewImage.setVisibility(View.VISIBLE);
                }
                previewState = state;
                break;
            case 2 : //加载中
                if(loadingView != null)
                {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if(previewImage != null)
                {
                    previewImage.setVisibility(View.GONE);
                }
                previewState = state;
                break;
        }
    }

    /**
     * Replaces the label in the share row. It has no effect before buildViews.
     */
    public void setMessage(int strId)
    {
        if(messageText != null)
        {
            messageText.setText(strId);
        }
    }

	/**
	 * 上报解锁信息给服务器
	 * @param context
	 * @param resType         素材的resType
	 * @param callback
	 */
	public void reportUnlockStat(Context context, int resType, ShareRewards.Callback2 callback) {
		// The tag is the fixed prefix with the resType number appended. The callback is handed on
		// to ShareRewards together with the numeric argument.
		ShareRewards.awardWithTipAndCallback("beauty_camera14t" + resType, context, 1049, callback);
	}

	/**
	 * 专门为深度美颜的积分判断定制的服务器上报接口
	 * @param context
	 * @param resType         素材的resType
	 * @param callback
	 */
	public void reportDeepFaceStat(Context context, int resType, int id, ShareRewards.Callback2 callback) {
		// Only the DEEP_FACE type reports, and its tag uses id rather than resType. For any other
		// type, nothing is sent and the callback is never called.
		if (resType == ResType.DEEP_FACE.GetValue()) {
			/*为深度美颜定制独立的tag*/
			ShareRewards.awardWithTipAndCallback("beauty_camera15t" + id, context, 1049, callback);
		}
	}

	//首次使用新素材，给与相应的积分
	public void markNewMaterial(Context context, int resType, int id, int groupNum) {
		// The resType picks a tag prefix and groupNum is appended. A type matching no branch
		// leaves the tag as the empty string, and it is still passed on.
		String tag = "";
		if (resType == ResType.FRAME.GetValue()) {//边框的积分标记
			tag = "beauty_camera03t" + groupNum;
		} else if (resType == ResType.MAKEUP_GROUP.GetValue()) {//妆容的积分标记
			tag = "beauty_camera05t" + groupNum;
		} else if (resType == ResType.GLASS.GetValue()) {//眼镜的积分标记
			tag = "beauty_camera04t" + groupNum;
		} else if (resType == ResType.MOSAIC.GetValue()) {//马赛克的积分标记
			tag = "beauty_camera06t" + groupNum;
		} else if (resType == ResType.FILTER.GetValue()) {//滤镜的积分标记
			tag = "beauty_camera11t" + groupNum;
		} else if (resType == ResType.DEEP_FACE.GetValue()) {//深度美颜特殊的
			tag = "beauty_camera15t" + groupNum;
		}

		ShareRewards.awardWithTip(tag, context, R.integer.积分_首次使用新素材);
		// Looks up the theme with the dialog's own context, not the context parameter, before
		// reporting first use.
		MaterialHelper.reportFirstUseReward(context, MaterialHelper.findThemeById(this.context, id));
	}

	//清除视图实例
	public void release() {
		// Clears the held background and recycles it, then empties the preview and Glide's memory
		// cache. rootLayout is detached but kept, so buildViews will not rebuild and show can
		// re-attach the same views.
		setBackgroundBitmap(null);
		loadPreview(null);
		Glide.get(context).clearMemory();
		if (parentLayout != null) {
			parentLayout.removeView(rootLayout);
		}
		transformation = null;
	}

	//添加到父布局并以动画显示
	public void show(FrameLayout layout)
	{
		// Ignored while the entry animation runs or before the views exist. Otherwise rootLayout
		// is re-added full-size to the given layout and animated in.
		if(animationDone)
		{
			if(rootLayout != null)
			{
				parentLayout = layout;
				isShowing = true;
				if(parentLayout != null && rootLayout != null)
				{
					parentLayout.removeView(rootLayout);
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					rootLayout.setLayoutParams(flp);
					parentLayout.addView(rootLayout);
					showAnimated();
				}
			}
		}
	}

	//在分享/积分面板与下载面板之间切换
	public void setPanelVisible(boolean visible)
	{
		// Switches between the card and the share or credit panel without touching buttonState.
		if(visible)
		{
			bodyLayer.setVisibility(View.GONE);
			panel.setVisibility(View.VISIBLE);
		}
		else
		{
			bodyLayer.setVisibility(View.VISIBLE);
			panel.setVisibility(View.GONE);
		}
	}

	public boolean isPanelShown()
	{
		// Needs the overlay itself to be shown, so a visible panel under a hidden root returns
		// false.
		if(isShown())
		{
			if(panel != null && panel.getVisibility() == View.VISIBLE)
			{
				return true;
			}
		}
		return false;
	}

	public void setExtraImage(Object res)
	{
		if(res != null)
		{
			// A null res is ignored. Without the extra image built for style 1, the decoded bitmap
			// is not used.
			Bitmap bmp = Utils.DecodeImage(context, res, 0, -1.0f, -1, -1);
			if(extraImage != null)
			{
				extraImage.setImageBitmap(bmp);
			}
		}
	}

	public void showToast(String text)
	{
		// Reuses one Toast created on the first call and only updates its text afterwards.
		if(toast == null)
		{
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	//提示用户登录
	public void showLoginTip()
	{
		ScreenUtils.scale(110);
		// Shows the login hint in the same row that setCredit uses, so a later setCredit call
		// overwrites it.
		promptIcon.setVisibility(View.VISIBLE);
		creditText.setText(R.string.unlock_user_login_tip);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.scale(400), FrameLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		creditText.setLayoutParams(llp);
	}

	/**
	 * Glide transformation used by loadPreview. It copies the source, crops it to the target
	 * height-to-width ratio and rounds the corners with half of the radius set.
	 */
	public static class ShowImageTransformation extends BitmapTransformation
	{
		float radius;

		public void setRadius(float radius)
		{
			this.radius = radius;
		}

		int ratioWidth;
		int ratioHeight;

		public void setRatio(int w, int h)
		{
			this.ratioWidth = w;
			this.ratioHeight = h;
		}

		public ShowImageTransformation(Context context)
		{

		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
		{
			// A null source yields null, and Glide then receives no bitmap.
			if(toTransform == null)
			{
				return null;
			}

			// Takes a same-size ARGB_8888 bitmap from Glide's pool, or allocates one if the pool
			// returns null. The source is drawn into it unscaled.
			Bitmap tmp2 = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888); //生成临时图片
			if(tmp2 == null)
			{
				tmp2 = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
			}

			//绘制临时图片
			{
				Canvas canvas = new Canvas(tmp2);
				// Clears no paint flags and turns on anti-aliasing and bitmap filtering for every
				// draw on this canvas.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Paint paint = null;
				canvas.drawBitmap(toTransform, 0, 0, paint);
			}

			{
				//检测绘制图的比例
				float radio = tmp2.getHeight() * 1.0f / tmp2.getWidth();
				//比例与目标比例不一致时，需要变换成固定比例
				if(radio != ratioHeight * 1.0f / ratioWidth)
				{
					// Keeps the width and derives the height from the target ratio, compared with
					// exact float equality. A 1080x1920 source against a 570x570 target has ratio
					// 1.78 versus 1.0, so tempHeight is 1080.
					int tempHeight = (int)((ratioHeight * 1.0f / ratioWidth) * tmp2.getWidth());
					tmp2 = BitmapTransform.clipRotatedBitmap(tmp2, tmp2.getWidth(), tempHeight, 256, 0, Bitmap.Config.ARGB_8888);
				}
			}

			// outWidth and outHeight are not used, so the result size comes from the source width
			// and the ratio. The corner radius is half the value set, 15 scale units for the usual
			// 30.
			tmp2 = BitmapUtils.roundCorners(tmp2, radius / 2f);
			return tmp2;
		}

		@Override
		public boolean equals(@Nullable Object o)
		{
			return o instanceof RoundCornerTransformation && super.equals(o);
		}

		@Override
		public int hashCode()
		{
			// Returns the same value for every instance, whatever its radius or ratio.
			return -177165263;
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
		{
			// Feeds the bytes of one fixed string into the digest that Glide uses for its disk
			// cache key.
			messageDigest.update("cn.garmevio.beautify.ShowImgGlideTransformat".getBytes());
		}
	}
}
