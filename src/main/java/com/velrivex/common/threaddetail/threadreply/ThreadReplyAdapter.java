/*
 * Feeds a list view with thread replies, each drawn by a ReplyItemView whose widget tree is built
 * in code once and then reused across positions. getView recycles any ReplyItemView it is handed
 * and calls bind, which copies the reply's author, text, images, nested comments and like state
 * into the row. Taps and long presses leave a row through the adapter's two listener interfaces.
 * Liking is optimistic: the row changes at once, a worker thread calls the like API, and the
 * answer comes back through the adapter's Handler to confirm the change into the model or roll the
 * display back.
 */
package com.velrivex.common.threaddetail.threadreply;

import static app.util2.CommonUtils.scaleByScreenWidth;

import account.PermissionChecker;
import account.UserStore;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api2.ThreadLikeApi;
import app.smiley.SmileyParser;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.ctrls.CommentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import stat.AnalyticsTracker;

public class ThreadReplyAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount treats null as empty, and callers that change the
     * list must call notifyDataSetChanged themselves.
     */
    private List<ThreadReplyInfo> replyList;
    private OnContentLongClickListener contentLongClickListener;
    private OnReplyClickListener replyClickListener;
    /**
     * Created with no arguments in the constructor, so it posts to the looper of the thread that
     * built the adapter; like results from worker threads reach the row views through it.
     */
    private Handler handler = null;
    private CommentListView listView;
    private String currentThreadId = null;
    private Context context;
    private ProgressDialog loadingDialog;

    /**
     * Must run on a thread with a Looper, since new Handler() needs one there; also prepares a
     * cancelable progress dialog with an icon and a wait message.
     */
    public ThreadReplyAdapter(Context context, List<ThreadReplyInfo> responseList) {

        this.context = context;
        this.replyList = responseList;
        handler = new Handler();

        this.loadingDialog = new ProgressDialog(context);
        this.loadingDialog.setIcon(R.drawable.progressbar_anim_dark);
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setMessage("请稍后.....");
    }

    /**
     * Gets the reply's thread id and text, whether its delete flag equals 1 (passed as isOwner),
     * and whether its author differs from the signed-in user (passed as needReport).
     */
    public interface OnContentLongClickListener {
        void onContentLongClick(String threadId, String body, boolean isOwner, boolean needReport);
    }

    /**
     * Rows already built keep the long-click listener handed to them in getView, since only the
     * adapter's own fields are nulled here; the reply listener is read from the adapter at click
     * time, so clearing it takes effect at once.
     */
    public void release() {
        this.contentLongClickListener = null;
        this.replyClickListener = null;
        if (this.listView != null) {
            listView.clear();
        }
    }

    public void setContentLongClickListener(OnContentLongClickListener listener) {
        this.contentLongClickListener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyClick(ThreadReplyInfo replyInfo);
    }

    public void setReplyClickListener(OnReplyClickListener listener) {
        this.replyClickListener = listener;
    }


    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView never reaches replyList.get with a null list.
        return replyList != null ? replyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return replyList != null ? replyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever replies are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyItemView itemView;
        // A convertView of any other type is dropped and a fresh row built, since only
        // ReplyItemView has bind.
        if (convertView == null || !(convertView instanceof ReplyItemView)) {
            itemView = new ReplyItemView(context);
        } else {
            itemView = (ReplyItemView) convertView;
        }
        ThreadReplyInfo replyInfo = replyList.get(position);
        // bind returns early when the row already holds this same object, so changing fields of a
        // reply in place and notifying the adapter does not redraw a row still showing it.
        itemView.bind(replyInfo, position);

        // Set only when non-null, so a recycled row keeps whatever listener it was given before.
        if (contentLongClickListener != null) {
            itemView.setOnContentLongClickListener(contentLongClickListener);
        }
        return itemView;
    }


    /**
     * One reply row: a white RelativeLayout holding a header (avatar with badge, name, gender,
     * time, comment and like buttons with count), then content text, images, a divider and the
     * inflated nested-comment block, stacked top to bottom.
     */
    public class ReplyItemView extends LinearLayout {
        private TextView gotoCommentView;
        private LinearLayout commentList;
        private CommentListView commentListView ;
        private ImageView kolBadge;
        public MultiImageView imagesView;
        private View dividerLine;
        private ImageView commentButton;
        private ImageView likeButton;
        public ImageView avatarView;
        public TextView contentView;
        public ImageView genderView;
        public TextView nameView;
        public TextView timeView;
        private OnContentLongClickListener longClickListener;
        private ThreadReplyInfo replyInfo;
        /**
         * liked mirrors the model's is_like and changes only on bind or a confirmed result;
         * canLiked is false while a like request is running so further like taps are ignored, and
         * bind does not reset it; likeCount is the displayed count, moved before the server
         * answers.
         */
        boolean liked = false;
        boolean canLiked = true;
        private int likeCount = 0;

        /**
         * The divider turns INVISIBLE rather than GONE, so its margins still hold space above the
         * comment block. Example: a comment count of 3 shows it, 0 hides it.
         */
        private void updateLineVisibility(int likeCount, int commentCount) {
            if (commentCount > 0) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Field initializers, clickListener among them, run before this body, so buildLayout
         * already has a non-null clickListener to attach.
         */
        public ReplyItemView(Context context) {
            super(context);
            buildLayout(context);
        }

        private void buildLayout(Context context) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout main = new RelativeLayout(context);
            main.setBackgroundColor(0xFFFFFFFF);
            addView(main, p);
            main.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Ignored until bind sets a reply; returning false in both paths reports the
                    // press as not consumed.
                    if (replyInfo == null) {
                        return false;
                    }
                    if (longClickListener != null) {
                        // Reads actions and user_info.user_id without null checks, so every bound
                        // reply must carry both.
                        longClickListener.onContentLongClick(replyInfo.thread_id, replyInfo.content_text,
                                replyInfo.actions.can_del == 1, !replyInfo.user_info.user_id.equals(UserStore.getUserId(getContext())));
                    }
                    return false;
                }
            });

            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout userContainer = new RelativeLayout(context);
            // This id lets contentView be placed BELOW the header; each later block anchors to the
            // one above it by id in the same way.
            userContainer.setId(R.id.circle_replay_topic_usercontainer);
            userContainer.setPadding(scaleByScreenWidth(28), scaleByScreenWidth(50), scaleByScreenWidth(20), scaleByScreenWidth(20));
            main.addView(userContainer, p1);

            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            userContainer.addView(layout, p2);

            // The avatar frame is 70 units and the image 68, and the badge is laid over the
            // frame's bottom-right corner.
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(scaleByScreenWidth(70), scaleByScreenWidth(70));
            ViewGroup avatarContainer = new FrameLayout(context);
            layout.addView(avatarContainer, pp);

            FrameLayout.LayoutParams pavatar = new FrameLayout.LayoutParams(scaleByScreenWidth(68), scaleByScreenWidth(68));
            avatarView = new ImageView(context);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarContainer.addView(avatarView, pavatar);
            avatarView.setOnClickListener(clickListener);

            FrameLayout.LayoutParams pv = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            pv.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            kolBadge = new ImageView(context);
            kolBadge.setImageResource(R.drawable.master_round_icon);
            avatarContainer.addView(kolBadge, pv);


            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p3.gravity = Gravity.CENTER_VERTICAL;
            RelativeLayout nameAndtime = new RelativeLayout(context);
            nameAndtime.setPadding(scaleByScreenWidth(18), 0, 0, 0);
            layout.addView(nameAndtime, p3);

            RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setMaxWidth(scaleByScreenWidth(350));
            nameView.setTextColor(Color.BLACK);
            nameView.getPaint().setFakeBoldText(true);
            // nameView needs its id before genderView and timeView can be placed right of and
            // below it.
            nameView.setId(R.id.thread_post_adapter_name);
            nameAndtime.addView(nameView, p4);
            RelativeLayout.LayoutParams pGendericon = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pGendericon.leftMargin = scaleByScreenWidth(6);
            pGendericon.topMargin = scaleByScreenWidth(5);
            pGendericon.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
            genderView = new ImageView(context);
            nameAndtime.addView(genderView, pGendericon);

            RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p5.addRule(RelativeLayout.BELOW, nameView.getId());
            p5.topMargin = scaleByScreenWidth(6);
            timeView = new TextView(context);
            timeView.setTextColor(0xFF898989);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            nameAndtime.addView(timeView, p5);

            RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // likeFrame sits at the right edge of the name block, vertically centered, holding
            // comment button, like button and count text in that order.
            p6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p6.addRule(RelativeLayout.CENTER_VERTICAL);

            LinearLayout likeFrame = new LinearLayout(context);
            likeFrame.setOrientation(LinearLayout.HORIZONTAL);
            likeFrame.setGravity(Gravity.CENTER_VERTICAL);
            nameAndtime.addView(likeFrame, p6);

            LinearLayout.LayoutParams p7 = new LinearLayout.LayoutParams(
                    scaleByScreenWidth(40), scaleByScreenWidth(40));
            p7.rightMargin = scaleByScreenWidth(54);

            commentButton = new ImageView(context);
            commentButton.setImageResource(R.drawable.all_comment_icon_selector);
            commentButton.setOnClickListener(clickListener);
            likeFrame.addView(commentButton, p7);

            LinearLayout.LayoutParams p7_ = new LinearLayout.LayoutParams(
                    scaleByScreenWidth(40), scaleByScreenWidth(40));
            p7_.rightMargin = scaleByScreenWidth(6);
            likeButton = new ImageView(context);
            likeButton.setImageResource(R.drawable.zan_mini_dark_selector);
            likeButton.setOnClickListener(clickListener);
            likeFrame.addView(likeButton, p7_);

            LinearLayout.LayoutParams lxx = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // likeCountView is declared at the end of the class and created here.
            likeCountView = new TextView(context);
            likeCountView.setTextColor(0xff666666);
            likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            likeFrame.addView(likeCountView, lxx);

            RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p8.setMargins(scaleByScreenWidth(115), 0, scaleByScreenWidth(30), scaleByScreenWidth(0));
            p8.addRule(RelativeLayout.BELOW, userContainer.getId());
            p8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentView = new TextView(context);
            contentView.setTextColor(0xFF515151);
            contentView.setId(R.id.circle_replay_topic_tv_content);
            contentView.setLineSpacing(scaleByScreenWidth(10), 1);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            main.addView(contentView, p8);

            RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p9.addRule(RelativeLayout.BELOW, contentView.getId());
            p9.setMargins(scaleByScreenWidth(116), scaleByScreenWidth(22), scaleByScreenWidth(20), 6);
            imagesView = new MultiImageView(getContext());
            imagesView.setId(R.id.circle_replay_topic_webview);
            main.addView(imagesView, p9);


            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, scaleByScreenWidth(1));
            lineParams.leftMargin = scaleByScreenWidth(115);
            lineParams.rightMargin = scaleByScreenWidth(28);
            lineParams.topMargin = scaleByScreenWidth(34);
            lineParams.bottomMargin = scaleByScreenWidth(22);
            lineParams.addRule(RelativeLayout.BELOW, imagesView.getId());
            dividerLine = new View(context);
            dividerLine.setId(R.id.circle_replay_topic_line);
            dividerLine.setBackgroundColor(0xFFEFEFEF);
            // Starts hidden; bind sets its visibility from the comment count.
            dividerLine.setVisibility(View.INVISIBLE);
            main.addView(dividerLine, lineParams);


            RelativeLayout.LayoutParams pp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pp1.addRule(RelativeLayout.BELOW, dividerLine.getId());
            // This margin comes from dpToPx, not scaleByScreenWidth like the sizes above.
            pp1.leftMargin = CommonUtils.dpToPx(95);
            // Inflated with a null root, so the layout root's own layout parameters are not
            // applied and pp1 alone positions the block.
            commentList = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.thread_main_detailinfo_comment_layout,null);
            main.addView(commentList, pp1);
            gotoCommentView = (TextView) commentList.findViewById(R.id.goto_comment);
            commentListView = (CommentListView) commentList.findViewById(R.id.commentList);
            commentListView.setReplyTextColor(context.getResources().getColor(R.color.comment_replay_text));
            // A tap on a nested comment goes to postReply only if the comment permission holds.
            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleCmtInfo cmtInfo) {
                    if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        postReply(cmtInfo);
                    }
                }
            });

            gotoCommentView.setOnClickListener(clickListener);
        }

        /**
         * One listener shared by the avatar, comment button, like button and view-all link; it
         * dispatches by comparing the clicked view with each field.
         */
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views record a stat event, hide the keyboard and, with the comment
                // permission, hand the bound reply to the adapter's replyClickListener, read at
                // click time.
                if (v == gotoCommentView || v == commentButton) {
                    //查看所有评论
                    StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击查看全部评论);
                    CommonUtils.hideKeyboardFromContext(getContext());
                    if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论)) {
                        if (null != replyClickListener && replyInfo != null) {
                            replyClickListener.onReplyClick(replyInfo);
                        }
                    }
                } else if (v == avatarView) {
                    if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像)) {
                        if (replyInfo != null) {
                            StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击评论用户头像_昵称);//点击评论用户头像/昵称
                            openProfile(replyInfo.user_info.user_id);
                        }

                    }
                } else if (v == likeButton && canLiked) {
                    if (!liked) {
                        if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            // Order matters: canLiked is cleared and the count moved before the
                            // request starts, so the change shows at once and a second tap cannot
                            // send a second request. Example: 5 likes, not liked, a tap shows 6
                            // and the filled icon while liked stays false.
                            canLiked = false;
                            updateLikeState(true);
                            requestLike(replyInfo.thread_id);
                            // Grows the button to 1.2 times about its center over 300 ms; one
                            // reverse repeat shrinks it back, 600 ms in all.
                            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f,
                                    1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(300);
                            animation.setRepeatCount(1);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new LinearInterpolator());
                            likeButton.startAnimation(animation);
                        }
                    } else {
                        if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点赞)) {
                            // Same flow in reverse: 6 likes shows 5 and the dark icon until the
                            // server answers.
                            canLiked = false;
                            updateLikeState(false);
                            requestCancelLike(replyInfo.thread_id);
                            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f,
                                    1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(300);
                            animation.setRepeatCount(1);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new LinearInterpolator());
                            likeButton.startAnimation(animation);
                        }
                    }
                }
            }
        };

        /**
         * Hides the keyboard and, if the avatar permission holds, records an analytics event
         * carrying the user id.
         */
        private void openProfile(String userId) {
            CommonUtils.hideKeyboardFromContext(getContext());
            if (PermissionChecker.hasPermission(getContext(),R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像)) {
                HashMap<String, Object> statData_165 = new HashMap<>();
                statData_165.put("user_id", userId);
                AnalyticsTracker.trackEvent(getContext(), "1280175", statData_165);
            }
        }


        /**
         * Moves the displayed count by one and swaps the icon; liked and the model are left alone.
         * On unlike, a count at or below 0 hides the number and writes "0" as its text, while the
         * field keeps the decremented value. Example: 1 unliked becomes 0, hidden.
         */
        public void updateLikeState(boolean like) {
            if (like) {
                likeCount++;
                likeCountView.setText("" + likeCount);
                likeCountView.setVisibility(View.VISIBLE);
                likeButton.setImageResource(R.drawable.zan_mini_icon);
            } else {
                --likeCount;
                if (likeCount > 0) {
                    likeCountView.setText("" + likeCount);
                    likeCountView.setVisibility(View.VISIBLE);
                } else {
                    likeCountView.setText("" + "0");
                    likeCountView.setVisibility(View.INVISIBLE);
                }

                likeButton.setImageResource(R.drawable.zan_mini_dark_selector);
            }
        }

        public void bind(ThreadReplyInfo info, int position) {
            // Returns for null or for the very reply already bound, keeping that row's views and
            // any like in flight; otherwise each view below is reset, since rows are recycled.
            if (info == null || replyInfo == info) {
                Log.i("xyztag","info == listInfo return");
                return;
            }
            replyInfo = info;
            loadAvatar(avatarView, info.user_info.avatar);
            nameView.setText(info.user_info.nickname);
            contentView.setVisibility(View.GONE);
            // Content shows only if text remains after trimming, so whitespace-only text leaves it
            // GONE; 32 is passed through to applyEmojiSpans.
            if (!TextUtils.isEmpty(info.content_text) && !TextUtils.isEmpty(info.content_text.trim())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(new SmileyParser(context).applyEmojiSpans(info.content_text, 32));
            }

            // is_like of 1 means liked; any other value counts as not liked.
            if (info.actions.is_like == 1) {
                liked = true;
                likeButton.setImageResource(R.drawable.zan_mini_icon);
            } else {
                liked = false;
                likeButton.setImageResource(R.drawable.zan_mini_dark_selector);
            }

            // A blank like_count counts as 0; otherwise it is trimmed and parsed, and non-numeric
            // text makes parseInt throw. Example: " 12 " gives 12, shown; "0" keeps the number
            // invisible.
            int likeCount = 0;
            String str = info.like_count;
            if (!TextUtils.isEmpty(str)) {
                likeCount = Integer.parseInt(str.trim());
            }
            // Stored so later taps move up or down from the server's count.
            this.likeCount = likeCount;
            if (likeCount > 0) {
                likeCountView.setText("" + this.likeCount);
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setText("" + "0");
                likeCountView.setVisibility(View.INVISIBLE);
            }

            // post_count must be a decimal string, as parseInt throws on null or other text; a
            // positive count is written into the link text, while the link's visibility is decided
            // further down.
            if (Integer.parseInt(info.post_count) > 0) {
                gotoCommentView.setText("查看所有" + info.post_count + "条评论");
            }

            // The like count parsed above is reused and post_count is parsed again. The divider
            // depends only on the comment count.
            updateLineVisibility(likeCount, Integer.parseInt(info.post_count));

            // Any sex value other than the male literal, empty included, gets the female icon; a
            // null value throws.
            if (info.user_info.sex.equals("男")) {
                genderView.setImageResource(R.drawable.user_male_icon);
            } else {
                genderView.setImageResource(R.drawable.user_female_icon);
            }


            timeView.setText(info.add_time);

            // Hidden first and shown only when reply_list.data is non-empty, which requires data
            // to be non-null whenever reply_list is; the comment view gets its own copy of the
            // list.
            commentList.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
            if(info.reply_list != null && info.reply_list.data.size() >0){
                commentList.setVisibility(View.VISIBLE);
                commentListView.setVisibility(View.VISIBLE);
                commentListView.setDatas(new ArrayList<>(info.reply_list.data));
            }

            // The view-all link depends only on reply_list.more being 1, not on post_count.
            if(info.reply_list != null && info.reply_list.more == 1){
                gotoCommentView.setVisibility(View.VISIBLE);
            }else{
                gotoCommentView.setVisibility(View.GONE);
            }

            // Only 0 and 1 change the badge; any other value keeps the visibility the recycled row
            // already had.
            int kolFlag = info.user_info.user_idents.kol;
            if (kolFlag == 0) {
                kolBadge.setVisibility(View.INVISIBLE);
            } else if (kolFlag == 1) {
                kolBadge.setVisibility(View.VISIBLE);
            }
            // Cleared on every bind and shown only when img is non-empty.
            imagesView.removeAllViews();
            imagesView.setVisibility(GONE);
            if (info.img != null &&
                    info.img.size() > 0) {
                imagesView.setVisibility(VISIBLE);
                List<String> imgList = new ArrayList<>();
                // One image with first_img present uses its l640 URL and, when both sides are
                // positive, its stated size, so 640 by 480 passes those two numbers; otherwise
                // each img source URL is listed and sizing is left to wrap content.
                if("1".equals(info.img_count) && info.first_img != null){
                    imgList.add(info.first_img.l640);
                    if(info.first_img.width > 0 && info.first_img.height > 0){
                        imagesView.setImageSize(info.first_img.width,info.first_img.height);
                    }else {
                        imagesView.setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }else{
                    imagesView.setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < info.img.size(); i++) {
                        imgList.add(info.img.get(i).source);
                    }
                }

                imagesView.setList(imgList);
                // The image browser always receives every img source URL, opened at the tapped
                // index, even when the grid showed first_img's l640 URL.
                imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(MultiImageView view, ImageView imageView,int index) {
                        CommonUtils.hideKeyboardFromContext(getContext());
                        if (info.img != null &&
                                info.img.size() > 0) {
                            String[] imgArr = new String[info.img.size()];
                            for (int i = 0; i < info.img.size(); i++) {
                                imgArr[i] = info.img.get(i).source;
                            }
                            CommonUtils.openImageBrowser(getContext(), imgArr, index, true);
                        }
                    }
                });
            }
        }


        /**
         * Clears the old bitmap and sets the placeholder background first, so a recycled row stops
         * showing the previous avatar while loading. Glide loads a 200 by 200 bitmap, which is
         * rounded by ShareCardRenderer.toRoundedSquare and set over the placeholder background.
         */
        private void loadAvatar(final ImageView imageView, String url) {
            imageView.setImageBitmap(null);
            final int defaultId = R.drawable.notice_user_img_bg;
            imageView.setBackgroundResource(defaultId);
            if (!TextUtils.isEmpty(url)) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(url)
                        .override(200, 200)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    Bitmap rounded = ShareCardRenderer.toRoundedSquare(resource);
                                    imageView.setImageBitmap(rounded);
                                }
                            }
                        });
            } else {
                imageView.setBackgroundResource(defaultId);
            }
        }

        /**
         * Captures the bound reply before starting, so applyLikeResult can tell whether the row
         * was rebound meanwhile. The body holds only thread_id; the API call runs on a new thread
         * and its answer is posted to the adapter's handler, with a null model, data or status
         * turned into code -1 and a fixed failure message.
         */
        private void requestLike(final String threadId) {
            final ThreadReplyInfo target = replyInfo;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject requestObj = new JSONObject();
                    try {
                        requestObj.put("thread_id", threadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //如果没有点赞，需要调用点赞
                    final BaseModel model = ThreadLikeApi.incrThreadLike(getContext(), requestObj);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                applyLikeResult(target, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), true);
                            } else {
                                applyLikeResult(target, -1, "点赞失败", true);
                            }
                        }
                    });

                }
            }).start();

        }

        /**
         * Mirrors requestLike with decrThreadLike, passing incr false so a failure restores the
         * liked display.
         */
        private void requestCancelLike(final String threadId) {
            final ThreadReplyInfo target = replyInfo;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject requestObj = new JSONObject();
                    try {
                        requestObj.put("thread_id", threadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //已点赞，需要调用取消点赞
                    final BaseModel model = ThreadLikeApi.decrThreadLike(getContext(), requestObj);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (model != null && model.getData() != null && model.getData().getStatus() != null) {
                                applyLikeResult(target, model.getData().getStatus().getCode(), model.getData().getStatus().getMsg(), false);
                            } else {
                                applyLikeResult(target, -1, "取消点赞失败", false);
                            }
                        }
                    });

                }
            }).start();

        }

        /**
         * Handles a result for the reply still bound. Code 0 is success: is_like, like_count and
         * liked take the new state, with the displayed likeCount copied into the model. Any other
         * code shows msg and undoes the early step with the opposite updateLikeState. Example: a
         * like from 5 showed 6; failure calls updateLikeState(false) and shows 5 again.
         */
        private void handleLikeResult(final int code, String msg, final boolean incr) {
            canLiked = true;
            if (code == 0) {
                //操作成功
                replyInfo.actions.is_like = incr ? 1 : 0;
                replyInfo.like_count = "" + likeCount;
                liked = incr;
            }else {
                DialogUtils.showTipsWithType(getContext(), msg, 0, 0);
                updateLikeState(!incr);
            }
        }

        /**
         * When the row was rebound, the result goes only to the old reply object and these views
         * stay untouched: on success is_like is set and like_count moves by one from its stored
         * text, so "7" becomes "8" for a like. canLiked is reset either way, re-enabling the like
         * button for whatever reply is now bound.
         */
        private void applyLikeResult(ThreadReplyInfo target, int code, String msg, boolean incr) {
            if (target == replyInfo) {
                handleLikeResult(code, msg, incr);
                return;
            }
            canLiked = true;
            if (code == 0) {
                target.actions.is_like = incr ? 1 : 0;
                int count = TextUtils.isEmpty(target.like_count) ? 0 : Integer.parseInt(target.like_count.trim());
                target.like_count = "" + (incr ? count + 1 : count - 1);
            } else {
                DialogUtils.showTipsWithType(getContext(), msg, 0, 0);
            }
        }

        /**
         * Builds a ThreadReplyInfo for the tapped comment from this row's thread id, the comment's
         * art_id as post_id, quan_id "0" and the comment author's id and nickname, then records an
         * analytics event with the thread id; a null comment does nothing, and replyInfo must
         * already be bound.
         */
        private void postReply(ArticleCmtInfo info) {

            if (info != null) {
                ThreadReplyInfo infos = new ThreadReplyInfo();
                infos.thread_id = replyInfo.thread_id;
                infos.post_id = info.art_id;
                infos.quan_id = "0";
                if (infos.user_info == null) {
                    infos.user_info = new UserInfo();
                }
                infos.user_info.user_id = info.user_id;
                infos.user_info.nickname = info.nickname;
                //带统计
                HashMap<String, Object> hashMap_replay = new HashMap<>();
                hashMap_replay.put("thread_id", infos.thread_id);
                AnalyticsTracker.trackEvent(getContext(), "1280113", hashMap_replay);
            }
        }

        /**
         * Called from getView whenever the adapter holds a listener; read only when a long press
         * fires.
         */
        public void setOnContentLongClickListener(OnContentLongClickListener listener) {
            this.longClickListener = listener;
        }

        /**
         * Shows likeCount; it is invisible whenever the count is 0 or less.
         */
        TextView likeCountView;
    }


}
