/*
 * Shows a thread's replies as list rows, each a ReplyItemView built in code with avatar, badge,
 * nickname, optional reply label and target name, time, like icon and count, and the reply text
 * with emoji spans. getView reuses or creates a row, rewires its tap and long-press callbacks to
 * the adapter's listeners for that position, then calls setData. Tapping the like area sends an
 * increment or decrement request on a background thread. The result is posted back through the
 * row's Handler to onLikeResult, which updates the count and writes the new state into the reply
 * object so a recycled row rebinds with it.
 */
package com.velrivex.common.threaddetail.replycmt;

import account.UserStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.HashMap;
import java.util.List;

import app.api2.ThreadLikeApi;
import app.smiley.SmileyParser;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;

import org.json.JSONObject;

import app.api2.AppConfig;

import stat.AnalyticsTracker;

public class ThreadReplyAdapter extends BaseAdapter
{
    /**
     * Held by reference, not copied; getCount and every row callback index into it, so it must not
     * shrink while rows that captured an older position can still be tapped.
     */
    private List<ThreadReplyInfo> replies;

    private Context context;

    private OnReplyLongClickListener longClickListener;

    private OnReplyClickListener clickListener;

    /**
     * Forwards to the row's Handler, so the change runs on the thread that created the row: true
     * shades the reply text background light gray (message 17), false turns it white (message 18).
     * A null row is ignored.
     */
    public void applyLikeState(ThreadReplyAdapter.ReplyItemView itemView, boolean liked)
    {
        if (itemView != null)
        {
            itemView.postLikeMessage(liked);
        }
    }

    private OnReplyActionListener replyActionListener;

    /**
     * Shared by all rows: a long press on any row's content sets it, and the next content tap on
     * any row is skipped and clears it.
     */
    private boolean clickHandled = false;


    public ThreadReplyAdapter(Context context, List<ThreadReplyInfo> replies) {
        this.context = context;
        this.replies = replies;
    }

    public int getCount() {
        return replies.size();
    }

    /**
     * No item object or stable id is provided; callers read replies directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Listeners are set again on every bind because a recycled row would otherwise still report
     * the reply at its previous position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ReplyItemView(context);
        }
        ReplyItemView item = (ReplyItemView)convertView;
        // Each bind gives the row a new, empty AppConfig instance, replacing the one stored for
        // the previous position.
        item.setOnZanClickListener(new AppConfig() {

        });

        // A tap anywhere on the name and time column is reported through
        // longClickListener.onReplyLongClick with this row and its reply.
        item.textColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onReplyLongClick(item, replies.get(position));
                }
            }
        });

        item.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips reporting while clickHandled is set by a long press, then clears the flag
                // so the following tap reports again.
                if (!clickHandled) {
                    if (longClickListener != null) {
                        longClickListener.onReplyLongClick(item, replies.get(position));
                    }
                }
                clickHandled = false;
            }
        });

        // A long press is reported through clickListener.onReplyClick; returning true consumes the
        // event.
        item.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickHandled = true;
                if (clickListener != null) {
                    clickListener.onReplyClick(item, replies.get(position));
                }
                return true;
            }
        });

        // Runs after the listeners are attached; setData returns early for a null reply, leaving
        // the recycled row's old content visible.
        item.setData(replies.get(position));


        return convertView;
    }

    public void release()
    {
    }

    public void setClickListener(OnReplyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnReplyLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setReplyActionListener(OnReplyActionListener replyActionListener)
    {
        this.replyActionListener = replyActionListener;
    }


    /**
     * One reply row. It keeps its own like state (canLike, isLiking, likeCount) and a Handler
     * created on the thread that constructs it, through which background request results and
     * highlight messages reach the views.
     */
    public class ReplyItemView extends LinearLayout{
        private AppConfig zanClickListener;
        /**
         * True when the next like tap should add a like, false when it should remove one; setData
         * sets it from is_like, and onLikeResult and the Handler messages flip it.
         */
        private boolean canLike = true;
        /**
         * Set while a like or unlike request is in flight so further taps are ignored until
         * onLikeResult clears it.
         */
        private boolean isLiking = false;

        private ImageView avatarView;
        private ImageView kolBadge;
        private ImageView likeIcon;

        public LinearLayout contentLayout;
        private LinearLayout userRow;
        private LinearLayout timeRow;
        public LinearLayout likeLayout;
        public LinearLayout textColumn;
        private LinearLayout nameRow;

        private TextView nicknameText;
        private TextView replyLabelText;
        private TextView replyToNameText;
        private TextView timeText;
        public TextView contentText;
        public TextView likeCountText;

