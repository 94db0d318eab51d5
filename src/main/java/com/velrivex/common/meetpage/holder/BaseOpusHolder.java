/*
 * Fills the author header shared by the feed cards (avatar, nickname, KOL and VIP marks) and runs
 * the follow button. Subclasses call bindBaseInfo from their bind methods. It stores the author id
 * that the header clicks, the follow request, openUserPage and onArtClick all read. A follow tap
 * disables the button and plays a press animation that flips the label to followed halfway, then
 * asks FollowPresenter to follow. The presenter answers through the FollowView callbacks, which
 * either fade the button out and post the change on EventBus, or restore the button. onRecycle
 * detaches the presenter and drops pending handler work and the button's animation.
 */
package com.velrivex.common.meetpage.holder;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.framework.EventId;

import event.EventMessage;

import follow.FollowPresenter;
import follow.FollowView;

import com.velrivex.common.bean.news.FansBean;

import java.util.List;

import holder.DetailCallback;

import java.util.HashMap;

import stat.AnalyticsTracker;

import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.LinkRouter;

/**
 * 作品的基类viewHolder，用于绑定作品的公共信息
 * 处理头像，用户名，用户标识
 * 关注的逻辑以及监听
 */
public class BaseOpusHolder extends RecyclerView.ViewHolder implements FollowView {
    /**
     * Taken from the item view here. The subclasses replace it with the context given to their
     * constructors, set it to null in onRecycle and restore it at the start of bind.
     */
    protected Context context;
    /**
     * Set through setListener and may stay null, so the subclasses check it before each call.
     */
    protected DetailCallback listener;

    /**
     * Created and attached once, in the constructor. onRecycle detaches it.
     */
    protected FollowPresenter follower;
    /**
     * Author of the bound card, written by bindBaseInfo. The follow request, the own-page check
     * and the private-art check all use this value.
     */
    private String userId;
    /**
     * Handler() binds to the looper of the thread that builds the holder. This class only clears
     * it, in onRecycle.
     */
    protected Handler handler = new Handler();
    /**
     * One of the InfoType codes, given through setType. It is read at tap time and only chooses
     * which statistics event is reported; any other value reports none, but the tap still acts.
     */
    protected int type;
    protected RelativeLayout avatarLayout;
    protected RoundedImageView avatarView;
    /**
     * Hides the inherited ViewHolder.itemView field; the constructor gives both the same view.
     */
    protected View itemView;
    protected TextView nameView;
    protected ImageView kolIcon;
    protected ImageView vipIcon;
    protected TextView timeView;
    protected TextView sourceView;
    protected TextView secretView;
    protected RelativeLayout nameLayout;
    protected RelativeLayout followLayout;
    protected TextView followText;
    protected ImageView followIcon;
    /**
     * Shared by the avatar and name layouts. TYPE_METE_FOLLOW reports the follow-page event, and
     * the other five codes report the avatar-or-nickname event, before the author's page opens.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (type == InfoType.TYPE_METE_FOLLOW) {// 关注
                StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
            } else if (type == InfoType.TYPE_METE_ACTIVE) {//活动
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称);
            } else if (type == InfoType.TYPE_METE_CLICK) {// 点赞
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称);
            } else if (type == InfoType.TYPE_METE_GALLERY) {// 相册
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称);
            } else if (type == InfoType.TYPE_METE_ART) {//作品
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称);
            } else if (type == InfoType.TYPE_METE_SOFTWARE) {//软文
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击发布用户头像_昵称);
            }
            // Passes the field, so the page opened is always the one for the last bound author.
            openUserPage(userId);

        }
    };

    // 信息类型
    protected interface InfoType {
        int TYPE_METE_FOLLOW = 201;
        int TYPE_METE_ACTIVE = 204;
        int TYPE_METE_GALLERY = 202;
        int TYPE_METE_ART = 203;
        int TYPE_METE_SOFTWARE = 206;
        int TYPE_METE_CLICK = 205;
    }

    /**
     * The layout must contain every id looked up below; nameView and followLayout are used right
     * away, so a missing one throws in this constructor.
     */
    public BaseOpusHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.itemView = itemView;
        avatarLayout = itemView.findViewById(R.id.avatarLayout);
        nameLayout = itemView.findViewById(R.id.nameLayout);
        avatarView = itemView.findViewById(R.id.ivAvatar);
        nameView = itemView.findViewById(R.id.tvUserName);
        nameView.getPaint().setFakeBoldText(true);
        nameView.setMaxWidth(CommonUtils.scaleByScreenWidth(195));
        kolIcon = itemView.findViewById(R.id.ivKol);
        vipIcon = itemView.findViewById(R.id.ivVIPIcon);
        timeView = itemView.findViewById(R.id.tvTime);
        sourceView = itemView.findViewById(R.id.tvComeFrom);
        secretView = itemView.findViewById(R.id.tvSecret);
        followIcon = itemView.findViewById(R.id.ivFollowIcon);
        followText = itemView.findViewById(R.id.tvFollow);
        followLayout = itemView.findViewById(R.id.followLayout);
        // The follow button's size is set in code, not by the layout: 124 by 50, both passed
        // through scaleByScreenWidth so they scale by the same rule.
        ViewGroup.LayoutParams followLayoutParams = followLayout.getLayoutParams();
        followLayoutParams.width = CommonUtils.scaleByScreenWidth(124);
        followLayoutParams.height = CommonUtils.scaleByScreenWidth(50);
        followLayout.setLayoutParams(followLayoutParams);

