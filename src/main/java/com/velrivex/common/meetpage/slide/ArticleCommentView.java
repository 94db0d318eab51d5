/*
 * Builds a comment panel for an article from an inflated layout: a draggable vertical scroll area
 * holding a pull-up comment list and an empty-state text, plus two sets of input controls (avatar,
 * edit box, emoji button, send button), one inside a bottom container and one with static ids.
 * Every constructor ends in init, which looks up the views before loading the smiley panels, so
 * the view fields are set before any public method runs. resetBottom and showBottomContainer hide
 * and show the bottom input area, and updateHint sets the edit box hint from replyTarget.
 */
package com.velrivex.common.meetpage.slide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.VerticalScrollLayout;

import app.smiley.CommentPanelFactory;

public class ArticleCommentView extends RelativeLayout {
	View rootView;
	LinearLayout container;
	VerticalScrollLayout scrollLayout;
	PullupRefreshListview listView;
	TextView emptyCommentText;

	LinearLayout bottomContainer;

	ImageView avatar;
	EditText commentEdit;
	ImageView emojiButton;
	LinearLayout smileyLayout;
	SmileyView1 smileyView;

	TextView likeCount;
	TextView commentCount;

	RelativeLayout topLine;
	CustomImageButton sendButton;
	/**
	 * Comment being replied to; while null, updateHint shows the default prompt instead of a reply
	 * prefix.
	 */
	ArticleCmtInfo replyTarget;

	ArticleCmtInfo articleInfo;

	/**
	 * Whether the smiley panel counts as open; resetBottom sets it back to false when it hides the
	 * panel.
	 */
	boolean smileyVisible;

	ImageView staticAvatar;
	EditText staticEdit;
	ImageView staticEmojiButton;
	CustomImageButton staticSendButton;

	boolean pending = false;

	public ArticleCommentView(Context context) {
		this(context, null);
	}

	public ArticleCommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticleCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(Color.TRANSPARENT);

		initViews(context);

		// Must follow initViews, because smileyView is only assigned there.
		smileyView.setData(CommentPanelFactory.buildPanels(context));
	}

	private void initViews(Context context) {
		// Inflated without a parent, so the root element's layout_* attributes are dropped and
		// addView gives it this RelativeLayout's default params.
		rootView = LayoutInflater.from(context).inflate(R.layout.page_article_cmt_v175, null);
		addView(rootView);

		container = (LinearLayout) rootView.findViewById(R.id.article_cmt_container);

		scrollLayout = (VerticalScrollLayout) rootView.findViewById(R.id.article_cmt_scroll_layout);
		// Dragging is on and fling is off for the scroll area holding the list.
		scrollLayout.setDragable(true);
		scrollLayout.setHasFling(false);
		scrollLayout.setYPosition(-container.getHeight());
		scrollLayout.setScrollParams(300, 0.1f, 2.0f);

		listView = (PullupRefreshListview) rootView.findViewById(R.id.article_cmt_listview);
		// Searched from this view rather than rootView; the result is the same because rootView is
		// already a child after addView.
		emptyCommentText= (TextView)findViewById(R.id.empty_comment_tv);

		bottomContainer = (LinearLayout) rootView.findViewById(R.id.article_cmt_bottom_container);
		avatar = (ImageView) rootView.findViewById(R.id.article_cmt_avatar);
		commentEdit = (EditText) rootView.findViewById(R.id.article_cmt_edittext);
		emojiButton = (ImageView) rootView.findViewById(R.id.article_cmt_emoji_btn);
		smileyLayout = (LinearLayout) rootView.findViewById(R.id.article_cmt_smiley_layout);
		smileyView = (SmileyView1) rootView.findViewById(R.id.article_cmt_smiley_view);
		likeCount = (TextView) rootView.findViewById(R.id.article_cmt_like_count);
		commentCount = (TextView) rootView.findViewById(R.id.article_cmt_cmt_count);

		topLine = (RelativeLayout) rootView.findViewById(R.id.article_cmt_top_line);
		topLine.setClickable(true);

		sendButton = (CustomImageButton) rootView.findViewById(R.id.article_cmt_send_btn);
		// Both send buttons start at half opacity with the same label, text size, color and
		// background; nothing in this class changes that alpha later.
		sendButton.setAlpha(0.5f);
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setText("发送");
		sendButton.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setBackgroundResource(R.drawable.chatpage_send_btn_normal);

		staticAvatar = (ImageView) rootView.findViewById(R.id.article_cmt_avatar_static);
		staticEdit = (EditText) rootView.findViewById(R.id.article_cmt_edittext_static);
		staticEmojiButton = (ImageView) rootView.findViewById(R.id.article_cmt_emoji_btn_static);
		staticSendButton = (CustomImageButton) rootView.findViewById(R.id.article_cmt_send_btn_static);
		staticSendButton.setAlpha(0.5f);
		staticSendButton.setGravity(Gravity.CENTER);
		staticSendButton.setText("发送");
		staticSendButton.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		staticSendButton.setTextColor(Color.WHITE);
		staticSendButton.setBackgroundResource(R.drawable.chatpage_send_btn_normal);
	}

	public void resetBottom() {
		((RelativeLayout.LayoutParams) bottomContainer.getLayoutParams()).bottomMargin = 0;

		// Hiding the smiley panel and the whole bottom container together leaves no input area
		// visible until showBottomContainer runs.
		smileyLayout.setVisibility(GONE);
		bottomContainer.setVisibility(GONE);
		smileyVisible = false;
		// Drops any tint and restores the normal white icon, matching smileyVisible being false.
		emojiButton.clearColorFilter();
		emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
	}

	public void updateHint() {

		ArticleCmtInfo cmt = replyTarget;
		if(cmt != null) {
			// Nicknames over 9 characters are cut: an 11-character name keeps its first 9 and ends
			// with an ellipsis, while a name of 9 or fewer is shown whole followed by a colon.
			if(cmt.nickname.length() > 9) {
				String temp = cmt.nickname.substring(0, 9);
				commentEdit.setHint("回复" + temp + "…");
			}
			else {
				commentEdit.setHint("回复" + cmt.nickname + ":");
			}
		}
		else {
			commentEdit.setHint("请输入评论内容");
		}
	}

	public void showBottomContainer() {
		bottomContainer.setVisibility(VISIBLE);
	}

}