        private ThreadReplyInfo replyInfo;
        /**
         * URL last loaded into the avatar, kept so rebinding a recycled row to the same user skips
         * a new image load.
         */
        private String avatarUrl;
        /**
         * Count shown beside the like icon; parsed from the reply in setData and changed by one on
         * each successful like or unlike.
         */
        private int likeCount = 0;



        /**
         * Builds a vertical contentLayout: a user row (avatar with badge, a weighted name and time
         * column, like area on the right) above the reply text. Every size goes through
         * CommonUtils.scaleByScreenWidth, so the layout scales with screen width.
         */
        private void initViews(Context context) {

            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.contentLayout = new LinearLayout(context);
            this.contentLayout.setOrientation(VERTICAL);
            this.contentLayout.setLayoutParams(rootParams);
            this.userRow = new LinearLayout(context);
            LinearLayout.LayoutParams userParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            userParams.topMargin = CommonUtils.scaleByScreenWidth(20);
            userParams.leftMargin = CommonUtils.scaleByScreenWidth(20);
            this.userRow.setOrientation(HORIZONTAL);
            this.userRow.setLayoutParams(userParams);



            // The container is 78 scaled units square, 2 more than the avatar image, and also
            // holds the badge pinned bottom-right over the image.
            LinearLayout.LayoutParams avatarContainerParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByScreenWidth(78),
                    CommonUtils.scaleByScreenWidth(78)
            );
            avatarContainerParams.leftMargin = CommonUtils.scaleByScreenWidth(10);
            avatarContainerParams.rightMargin = CommonUtils.scaleByScreenWidth(16);

            FrameLayout avatarContainer = new FrameLayout(context);
            this.userRow.addView(avatarContainer, avatarContainerParams);

            FrameLayout.LayoutParams avatarImageParams = new FrameLayout.LayoutParams(
                    CommonUtils.scaleByScreenWidth(76),
                    CommonUtils.scaleByScreenWidth(76)
            );

            avatarView = new ImageView(context);
            avatarView.setBackgroundResource(R.drawable.notice_user_img_bg);
            avatarView.setFocusable(false);
            avatarContainer.addView(avatarView, avatarImageParams);

            FrameLayout.LayoutParams kolBadgeParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            kolBadgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            kolBadge = new ImageView(context);
            kolBadge.setImageResource(R.drawable.master_round_icon);

            avatarContainer.addView(kolBadge ,kolBadgeParams);

            // Text Column (Name, Time)
            LinearLayout.LayoutParams textColumnParams =
                    new LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT
                    );
            // Width 0 with weight 1 lets this column take whatever width the avatar and like area
            // leave in the row.
            textColumnParams.weight = 1;

            textColumn = new LinearLayout(context);
            textColumn.setOrientation(VERTICAL);
            textColumn.setLayoutParams(textColumnParams);

            // -------- Name row --------
            nameRow = new LinearLayout(context);

            LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    0
            );
            // nameRow and timeRow both have height 0 and weight 1, so they share the column's
            // height equally.
            nameRowParams.weight = 1;

            nameRow.setOrientation(HORIZONTAL);
            nameRow.setLayoutParams(nameRowParams);

            // -------- Main Nickname --------
            nicknameText = new TextView(context);

            LinearLayout.LayoutParams nicknameParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            nicknameText.setText("");
            nicknameParams.rightMargin = CommonUtils.scaleByScreenWidth(12);
            nicknameText.setTextColor(0xFF333333);
            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.name_size));
            nicknameText.getPaint().setFakeBoldText(true);
            nicknameText.setSingleLine(true);
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            // Caps a long nickname at 350 scaled units and ends it with an ellipsis so the reply
            // label and target name still fit.
            nicknameText.setMaxWidth(CommonUtils.scaleByScreenWidth(350));

            nameRow.addView(nicknameText, nicknameParams);

            // -------- "回复" label --------
            replyLabelText = new TextView(context);

            LinearLayout.LayoutParams replyLabelParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            replyLabelParams.rightMargin = CommonUtils.scaleByScreenWidth(12);
            replyLabelText.setText("回复");
            replyLabelText.setTextColor(0xFF808080);
            // Hidden by default; setData shows it only when the reply answers another post.
            replyLabelText.setVisibility(GONE);
            replyLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            nameRow.addView(replyLabelText, replyLabelParams);

            // -------- Reply to Nickname --------
            replyToNameText = new TextView(context);

            LinearLayout.LayoutParams replyToNameParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            replyToNameText.setText("");
            replyToNameText.setTextColor(0xFF333333);
            replyToNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.name_size));
            nicknameText.setSingleLine();
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            replyToNameText.getPaint().setFakeBoldText(true);
            replyToNameText.setVisibility(GONE);
            replyToNameText.setSingleLine();
            replyToNameText.setEllipsize(TextUtils.TruncateAt.END);
            nameRow.addView(replyToNameText, replyToNameParams);

            textColumn.addView(nameRow);
            // -------- Time row --------
            timeRow = new LinearLayout(context);

            LinearLayout.LayoutParams timeRowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    0
            );
            timeRowParams.weight = 1;

            timeRow.setOrientation(HORIZONTAL);
            timeRowParams.topMargin = CommonUtils.scaleByScreenWidth(5);
            timeRow.setLayoutParams(timeRowParams);

            timeText = new TextView(context);

            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_size));
            timeText.setText("");
            timeText.setTextColor(0xFFBBBBBB);

            timeRow.addView(timeText, timeParams);
            textColumn.addView(timeRow);

            userRow.addView(textColumn);

            // Like Layout (Right Side)
            likeLayout = new LinearLayout(context);

            LinearLayout.LayoutParams likeLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
            );
            // Matches the row's height with centered gravity, so the icon and count sit vertically
            // centered on the right edge.
            likeLayoutParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
            likeLayoutParams.gravity = Gravity.CENTER;

            likeLayout.setLayoutParams(likeLayoutParams);

            likeIcon = new ImageView(context);

            LinearLayout.LayoutParams zanIconParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            zanIconParams.gravity = Gravity.CENTER;

            likeLayout.addView(likeIcon, zanIconParams);

            likeCountText = new TextView(context);

            LinearLayout.LayoutParams zanCountParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            // Placeholder until setData; a zero count is later shown as a single space.
            likeCountText.setText("0");
            likeCountText.setFocusable(false);
            zanCountParams.gravity = Gravity.CENTER;
            likeCountText.setTextColor(0xff666666);
            likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            likeLayout.addView(likeCountText, zanCountParams);

            userRow.addView(likeLayout);

            // Content Text
            contentLayout.addView(this.userRow);

            this.contentText = new TextView(context);
            LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The user row's offsets add up to 20 + 10 + 78 + 16 = 124 scaled units, so a 120 left
            // margin starts the text just left of the name column.
            contentTextParams.leftMargin = CommonUtils.scaleByScreenWidth(120);
            contentTextParams.topMargin = CommonUtils.scaleByScreenWidth(9);
            contentTextParams.rightMargin = CommonUtils.scaleByScreenWidth(25);
            contentTextParams.bottomMargin = CommonUtils.scaleByScreenWidth(40);
            this.contentText.setGravity(Gravity.START);
            this.contentText.setTextColor(0xFF4C4C4C);
            this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            contentText.setLineSpacing(CommonUtils.scaleByScreenWidth(15),1f);
            this.contentLayout.addView(this.contentText, contentTextParams);

            addView(this.contentLayout);

            //点赞事件
            setupListeners(context);
        }
        /**
         * Must run after the views exist, because it attaches listeners to likeLayout and
         * avatarView.
         */
        private void setupListeners(Context context){
            //点赞
            likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps while a request is pending, so one tap never sends two
                    // overlapping requests.
                    if (isLiking) {
                        return;
                    }
                    // Nothing to like before setData has bound a reply.
                    if (replyInfo == null) {
                        return;
                    }
                    if (!UserStore.isLoggedIn(getContext()))
                    {
                        // A logged-out user gets an ON_LOGIN community event instead of a request.
                        CommunityManager.getInstance().dispatchEvent(new CommunityEvent("ON_LOGIN", getContext()));
                        return;
                    }

                    isLiking = true;
                    // canLike chooses the request: true sends an increment for the reply's
                    // post_id, false sends a decrement.
                    if (canLike) {
                        like(replyInfo.post_id); //点赞
                    } else {
                        cancelLike(replyInfo.post_id); //取消点赞
                    }

                }
            });

            //统计头像统点击数
            this.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event carrying the tapped reply author's user_id.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", replyInfo.user_info.user_id);
                    AnalyticsTracker.trackEvent(getContext(), "1280175", map);
                }
            });
        }

        /**
         * Fills the row from one reply. Fields are only written when they have a value, so on a
         * recycled row an empty nickname or add_time, or an is_like or kol value other than 0 or
         * 1, leaves what the previous reply set.
         */
        private void setData(ThreadReplyInfo node) {
            if (node == null)
            {
                return;
            }
            this.replyInfo = node;

            int isLike = node.actions.is_like;
            // is_like 1 shows the filled icon and makes the next tap an unlike; 0 shows the
            // outline selector and makes it a like.
            if (isLike == 1) //点过赞
            {
                canLike = false;
                likeIcon.setImageResource(R.drawable.zan_mini_icon);
            }
            else if (isLike == 0)  //没点过赞
            {
                likeIcon.clearColorFilter();
                canLike = true;
                likeIcon.clearColorFilter();
                likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
            }
            // With a target post, the reply label and target nickname are shown and the nickname
            // is limited to 8 ems to leave them room.
            if(node.to_post_info!=null){
                replyLabelText.setVisibility(VISIBLE);
                replyToNameText.setVisibility(VISIBLE);
                replyToNameText.setText(node.to_post_info.userinfo.nickname);
                nicknameText.setMaxEms(8);
            }else{
                replyLabelText.setVisibility(GONE);
                replyToNameText.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(node.user_info.nickname)) {
                nicknameText.setText(node.user_info.nickname);
            }
            if (!TextUtils.isEmpty(node.add_time)) {
                timeText.setText(node.add_time);
            }
            // A literal "null" string from the server is treated as zero before parsing.
            if(node.like_count !=null && "null".equals(node.like_count)){
                node.like_count = "0";
            }

            likeCount = Integer.parseInt(node.like_count);
            // For example, "3" shows "3", while "0" shows a single space so no number appears next
            // to an unliked icon.
            if (!"0".equals(node.like_count))//评论点赞数
            {
                likeCountText.setText("" + node.like_count); //点赞数回显
            } else if ("0".equals(node.like_count))
            {
                likeCountText.setText(" ");
            }
            //kol加v设置
            int kol = node.user_info.user_idents.kol;
            // kol 0 hides the badge with INVISIBLE, which keeps its space; kol 1 shows it.
            if (kol == 0) {
                kolBadge.setVisibility(INVISIBLE);
            } else if (kol == 1) {
                kolBadge.setVisibility(VISIBLE);
            }
            SmileyParser parser = new SmileyParser(context);
            // Passes the reply content and the size 16*2 to SmileyParser, which returns text with
            // emoji spans.
            CharSequence span = parser.applyEmojiSpans(node.content, 16*2);
            contentText.setText(span);
            // Reloads only when the URL differs from the last one loaded, or when none is stored
            // yet, to avoid flicker while scrolling.
            if(!TextUtils.isEmpty(avatarUrl)){
                if(!avatarUrl.equals(node.user_info.avatar)){
                    loadAvatar(avatarView,node.user_info.avatar);
                }
            }else{
                loadAvatar(avatarView,node.user_info.avatar);
            }

            avatarUrl=node.user_info.avatar;
        }

        /**
         * Clears the previous bitmap and restores the placeholder background first, so a recycled
         * row never shows the old user's face while Glide loads. The bitmap is requested at 150
         * scaled units square and rounded by ShareCardRenderer before display.
         */
        private void loadAvatar(final ImageView imageView, String url) {
            if(!TextUtils.isEmpty(url)){
                avatarView.setImageBitmap(null);
                avatarView.setBackgroundResource(R.drawable.notice_user_img_bg);
                Glide.with(getContext())
                        .asBitmap()
                        .load(url)
                        .override(CommonUtils.scaleByScreenWidth(150), CommonUtils.scaleByScreenWidth(150))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                if (bitmap != null) {
                                    Bitmap rounded = ShareCardRenderer.toRoundedSquare(bitmap);
                                    imageView.setImageBitmap(rounded);
                                }
                            }
                        });
            }
        }

        /**
         * Runs on the Handler's thread after a like or unlike request. It always clears isLiking.
         * Code 0 counts as success: for example, a count of 3 with liked true becomes 4 with the
         * filled icon.
         */
        private void onLikeResult(int code, String tips, boolean liked)
        {
            this.isLiking = false;
            if (code == 0) {
                this.canLike = !liked;  //状态改变
                this.updateLikeView(liked);

                // Writes the new state back into the reply object so a later setData on this or a
                // recycled row shows the same count and icon.
                this.replyInfo.actions.is_like = liked ? 1 : 0;  //状态同步
                this.replyInfo.like_count = String.valueOf(this.likeCount);
            }
            else
            {
                // On failure the icon, count and canLike stay unchanged, and the server's or
                // fallback message is shown as a tip.
                DialogUtils.showTipsWithType(getContext(), tips, 0, 0);
            }
        }


        /**
         * Created with the no-argument constructor, so it runs messages and posted Runnables on
         * the looper of the thread that constructs the row.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:  //点赞+1
                        // Message 10 marks the reply liked and shows the count raised by one.
                        canLike = false;
                        likeCount += 1;
                        likeCountText.setText(likeCount + "");
                        likeCountText.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        // Message 11 marks it unliked, lowers the count by one, and shows a single
                        // space when it reaches zero.
                        canLike = true;
                        likeCount -= 1;
                        if (likeCount == 0) {
                            likeCountText.setText(" ");
                        } else {
                            likeCountText.setText(likeCount + "");
                        }
                        likeIcon.clearColorFilter();
                        likeIcon.setImageResource(R.drawable.comment_like_icon_normal);
                        likeCountText.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        likeCountText.setVisibility(View.VISIBLE);
                        DialogUtils.showTipsWithType(getContext(), "失败", 0, 0);
                        break;
                    // Messages 17 and 18 set the reply text background; applyLikeState sends them
                    // through postLikeMessage.
                    case 17: //高亮内容
                        contentText.setBackgroundColor(0xffe5e5e5);
                        break;
                    case 18: //取消高亮
                        contentText.setBackgroundColor(0xffffffff);
                        break;
                    case 19://点赞无网络
                        DialogUtils.showTipsWithType(getContext(), "网络错误", 0, 0);
                        break;

                }
            }
        };



        /**
         * Sends the increment on a new thread so the network call stays off the caller's thread,
         * then posts the outcome through handler, because onLikeResult touches views.
         */
        private void like(String postId)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("post_id", postId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final BaseModel basse = ThreadLikeApi.incrPostLike(getContext(), jObj);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // A null response, data or status is treated as failure with code
                                // -1 and a fixed message.
                                if(basse!=null&&basse.getData()!=null&&basse.getData().getStatus()!=null)
                                {
                                    onLikeResult(basse.getData().getStatus().getCode(), basse.getData().getStatus().getMsg(), true);
                                }
                                else
                                {
                                    onLikeResult(-1, "点赞失败", true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A thrown exception also ends in onLikeResult, so isLiking is cleared and
                        // the like area accepts taps again.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLikeResult(-1, "点赞失败", true);
                            }
                        });
                    }
                }
            }).start();
        }


        /**
         * Same flow as like, but calls decrPostLike and reports liked false, so onLikeResult
         * lowers the count.
         */
        private void cancelLike(String postId)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("post_id", postId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final BaseModel basse = ThreadLikeApi.decrPostLike(getContext(), jObj);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if(basse!=null&&basse.getData()!=null&&basse.getData().getStatus()!=null)
                                {
                                    onLikeResult(basse.getData().getStatus().getCode(), basse.getData().getStatus().getMsg(), false);
                                }
                                else
                                {
                                    onLikeResult(-1, "取消点赞失败", false);
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLikeResult(-1, "取消点赞失败", false);
                            }
                        });
                    }
                }
            }).start();
        }

        public void postLikeMessage(boolean isLike)
        {
            if (isLike)
            {
                this.handler.sendEmptyMessage(17);
            } else
            {
                this.handler.sendEmptyMessage(18);
            }
        }


        /**
         * Adjusts the local count by one and swaps the icon. Unliking from 1 reaches 0, which sets
         * the text to "0" and hides the count.
         */
        public void updateLikeView(boolean isLike) {

            if (isLike)
            {
                likeCount++;
                likeCountText.setText("" + likeCount);
                likeCountText.setVisibility(VISIBLE);
                likeIcon.setImageResource(R.drawable.zan_mini_icon);
            }
            else
            {
                likeCount--;
                if (likeCount > 0) {
                    likeCountText.setText("" + likeCount);
                    likeCountText.setVisibility(VISIBLE);
                } else {
                    likeCountText.setText("0");
                    likeCountText.setVisibility(GONE);
                }
                likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
            }
        }

        public void setOnZanClickListener(AppConfig listener) {
            this.zanClickListener = listener;
        }
        /**
         * Builds the child views at construction, so every field is set before getView calls
         * setData.
         */
        public ReplyItemView(Context context) {
            super(context);
            initViews(context);
        }
    }

    /**
     * Receives taps on a row's name column or reply text, with the row view and its reply.
     */
    public interface OnReplyLongClickListener {
        public void onReplyLongClick(View v, ThreadReplyInfo reply);
    }

    /**
     * Receives long presses on a row's reply text.
     */
    public interface OnReplyClickListener
    {
        public void onReplyClick(View v, ThreadReplyInfo reply);
    }

    public interface OnReplyActionListener
    {
    }
}
