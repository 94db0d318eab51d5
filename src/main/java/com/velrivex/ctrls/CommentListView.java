/*
 * Shows a preview of at most three comments as a vertical stack of TextViews. Each item reads
 * name, an optional reply target, a colon and the content, with the names as clickable link spans.
 * Data arrives through either setDatas overload. The reply overload first converts each
 * ThreadReplyInfo into an ArticleCmtInfo, and both overloads end in renderComments, which rebuilds
 * every child. Colours come from XML attributes read in the constructor and can be changed by
 * setters, which affect only items built afterwards. onMeasure then cuts any item that runs past
 * two lines down to two with a trailing ellipsis.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.PermissionChecker;
import app.publish.LinkClickSpan;
import app.publish.LinkTouchMovement;
import app.smiley.SmileyParser;
import app.util2.CommonUtils;
import stat.AnalyticsTracker;

public class CommentListView extends LinearLayout
{

   private int        userNameColor;
   private int        replyTextColor;
   private int        itemSelectorColor;
   private OnItemClickListener onItemClickListener;
   private OnUserNameClickListener onUserNameClickListener;
   private int        cmtColor;

   public CommentListView(Context context, AttributeSet attrs)
   {
	  this(context, attrs, 0);
   }

   private List<ArticleCmtInfo> comments;
   private Context context;

   /**
	* 创建指定位置的评论View
	* @param position 评论位置
	*/
   private View createItemView(int position)
   {
	  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	  	LayoutParams.WRAP_CONTENT);
	  // The gap goes between items only: the first item has no top margin, the rest get a scaled
	  // 16.
	  params.topMargin = position == 0 ? 0 : CommonUtils.scaleByScreenWidth(16);

	  TextView itemView = new TextView(context);
	  itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	  itemView.setGravity(Gravity.CENTER_VERTICAL);
	  itemView.setMaxLines(2);
	  itemView.setEllipsize(TextUtils.TruncateAt.END);
	  itemView.setTextColor(0xFF000000);
	  itemView.setLineSpacing(16f,1f);
	  itemView.setIncludeFontPadding(false);
	  itemView.setLayoutParams(params);

	  // Each item gets its own movement, which handles touches on the name spans in
	  // itemSelectorColor and is also checked by the item click below.
	  LinkTouchMovement movement = new LinkTouchMovement(itemSelectorColor, itemSelectorColor);
	  final ArticleCmtInfo cmt = comments.get(position);
	  String name = cmt.nickname;
	  String replayName = "";
	  // A reply segment is added only when the target exists and has a non-empty nickname.
	  if (cmt.to_cmt_info != null)
	  {
		 if (!TextUtils.isEmpty(cmt.to_cmt_info.nickname))
		 {
			replayName = cmt.to_cmt_info.nickname;
		 }
		
	  }
	  // For A replying to B with content "hi", the text is A, the reply word in replyTextColor, B,
	  // then a full-width colon and "hi" in cmtColor. A and B are clickable spans.
	  SpannableStringBuilder message = new SpannableStringBuilder();
	  final String userId = cmt.user_id;
	  SpannableString userName = createUserNameSpan(name, userId);
	  message.append(userName);
	  if (!TextUtils.isEmpty(replayName))
	  {
		 message.append(createColorSpan(" 回复 ", replyTextColor));
		 String relayuserId = cmt.to_cmt_info.user_id;
		 SpannableString replayNameSpan = createUserNameSpan(replayName, relayuserId);
		 message.append(replayNameSpan);
	  }
	  message.append("：");
	  message.append(createColorSpan(cmt.content, cmtColor));
	  itemView.setText(new SmileyParser(context).applyEmojiSpans(message, 26));
	  itemView.setMovementMethod(movement);

	  itemView.setOnClickListener(new OnClickListener()
	  {

		 @Override
		 public void onClick(View v)
		 {
			// The item listener fires only while the movement's isEnabled returns true. With no
			// listener set, the click does nothing.
			if (movement.isEnabled())
			{
			   if (onItemClickListener != null)
			   {
				  onItemClickListener.onItemClick(cmt);
			   }
			}
		 }
	  });
	  return itemView;
   }

   /**
	* 读取布局中CommentListView的自定义属性
	*/
   private void readStyleAttributes(AttributeSet attrs)
   {
	  Theme theme = this.context.getTheme();
	  // Attributes absent from XML fall back to black names, a light selector colour, gray reply
	  // text and dark gray content.
	  TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CommentListView, 0, 0);
	  try
	  {
		 userNameColor = typedArray.getColor(R.styleable.CommentListView_item_color, 0xFF000000);
		 itemSelectorColor = typedArray.getColor(R.styleable.CommentListView_item_selector_color, 0xFFF0F0F0);

		 replyTextColor = typedArray.getColor(R.styleable.CommentListView_replay_textcolor, 0xFF999999);

		 cmtColor = typedArray.getColor(R.styleable.CommentListView_cmtColor, 0xFF4D4D4D);
	  }
	  finally
	  {
		 typedArray.recycle();
	  }
   }

   private void renderComments()
   {
	  removeAllViews();
	  if (comments != null && comments.size() > 0)
	  {
		 // Lists longer than three are cut to three items. A null or empty list just leaves the
		 // view cleared.
		 int count = Math.min(3, comments.size());
		 for (int i = 0; i < count; i++)
		 {
		 	// A null nickname or content makes the SpannableString constructor throw inside
		 	// createItemView. The catch drops only that item, so the later items still render.
		 	try {
				addView(createItemView(i));
			}catch (NullPointerException e){
		 		e.printStackTrace();
			}

		 }
		 invalidate();
	  }

   }

   public void clear()
   {
	  // After this call the context is null, and only the constructor ever sets it. Call this
	  // method only when the view is finished with.
	  removeAllViews();
	  context = null;
   }

   private SpannableString createColorSpan(String string, int color)
   {
	  SpannableString span = new SpannableString(string);
	  ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
	  span.setSpan(colorSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	  return span;
   }

   public OnItemClickListener getOnItemClickListener()
   {
	  return onItemClickListener;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
	  // super.onMeasure runs first so every child is measured and has a Layout to read. Each child
	  // is cast to TextView, which holds because renderComments adds only TextViews.
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  int childcount = getChildCount();
	  for (int i = 0; i < childcount; i++)
	  {
		 TextView child = (TextView) getChildAt(i);
		 int lineCount = child.getLineCount();
		 if (lineCount > 2)
		 {
			// This is the offset where the second line ends. If it is 40, the text keeps
			// characters 0 to 36 and gets "..." appended, so the ellipsis fits within two lines.
			// An offset of 3 or less leaves the text unchanged.
			int index = child.getLayout().getLineEnd(1);
			if (index > 3)
			{
			   int start = 0;
			   int end = index - 3;
			   CharSequence subsequence = child.getText().subSequence(start, end);
			   // Setting text during measure requests another layout pass. A subsequence of
			   // spanned text keeps its spans, so the name links survive the cut.
			   child.setText(subsequence);
			   child.append("...");
			}
		 }
	  }
   }

   public void setCmtColor(int cmtColor)
   {
	  this.cmtColor = cmtColor;
   }

   /**
	* 设置评论数据
	*/
   public void setDatas(List<ArticleCmtInfo> comments)
   {
	  // Unlike the reply overload, null becomes an empty list, so this call clears the view
	  // instead of being ignored.
	  if (comments == null)
		 comments = new ArrayList<ArticleCmtInfo>();
	  this.comments = comments;
	  renderComments();
   }

   public void setItemSelectorColor(int itemSelectorColor)
   {
	  this.itemSelectorColor = itemSelectorColor;
   }

   public void setOnItemClickListener(OnItemClickListener onItemClickListener)
   {
	  this.onItemClickListener = onItemClickListener;
   }

   public void setOnUserNameClickListener(OnUserNameClickListener onUserNameClickListener)
   {
	  this.onUserNameClickListener = onUserNameClickListener;
   }

   public void setReplyTextColor(int replyTextColor)
   {
	  this.replyTextColor = replyTextColor;
   }

   public void setUserNameColor(int userNameColor)
   {
	  this.userNameColor = userNameColor;
   }

   public CommentListView(Context context, AttributeSet attrs, int defStyle)
   {
	  super(context, attrs, defStyle);
	  // The context is stored before readStyleAttributes runs, because that method reads the theme
	  // from it.
	  this.context = context;
	  setOrientation(VERTICAL);
	  // Load attributes
	  readStyleAttributes(attrs);
   }

   @Override
   protected LayoutParams generateDefaultLayoutParams()
   {
	  // Children added without params fill the width and wrap their height.
	  return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
   }

   /**
	* 设置回复数据
	*/
   public void setDatas(ArrayList<ThreadReplyInfo> data) {
	   // Null is ignored and the current items stay. Otherwise the list is rebuilt from scratch.
	   if(data == null){
		return;
	   }
	   comments = new ArrayList<ArticleCmtInfo>();
	   for (int i = 0; i < data.size(); i++) {
		   ArticleCmtInfo articleCmtInfo = new ArticleCmtInfo();
		   ThreadReplyInfo threadReplyInfo = data.get(i);
			articleCmtInfo.art_id = threadReplyInfo.thread_id;
			articleCmtInfo.content = threadReplyInfo.content;
			articleCmtInfo.add_time = threadReplyInfo.add_time;
			articleCmtInfo.cmt_id = threadReplyInfo.post_id;
			articleCmtInfo.action = new Action();
			if(threadReplyInfo.actions != null) {
				// can_del and is_like are stored in their string forms.
				articleCmtInfo.action.del = String.valueOf(threadReplyInfo.actions.can_del);
				articleCmtInfo.action.is_like = String.valueOf(threadReplyInfo.actions.is_like);
			}
			if(threadReplyInfo.user_info != null) {
				articleCmtInfo.avatar = threadReplyInfo.user_info.avatar;
				articleCmtInfo.user_idents = threadReplyInfo.user_info.user_idents;
				articleCmtInfo.user_id = threadReplyInfo.user_info.user_id;
				articleCmtInfo.nickname = threadReplyInfo.user_info.nickname;
			}
		   // The reply target reuses this reply's own content and ids; only the user fields come
		   // from to_post_info. If to_post_info has no userinfo, the target's nickname stays null
		   // and createItemView shows no reply segment.
		   if (threadReplyInfo.to_post_info != null) //代表有子记录的数据
		   {
			   articleCmtInfo.to_cmt_info = new ArticleCmtInfo();
			   articleCmtInfo.to_cmt_info.content = threadReplyInfo.content;
			   articleCmtInfo.to_cmt_info.cmt_id = threadReplyInfo.post_id;
			   articleCmtInfo.to_cmt_info.art_id = threadReplyInfo.thread_id;
			   articleCmtInfo.to_cmt_info.action = new Action();
			   if(threadReplyInfo.actions != null && threadReplyInfo.actions!=null) {
				   articleCmtInfo.to_cmt_info.action.del = String.valueOf(threadReplyInfo.actions.can_del);
				   articleCmtInfo.to_cmt_info.action.is_like = String.valueOf(threadReplyInfo.actions.is_like);
			   }
			   if(threadReplyInfo.to_post_info != null && threadReplyInfo.to_post_info.userinfo != null) {
				   articleCmtInfo.to_cmt_info.nickname = threadReplyInfo.to_post_info.userinfo.nickname;
				   articleCmtInfo.to_cmt_info.user_id = threadReplyInfo.to_post_info.userinfo.user_id;
				   articleCmtInfo.to_cmt_info.avatar = threadReplyInfo.to_post_info.userinfo.avatar;
				   articleCmtInfo.to_cmt_info.user_idents = threadReplyInfo.to_post_info.userinfo.user_idents;
			   }
		   }
		   this.comments.add(articleCmtInfo);
	   }
	   renderComments();
   }

   public interface OnUserNameClickListener
   {
	  void onUserNameClick(View v, String user_id);
   }

   public interface OnItemClickListener
   {
	  void onItemClick(ArticleCmtInfo cmt);
   }

   /**
	* 创建评论用户名的span
	*/
   private SpannableString createUserNameSpan(String name, final String id)
   {
	  SpannableString span = new SpannableString(name);
	  LinkClickSpan userNameSpan = new LinkClickSpan(context)
	  {

		 @Override
		 public void onClick(View widget)
		 {
			// A null id makes the name span do nothing. With no name listener set, the click is
			// recorded as an analytics event instead.
			if (id != null)
			{
			   if (onUserNameClickListener != null)
			   {
				  onUserNameClickListener.onUserNameClick(widget, id);
			   }
			   else
			   {
				  trackUserClick(id);
			   }
			}
		 }
	  };
	  span.setSpan(userNameSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	  return span;
   }

   /**
	* 发送统计
	*/
   private void trackUserClick(String userId)
   {

	  // The event is sent only when the permission check passes, and its map carries just the
	  // clicked user id.
	  if (PermissionChecker.hasPermission(context, R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像))
	  {
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("user_id", userId);
		 AnalyticsTracker.trackEvent(context, "1280175", map);
	  }
   }

}