        // Also run again by bindBaseInfo each time the button is shown.
        applyFollowTint();
        follower = new FollowPresenter(context);
        follower.attachView(this);

    }

    /**
     * Does nothing when the theme color is 0. Otherwise it colors the text, tints the icon, and
     * clears the background tint before applying the new one.
     */
    private void applyFollowTint() {
        if(CommonUtils.getThemeColor()!=0){
            followText.setTextColor(CommonUtils.getThemeColor());
            CommonUtils.applyThemeTint(context,followIcon);
            CommonUtils.clearBackgroundTint(followLayout);
            CommonUtils.tintBackground(followLayout);
        }
    }

    /**
     * Subclasses override this and must call super, which detaches the presenter so its answers
     * stop reaching this holder.
     */
    @CallSuper
    public void onRecycle() {
        follower.detachView();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (followLayout != null) {
            // Stops a press or fade animation so it does not carry over to the next card bound to
            // this holder.
            followLayout.clearAnimation();
        }
    }

    /**
     * Empty hooks that changeLikeLayout calls; a subclass overrides them to keep or undo a like
     * shown on its card.
     */
    public void onLikeConfirmed() {

    }

    public void onLikeRefused() {

    }

    public void onUnlikeConfirmed() {

    }

    public void onUnlikeRefused() {
    }

    /**
     * 绑定基本信息
     * @param user_info
     * @param follow_type
     */
    protected void bindBaseInfo(UserInfo user_info, String follow_type) {
        if (user_info == null) {
            return;
        }
        // Stored before the listeners are bound, so every tap after this bind uses this author.
        userId = user_info.user_id;
        if (context != null) {
            // Skipped when context is null; the subclasses restore it before calling this method.
            Glide.with(context).asBitmap().load(user_info.avatar).into(avatarView);
        }
        nameView.setText(user_info.nickname);

        // The KOL mark needs user_idents to be present and kol to equal 1; VIP needs is_vip to
        // equal 1. Any other value hides the mark.
        if (user_info.user_idents != null && user_info.user_idents.kol == 1) {
            kolIcon.setVisibility(View.VISIBLE);
        } else {
            kolIcon.setVisibility(View.GONE);
        }
        vipIcon.setVisibility(user_info.is_vip == 1 ? View.VISIBLE : View.GONE);

        // "both" and "follow" count as followed and hide the button. Any other state, including
        // null, shows it again with the unfollowed label, which undoes a fade-out or a followed
        // label left from an earlier card.
        if ("both".equals(follow_type) || "follow".equals(follow_type)) {// 已关注
            followLayout.setVisibility(View.GONE);
        } else {//未关注
            followText.setText(R.string.follow);
            followIcon.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            applyFollowTint();
        }

        // Runs on every bind. setOnClickListener replaces the previous listeners, so they do not
        // pile up.
        bindClickListeners();
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        avatarLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP icon opens the VIP page only when AppInitializer.appType equals 2;
                // otherwise the tap does nothing.
                if (AppInitializer.appType == 2)
                    LinkRouter.getInstance().openUrl(context, "example://action_vipPage");
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the tap ends here, with no event, no animation and no
                // request.
                if (!PermissionChecker.hasPermission(context, R.integer.被别人访问的主页_关注)) {
                    return;
                }
                // All six codes report the same follow event; an unknown type reports nothing.
                if (type == InfoType.TYPE_METE_FOLLOW) {// 关注
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                } else if (type == InfoType.TYPE_METE_GALLERY) {// 相册
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                } else if (type == InfoType.TYPE_METE_ACTIVE) {//活动
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                } else if (type == InfoType.TYPE_METE_ART) {//作品
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                } else if (type == InfoType.TYPE_METE_SOFTWARE) {// 软文
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                } else if (type == InfoType.TYPE_METE_CLICK) {//点赞
                    StatAgent.onEventResId(context, R.string.秀_发布页面_点击关注);
                }
                // Blocks repeat taps until the presenter answers; onFollowSuccess or
                // resetFollowState turns the button back on.
                followLayout.setEnabled(false);
                // Shrinks to 90% around the center in 150 ms, then one reverse repeat grows it
                // back, for 300 ms in all.
                Animation animationSet = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationSet.setDuration(150);
                animationSet.setFillAfter(true);
                animationSet.setRepeatCount(1);
                animationSet.setRepeatMode(Animation.REVERSE);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // With a repeat count of 1, this runs once, at the smallest point. It
                        // shows the followed label before the server answers, and resetFollowState
                        // restores the label if the request fails.
                        updateFollowView(true);
                    }
                });
                followLayout.startAnimation(animationSet);
                follower.follow(userId);
            }
        });
    }

    /** FollowPresenter's answer: "follow" once the author is followed, "none" once not. */
    @Override
    public void changeFollowSuccessLayout(String friendId, String type) {
        // Any type other than "follow", null included, restores the unfollowed button.
        if ("follow".equals(type)) {
            onFollowSuccess(friendId);
        } else {
            resetFollowState();
        }
    }

    /** FollowPresenter's answer to a like or unlike: the card keeps it, or takes it back when the server did not. */
    @Override
    public void changeLikeLayout(boolean like, boolean done) {
        if (like) {
            // For example, like=true with done=false calls onLikeRefused.
            if (done) onLikeConfirmed(); else onLikeRefused();
        } else {
            if (done) onUnlikeConfirmed(); else onUnlikeRefused();
        }
    }

    /**
     * Fan lists are not shown on these cards.
     */
    @Override
    public void showFansLayout(List<FansBean> result) {
    }

    /**
     * 关注成功的回调
     * @param userId
     */
    public void onFollowSuccess(String userId) {
        // Posts this card's userId, not the friendId argument, with "follow" under CHANGE_FOLLOW
        // on the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, this.userId, "follow"));

        followLayout.setEnabled(true);
        // Fades from fully opaque to transparent over 800 ms; fillAfter keeps the button invisible
        // until it is hidden at the end.
        AlphaAnimation animationSet = new AlphaAnimation(1.0f, 0.0f);
        animationSet.setDuration(800);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed from the layout once the fade ends; bindBaseInfo makes it visible again
                // for an author who is not followed.
                followLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        followLayout.startAnimation(animationSet);
    }

    @Override
    public void showToast(String error) {
        // The duration argument 0 is passed unchanged to DialogUtils.
        DialogUtils.showTipsForDuration(context,error,0);
    }

    public void resetFollowState() {
        // Cancels a press animation that may still be running, so its repeat callback cannot
        // switch the label back to followed after this reset.
        if(followLayout.getAnimation()!=null)
            followLayout.getAnimation().cancel();
        followLayout.setEnabled(true);
        updateFollowView(false);
    }

    /**
     * 更新关注view
     * @param isFollow
     */
    private void updateFollowView(boolean isFollow) {
        if (followLayout != null && followText != null && followIcon != null) {
            // A hidden button is left as it is, so no label changes on a card whose button is
            // already gone.
            if (followLayout.getVisibility() == View.VISIBLE) {
                if (isFollow) {//已关注
                    followIcon.setVisibility(View.GONE);
                    followText.setText(context.getResources().getString(R.string.followed));
                } else {
                    followIcon.setVisibility(View.VISIBLE);
                    followText.setText(context.getResources().getString(R.string.follow));
                }
            }
        }
    }

    /**
     * 打开帖子详情
     * @param threadId
     */
    protected void openThread(String threadId) {
        // Opens the post page through AnalyticsTracker, with thread_id as the only parameter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("thread_id", threadId);
        AnalyticsTracker.openPage(context, "1280105", params);
    }

    /**
     * 点击用户详情
     * @param userId
     */
    protected void openUserPage(String userId) {
        // Compares the signed-in user with the field this.userId, not the argument. A tap on your
        // own card returns to the main page at index 4; any other author's page opens with the
        // argument as user_id.
        if(UserStore.getUserId(context).equals(this.userId)){
            ActivityStack.returnToMainPage(4);
        }else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", userId);
            AnalyticsTracker.openPage(context, "1280175", params);
        }
    }

    /**
     * 点击作品
     *
     * @param artId      作品id
     * @param visibility 作品可视化类型，1：仅自己可见
     */
    protected void onArtClick(String artId, int visibility) {
        // Visibility 1 means only the author may see the art. Anyone else gets the private tip,
        // while the author, or any other visibility value, opens the art page.
        if (visibility == 1 && !UserStore.getUserId(context).equals(userId)) {
            DialogUtils.showTipsForDuration(context, context.getString(R.string.ta_private_tips), 0);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("art_id", artId);
            AnalyticsTracker.openPage(context, "1280073", params);
        }
    }

    protected void onArtClickWithKeyboard(String artId, int visibility, boolean show) {
        if (visibility == 1 && !UserStore.getUserId(context).equals(userId)) {
            DialogUtils.showTipsForDuration(context, context.getString(R.string.ta_private_tips), 0);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("art_id", artId);
            // Same check as onArtClick; the extra flag is passed to the art page under
            // IS_OPEN_KEY_BOARD_KEY.
            params.put("IS_OPEN_KEY_BOARD_KEY", show);
            AnalyticsTracker.openPage(context, "1280073", params);
        }
    }

    /**
     * 打开活动页
     *
     * @param topicId      活动id
     * @param isFromExtend
     */
    protected void openExercise(String topicId, boolean isFromExtend) {
        // Starts the activity screen directly, without a permission check or a statistics event.
        ExerciseActivity.start(context, topicId, isFromExtend);
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }
}
