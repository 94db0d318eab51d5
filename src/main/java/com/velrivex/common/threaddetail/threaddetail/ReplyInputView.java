/*
 * Shows a full-screen dimmed overlay that holds a reply editor with a text box, an emoji panel, up
 * to three image thumbnails and a send button. The constructor inflates and looks up views, then
 * fills emoji data, then attaches listeners; the later steps use the views found in the first.
 * Both text edits and image-list changes go through updateSendButton, which dims the button when
 * there is nothing to send. Sending packs the image paths and trimmed text into an upload batch
 * for SpeakPublisher, then reports to ReplyCloseListener. After release, isAlive is false and the
 * methods that check it return at once.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garmevio.communitylib.R;

import account.PermissionChecker;
import account.AppInitializer;

import app.emoji.EmojiSelectListener;
import app.publish.SpeakPublisher;
import app.publish.TextChangeWatcher;
import app.smiley.SmileyParser;
import app.util2.BitmapUtils;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.common.threaddetail.threadreply.SelectImageActiviy;
import com.velrivex.ctrls.CustomImageButton;

import java.util.ArrayList;
import java.util.List;

import app.smiley.EmojiItem;
import emojipanel.EmojiPage;
import emojipanel.EmojiPanelData;

public class ReplyInputView extends FrameLayout implements View.OnClickListener {
	private FrameLayout m_root;

	private LinearLayout m_bottomLayout;
	private FrameLayout m_selImagelayout;
	private ImageView m_bimageview01;
	private ImageView m_bimageview02;
	private ImageView m_bimageview03;
	private ImageView m_addImageIcon;
	private LinearLayout m_bimageview01_layout;
	private LinearLayout m_bimageview02_layout;
	private EditText m_bedittext;
	private CustomImageButton m_btextView;
	private ImageView m_emoji;
	private LinearLayout m_emoji_layout;
	private SmileyView1 m_smileyView;
	private Bitmap m_blurbmp;

	private String mthreadid;
	private String mparentid;
	/**
	 * These three are written by the decoding thread in setImage, then applied and set back to
	 * null on the handler's thread.
	 */
	Bitmap bigBitmap2 = null;
	Bitmap bigBitmap3 = null;
	Bitmap bigBitmap1 = null;
	private Context m_hostContext;
	private ReplyCloseListener m_ReplyCloseListener;

	private boolean m_emojiPanelOpen = false;
	private TextChangeWatcher textWatcher = new TextChangeWatcher();
	/**
	 * Bound to the looper of the thread that constructs the view. Delayed keyboard work and
	 * decoded thumbnails are posted through it.
	 */
	private Handler handl = new Handler();
	private ThreadDetailView mParentView;


	/**
	 * setImage may replace this with the caller's own list, so later edits through addImages or
	 * clearInput change that list too. It is null after release.
	 */
	private List<String> imagePathes = new ArrayList<String>();


	private boolean isAlive = true;

	/**
	 * Set only by setImage. In onClick it chooses between the parent's first-time picker and
	 * SelectImageActiviy.
	 */
	private boolean hasImages = false;


	public ReplyInputView(@NonNull Context context) {
		super(context);
		this.m_hostContext = context;
		InitView();
		InitData();
		SetListeners();
	}


	/**
	 * 根据输入内容和图片状态更新发送按钮的可用性
	 */
	private void updateSendButton() {
		if (!isAlive) return;
		int imgCount = imagePathes != null ? imagePathes.size() : 0;
		boolean hasContent = !TextUtils.isEmpty(m_bedittext.getText().toString());
		if (!hasContent && imgCount <= 0) {
			// 内容为空且无图片 → 禁用（淡化）
			m_btextView.setAlpha(0.5f);
			// Removing the touch listener only drops the press effect. The click listener stays,
			// so uploadImg still runs and checks for empty input again.
			m_btextView.setOnTouchListener(null);
		} else {
			m_btextView.setAlpha(1.0f);
			m_btextView.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
		}
	}


	private void InitData() {
		SetSmileyData();
		CheckShowAddImgIcon();
	}


	/**
	 * 检查并显示插图图标
	 */
	private void CheckShowAddImgIcon() {

		if (!isAlive) {
			return;
		}

		// The add-image icon is shown and tinted only when appType is not 1; otherwise the
		// layout's own visibility is kept.
		if (AppInitializer.appType != 1) {
			m_addImageIcon.setVisibility(View.VISIBLE);
			CommonUtils.applyThemeTint(m_hostContext, m_addImageIcon);
		}
	}

	/**
	 * 初始化表情面板数据
	 */
	private void SetSmileyData() {
		if (!isAlive) {
			return;
		}

		EmojiPanelData data = new EmojiPanelData();

		data.pages = new ArrayList<>();
		EmojiPage item = new EmojiPage();
		item.iconRes = R.drawable.chat_page_emoji_choose_btn;
		data.pages.add(item);

		m_smileyView.setData(data);
	}

	private void SetListeners() {

		this.m_emoji.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

		this.m_bedittext.addTextChangedListener(this.textWatcher);
		// Gaining focus closes the emoji panel, so the keyboard and the panel are not shown
		// together.
		m_bedittext.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_emojiPanelOpen = false;
					m_emoji_layout.setVisibility(View.GONE);
					m_emoji.clearColorFilter();
					m_emoji.setImageResource(R.drawable.framework_emoji_icon_normal);
				}
			}
		});

		this.m_root.setOnClickListener(this);
		// Matches the 0.5 alpha set in InitView, so the button starts with no press effect until
		// updateSendButton sees content.
		this.m_btextView.setOnTouchListener(null);
		this.m_selImagelayout.setOnClickListener(this);
		this.m_btextView.setOnClickListener(this);
		this.m_emoji.setOnClickListener(this);
		this.m_bedittext.setOnClickListener(this);
		CommonUtils.setThemeCursorColor(m_bedittext);

		this.m_smileyView.setOnEmojiChooseListener(new EmojiSelectListener() {
			@Override
			public void onEmojiSelected(EmojiItem emojiItem) {
				m_emojiPanelOpen = true;
				int textIndex = m_bedittext.getSelectionStart();
				// The emoji text is converted to spans at size 34 and inserted at the start of the
				// current selection.
				m_bedittext.getText().insert(textIndex, new SmileyParser(m_hostContext).applyEmojiSpans(emojiItem.text, 34));
			}

			@Override
			public void onDeleteClicked() {
				String temp = m_bedittext.getText().toString();
				if (temp != null && temp.length() > 0) {
					// A synthetic DEL key lets the editor remove whatever sits before the cursor,
					// including a whole emoji span.
					m_bedittext.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}
			}
		});

		// 监听输入框内容变化以更新发送按钮状态
		this.textWatcher.setListener(new TextChangeWatcher.OnTextChangedListener() {
			@Override
			public void onChanged(CharSequence s, int start, int before, int count) {
				updateSendButton();
			}
		});

	}

	private void InitView() {
		LayoutParams rootLP = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout reply = (FrameLayout) LayoutInflater.from(m_hostContext).inflate(R.layout.thread_detailinfo_reply, null);
		this.m_root = reply;
		// Half-transparent black. Clicks on this root reach onClick and close the panel or the
		// reply.
		this.m_root.setBackgroundColor(0x80000000);
		addView(this.m_root, rootLP);
		this.m_bottomLayout = reply.findViewById(R.id.circle_topic_buttom_layout);
		this.m_selImagelayout = reply.findViewById(R.id.bframlayout);
		this.m_bimageview01 = reply.findViewById(R.id.bmageview01);
		this.m_bimageview02 = reply.findViewById(R.id.bimageview02);
		this.m_bimageview03 = reply.findViewById(R.id.bimageview03);
		this.m_bimageview01_layout = reply.findViewById(R.id.bimageview01_layout);
		this.m_bimageview02_layout = reply.findViewById(R.id.bimageview02_layout);
		this.m_addImageIcon = reply.findViewById(R.id.thread_select_add_icon_id);

		this.m_emoji = reply.findViewById(R.id.emojibtn);
		this.m_emoji.setImageResource(R.drawable.framework_emoji_icon_normal);

		this.m_emoji_layout = reply.findViewById(R.id.emoji_layout);
		this.m_smileyView = reply.findViewById(R.id.emoji);

		this.m_bedittext = reply.findViewById(R.id.bedittext);
		this.m_bedittext.setHint(m_hostContext.getResources().getString(R.string.thread_detail_quick_comment_hint));
		this.m_btextView = m_bottomLayout.findViewById(R.id.btextView);
		this.m_btextView.setAlpha(0.5f);
		this.m_btextView.setGravity(Gravity.CENTER);
		this.m_btextView.setText("发送");
		this.m_btextView.setTextSizeWithUnit(1, 14.0f);
		this.m_btextView.setTextColor(Color.WHITE);
		this.m_btextView.setBackgroundResource(R.drawable.chatpage_send_btn_normal);
	}

	/**
	 * 发送回复内容
	 * 收集图片和文本内容，验证后提交
	 */
	private void uploadImg() {

		if (!isAlive) {
			return;
		}

		// The event is logged before the permission check, so every tap is counted.
		StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击发送评论);

		if(PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击评论输入框)) {

			// setThreadIds stores both ids only when both are non-empty, so sending does nothing
			// until they have been set.
			if (this.mparentid != null) {
				int replySize = this.imagePathes.size();

				AliyunUploadManager.MultiUploadData uploadData = new AliyunUploadManager.MultiUploadData();

				uploadData.files = new ArrayList<>();

				for (int i = 0; i < replySize; i++) {
					UploadItem item = new UploadItem();
					item.path = this.imagePathes.get(i);
					uploadData.files.add(item);
				}

				String content = this.m_bedittext.getText().toString().trim();


				// The limit applies after trimming. For example, 1001 characters shows a tip and
				// keeps the text for editing.
				if (content.length() > 1000) {
					DialogUtils.showTips(getContext(),"字数超过限制");
					return;
				}

				// Whitespace-only text with no images is cleared, and the button is dimmed again.
				if (TextUtils.isEmpty(content) && replySize <= 0) {
					m_bedittext.setText("");
					updateSendButton();
					return;
				}

				CommonUtils.hideKeyboardFromContext(m_hostContext);
				hideEmojiPanel();

				// Both ids are parsed with Integer.valueOf, so a non-numeric id throws
				// NumberFormatException here.
				SpeakPublisher.createAndUploadSpeak(m_hostContext, Integer.valueOf(this.mthreadid), Integer.valueOf(this.mparentid), content, uploadData);

				if (this.m_ReplyCloseListener != null) {
					this.m_ReplyCloseListener.onReplyClose(true);
				}
			}

		} else {
			// Without permission the draft is discarded.
			CommonUtils.hideKeyboardFromContext(m_hostContext);
			m_bedittext.setText("");
		}
	}

	/**
	 * 切换表情面板显示/隐藏
	 */
	private void toggleEmojiLayout() {
		if (!isAlive) {
			return;
		}

		// When closing, the keyboard is raised 150 ms after the panel hides. When opening, the
		// keyboard is dismissed first and the panel appears 200 ms later.
		if (this.m_emojiPanelOpen) {
			this.m_emojiPanelOpen = false;

			m_emoji_layout.setVisibility(View.GONE);
			m_emoji.clearColorFilter();
			m_emoji.setImageResource(R.drawable.framework_emoji_icon_normal);
			handl.postDelayed(new Runnable() {
								  @Override
								  public void run() {
									  CommonUtils.showKeyboard(m_bedittext);
								  }
							  },
					150);
		} else {
			CommonUtils.hideKeyboardFromContext(m_hostContext);
			m_bedittext.requestFocus();
			// The flag is set after requestFocus because gaining focus runs the focus listener,
			// which would reset it to false.
			m_emojiPanelOpen = true;
			handl.postDelayed(new Runnable() {
								  @Override
								  public void run() {
									  CommonUtils.applyThemeTint(m_hostContext, m_emoji);
									  m_emoji.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
									  m_emoji_layout.setVisibility(View.VISIBLE);
								  }
							  },
					200);
		}
	}


	public void release() {


		this.isAlive = false;
		CommonUtils.hideKeyboardFromContext(m_hostContext);

		this.m_hostContext = null;

		this.textWatcher = null;


		if (this.imagePathes != null) {
			this.imagePathes.clear();
			this.imagePathes = null;
		}

		if (m_blurbmp != null && !m_blurbmp.isRecycled()) {
			m_blurbmp.recycle();
			m_blurbmp = null;
		}

		System.gc();
	}

	/**
	 * 清除文本和图片输入
	 */
	public void clearInput() {
		m_bedittext.setText("");
		// setImage(null) keeps the now-empty list and refreshes the thumbnails and the send
		// button.
		if (this.imagePathes != null && this.imagePathes.size() > 0) {
			this.imagePathes.clear();
			setImage(null);
		}
	}

	@Override
	public void onClick(View v) {

		if (!isAlive) {
			return;
		}


		if (v == this.m_btextView) { // 发布回复按钮

			uploadImg();
		} else if (v == this.m_emoji) { // 展开表情面板按钮
			StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击添加评论emoji);


			// The emoji toggle needs its own permission; without it the tap only records the
			// event.
			if (!PermissionChecker.hasPermission(getContext(), R.integer.聊天页_聊天窗口_表情_发emoji表情)) {
				return;
			}

			this.toggleEmojiLayout();
		} else if (v == this.m_bedittext) { //评论输入框

			if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击评论输入框)) {
				return;
			}

			this.m_emojiPanelOpen = false;
			this.m_emoji_layout.setVisibility(GONE);
			this.m_emoji.clearColorFilter();
			this.m_emoji.setImageResource(R.drawable.framework_emoji_icon_normal);

		}
		//        选择照片按钮
		else if (v == this.m_selImagelayout) {

			StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击添加评论图片);

			if (!PermissionChecker.hasPermission(getContext(), R.integer.帖子发布_点击添加图片)) {
				return;
			}

			CommonUtils.hideKeyboardFromContext(m_hostContext);

			if (!this.hasImages) {

				// A blurred snapshot of the parent, or of this view when no parent is set, is
				// taken once and reused until it is recycled.
				if (this.m_blurbmp == null || this.m_blurbmp.isRecycled()) {
					if (mParentView != null) {
						this.m_blurbmp = CommonUtils.getBlurBitmap(mParentView ,0xDBFFFFFF);
					} else {
						this.m_blurbmp = CommonUtils.getBlurBitmap(ReplyInputView.this,0xDBFFFFFF);
					}
				}

				if (this.mParentView != null) {
					this.mParentView.pickImages();
				}
			} else {
				// With images already attached, SelectImageActiviy opens with the current list so
				// the user can edit it.
				this.openImagePicker(this.imagePathes);
			}

		} else if (v == this.m_root) {


			// A tap on the dim background first closes an open emoji panel. Only a later tap
			// closes the reply, with success false.
			if (this.hideEmojiPanel()) {
				return;
			}

			if (this.m_ReplyCloseListener != null) {
				this.m_ReplyCloseListener.onReplyClose(false);
			}
		}

	}

	/**
	 * 设置附件图片并更新预览显示
	 * 将当前图片列表同步到 UI 缩略图中
	 * @param list 图片文件路径列表
	 */
	protected void setImage(List<String> list) {

		if (!isAlive) {
			return;
		}

		// Passing null keeps the current list and only refreshes the view.
		if (list != null) {
			this.imagePathes = list;
		}

		updateSendButton();


		// All three slots are cleared and hidden first. For example, two paths then show slots one
		// and two and hide slot three.
		this.m_bimageview01.setImageBitmap(null);
		this.m_bimageview02.setImageBitmap(null);
		this.m_bimageview03.setImageBitmap(null);

		this.m_bimageview01.setBackgroundColor(0xffEDEDED);
		this.m_bimageview02.setBackgroundColor(0xffEDEDED);
		this.m_bimageview03.setBackgroundColor(0xffEDEDED);

		this.m_bimageview01_layout.setVisibility(GONE);
		this.m_bimageview02_layout.setVisibility(GONE);
		this.m_bimageview03.setVisibility(GONE);

		this.hasImages = false;

		if (this.imagePathes != null && this.imagePathes.size() > 0) {
			this.hasImages = true;

			this.m_bimageview01_layout.setVisibility(VISIBLE);

			if (this.imagePathes.size() > 1) {
				this.m_bimageview02_layout.setVisibility(VISIBLE);
			}

			if (this.imagePathes.size() > 2) {
				this.m_bimageview03.setVisibility(VISIBLE);
			}


			// The thread decodes a copy, so later changes to imagePathes cannot shift indexes
			// while it reads.
			final List<String> paths = new ArrayList<String>(this.imagePathes);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each thumbnail is decoded with sampling, then scaled, to fit a 45 dp target.
					int preferredSize = CommonUtils.dpToPx(45);

					Bitmap tempBmp1 = CommonUtils.decodeSampledBitmap(paths.get(0), preferredSize);
					bigBitmap1 = BitmapUtils.scaleBitmap(tempBmp1, preferredSize);

					if (paths.size() > 1) {
						Bitmap tempBmp2 = CommonUtils.decodeSampledBitmap(paths.get(1), preferredSize);
						bigBitmap2 = BitmapUtils.scaleBitmap(tempBmp2, preferredSize);
					}
					if (paths.size() > 2) {
						Bitmap tempBmp3 = CommonUtils.decodeSampledBitmap(paths.get(2), preferredSize);
						bigBitmap3 = BitmapUtils.scaleBitmap(tempBmp3, preferredSize);
					}

					handl.post(new Runnable() {
						@Override
						public void run() {
							if (bigBitmap1 != null) {
								m_bimageview01.setImageBitmap(bigBitmap1);
								bigBitmap1 = null;
							}
							if (bigBitmap2 != null) {
								m_bimageview02.setImageBitmap(bigBitmap2);
								bigBitmap2 = null;
							}
							if (bigBitmap3 != null) {
								m_bimageview03.setImageBitmap(bigBitmap3);
								bigBitmap3 = null;
							}
						}
					});

				}
			}).start();

		}
	}

	public void setParent(View parent) {
		// The cast throws ClassCastException for any view that is not a ThreadDetailView.
		mParentView = (ThreadDetailView) parent;
	}

	/**
	 * 设置发帖权限等级控制可见性
	 * @param level 0: 隐藏, 2: 文本模式, 6: 完整模式
	 */
	public void setPostPermission(int level) {
		if (!isAlive) {
			return;
		}

		// Levels other than 0, 2 and 6 leave visibility unchanged.
		switch (level) {
			case 0:
				this.m_bottomLayout.setVisibility(GONE);
				break;
			case 2:
				this.m_bottomLayout.setVisibility(View.VISIBLE);
				this.m_selImagelayout.setVisibility(GONE);
				break;
			case 6:
				this.m_bottomLayout.setVisibility(View.VISIBLE);
				this.m_selImagelayout.setVisibility(View.VISIBLE);
				break;
		}
	}


	public void setReplyCloseListener(ReplyCloseListener listener) {
		this.m_ReplyCloseListener = listener;
	}


	/**
	 * 隐藏表情面板
	 * @return 面板之前是否打开
	 */
	public boolean closeEmojiPanel() {
		// This also hides the keyboard, even when the panel was already closed.
		return hideEmojiPanel();
	}

	public void addImages(String[] images, boolean cleanStack) {

		if (!isAlive) {
			return;
		}

		// With cleanStack false, the new paths are appended to the existing ones. Only the first
		// three are shown as thumbnails, but all of them are uploaded.
		if (cleanStack) {
			this.imagePathes.clear();
		}

		for (String str : images) {
			this.imagePathes.add(str);
		}

		setImage(null);

		focusInput();
	}


	public void openImagePicker(List<String> selectedImages) {
		Intent intent = new Intent(getContext(), SelectImageActiviy.class);
		// The cast needs an ArrayList, and getContext must be an Activity. Request code 1 comes
		// back through ThreadDetailActivity.onActivityResult.
		intent.putExtra("IMAGE_SELECTED", (ArrayList<String>) selectedImages);
		((Activity) getContext()).startActivityForResult(intent, 1);
	}



	public void setThreadIds(String threadId, String parentId) {

		// If either id is empty, the previous pair is kept.
		if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(parentId)) {
			return;
		}

		this.mthreadid = threadId;
		this.mparentid = parentId;
	}

	public void focusInput() {
		// Focus and keyboard are applied after 250 ms.
		handl.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_bedittext.setFocusable(true);
				m_bedittext.requestFocus();
				CommonUtils.showKeyboard(m_bedittext);
			}
		}, 250);
	}


	/**
	 * 隐藏表情面板
	 */
	private boolean hideEmojiPanel() {
		CommonUtils.hideKeyboardFromContext(m_hostContext);
		// This checks the panel's actual visibility, not m_emojiPanelOpen, and returns true only
		// when something was closed.
		if (this.m_emoji_layout.getVisibility() == View.VISIBLE) {
			this.m_emojiPanelOpen = false;
			this.m_emoji_layout.setVisibility(View.GONE);
			this.m_emoji.clearColorFilter();
			this.m_emoji.setImageResource(R.drawable.framework_emoji_icon_normal);
			return true;
		}

		return false;
	}




	/**
	 * Called with true after a send is handed off, and with false when the background is tapped.
	 */
	public interface ReplyCloseListener {
		public void onReplyClose(boolean success);
	}
}
