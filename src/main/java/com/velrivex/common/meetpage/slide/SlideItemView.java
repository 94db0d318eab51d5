/*
 * Shows one article as a page in a slide feed: author avatar with a follow button, like, comment
 * and share buttons with counts, topic tags, a marquee text, a template button, and an image or
 * video that subclasses fill in. setData binds an ArticleDetailInfo into the inflated layout and
 * then hands the media part to setVideoOrImageData. Touches go through a GestureDetector, so a
 * confirmed single tap opens the detail through openDetail and a double tap likes. Like, unlike
 * and follow requests run through ApiClient on the io scheduler, with results handled on the main
 * thread, where they update articleInfo in place and refresh the views. Each request's Disposable
 * is kept so that resetState can cancel pending work, and the ready flag allows only one like or
 * unlike at a time.
 */
package com.velrivex.common.meetpage.slide;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import account.AppInitializer;
import account.PermissionChecker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api2.ApiClient;
import app.api2.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.ctrls.ClickScaleListener;
import com.velrivex.ctrls.MarqueeText;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.listvideocontrol.ListVideoViewAli;
import com.velrivex.framework.EventId;

import event.EventMessage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import listener.DrawableReceiver;

import org.json.JSONException;
import org.json.JSONObject;



import app.util2.CommonUtils;
import app.util2.DialogUtils;

/**
 * Subclasses fill contentImage, videoView and imageTagIcon, which inflateViews looks up but never
 * binds, and they decide what a single tap opens.
 */
public abstract class SlideItemView extends RelativeLayout {
    protected ResizableImageView contentImage;
    /**
     * The context given at construction, used for statistics, permission checks, tips and Glide
     * loads.
     */
    private Context hostContext;
    /**
     * The article on show, null until setData gets a non-null value; click handlers and request
     * callbacks read it and change its follow_state, is_like and like_count in place.
     */
    private ArticleDetailInfo articleInfo;

    //标记点赞操作是否可再次触发
    private boolean ready = true;


    protected ImageView defaultIcon;

    private LinearLayout floatLeftLayout;
    private LinearLayout bottomFloatLayout;
    private ImageView avatar;
    private LottieAnimationView avatarAddIcon;
    private RelativeLayout avatarLayout;
    private LottieAnimationView likeIcon;
    private ImageView cmtIcon;
    private ImageView shareIcon;
    private TextView likeCount;
    private TextView cmtCount;
    private TopicContainerView tagContainer;
    private TextView visitCount;
    private MarqueeText contentText;
    private RelativeLayout contentContainer;
    private ImageView template;
    private TextView templateText;

    //取消点赞的动画
    private ScaleAnimation scaleAnimation;


    /**
     * The receiver of outward events; it may be null, and each call site checks it first.
     */
    private DrawableReceiver itemClickListener;

    public SlideItemView(Context context) {
        this(context, null);
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, so init runs exactly once for every instance.
     */
    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0x1f1317);
        // The touch listener may return false for ACTION_DOWN; being clickable lets the view
        // consume the down itself, so the rest of the gesture still reaches the listener and the
        // gesture detector.
        setClickable(true);
        hostContext = context;
        // inflateViews must come first, because bindListeners dereferences the views and the
        // gestureDetector that it assigns.
        inflateViews(context);
        bindListeners(context);
        // Collects the Disposable of each like, unlike and follow request so that resetState can
        // cancel pending ones.
        disposables = new ArrayList<>();

    }


    private void bindListeners(Context context) {

        // Forwards every touch event to gestureDetector, which reports single and double taps to
        // SlideGestureListener.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The statistic is recorded before the permission check, so denied taps are still counted;
        // the remaining logic and the ready gate live in triggerLike.
        likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(hostContext, R.string.滑一滑_滑一滑页面_点赞);
                if( !PermissionChecker.hasPermission(hostContext,R.integer.遇见页_用户秀_点赞))
                    return;

                triggerLike();
            }
        });

        // Passes articleInfo as it is, which is still null if setData has not yet succeeded.
        cmtIcon.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                StatAgent.onEventResId(hostContext,R.string.滑一滑_滑一滑页面_点击评论);
                if (itemClickListener != null) {
                    itemClickListener.onCommentClick(articleInfo);
                }
            }
        });

        shareIcon.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                // Share needs a bound article, its share_info_web and a listener; without them the
                // tap does nothing.
                if (articleInfo != null
                       &&articleInfo.share_info_web != null &&itemClickListener!=null)
                    itemClickListener.onShareClick(articleInfo.share_info_web,articleInfo.art_id,articleInfo.user_id,articleInfo.type);

            }
        });

        template.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(articleInfo!=null&&itemClickListener!=null)
                    itemClickListener.onTemplateClick(articleInfo.template);
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the like button, the permission is checked before the statistic, so
                // denied avatar taps are not counted.
                if( !PermissionChecker.hasPermission(hostContext,R.integer.遇见页_用户秀_点击发布人的头像))
                    return;
                StatAgent.onEventResId(hostContext,R.string.滑一滑_滑一滑页面_点击头像);
                if (itemClickListener != null)
                    itemClickListener.onUserClick(articleInfo.user_id);
            }
        });

        avatarAddIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !PermissionChecker.hasPermission(hostContext,R.integer.遇见页_用户秀_点击发布人的头像))
                    return;

                // Following is offered only for the states "none" and "fans"; any other state,
                // such as "follow" or "both", ignores the tap, and a user_id of "0" never starts a
                // request.
                if ("none".equals(articleInfo.follow_state)
                        || "fans".equals(articleInfo.follow_state)) {
                    if ("0".equals(articleInfo.user_id)) {
                        //userid为0时不发起关注
                        return;
                    }
                    followUser(articleInfo.user_id);
                }
            }
        });
    }

    private void inflateViews(Context context) {
        // Inflated without a parent, so the layout's own root parameters are replaced by the
        // MATCH_PARENT, centered ones below.
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.slidepage_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        layoutParams.addRule(CENTER_IN_PARENT);
        addView(contentView, layoutParams);

        contentContainer = contentView.findViewById(R.id.slide_item_content_container);

        defaultIcon = contentView.findViewById(R.id.slide_item_default_icon);
        floatLeftLayout = contentView.findViewById(R.id.slide_item_float_left_layout);
        bottomFloatLayout = contentView.findViewById(R.id.slide_item_bottom_float_layout);
        avatar = contentView.findViewById(R.id.slide_item_avatar);
        likeIcon = contentView.findViewById(R.id.slide_item_like_icon);
        cmtIcon = contentView.findViewById(R.id.slide_item_cmt_icon);

        shareIcon = contentView.findViewById(R.id.slide_item_share_icon);
        likeCount = contentView.findViewById(R.id.slide_item_like_count);
        cmtCount = contentView.findViewById(R.id.slide_item_cmt_count);
        tagContainer = contentView.findViewById(R.id.slide_item_tag_container);
        tagContainer.setStyle(R.drawable.slidepage_topic_icon,R.drawable.slidepage_topic_bgk);
        visitCount = contentView.findViewById(R.id.slide_item_visit_count);

        template = contentView.findViewById(R.id.slide_item_template);
        templateText = contentView.findViewById(R.id.slide_item_template_text);


        avatarAddIcon = contentView.findViewById(R.id.slide_icon_avatar_add_icon);
        // This Lottie animation plays when a follow succeeds; updateFollowState reloads it and
        // rewinds it to frame 0 before showing the icon again.
        avatarAddIcon.setAnimation(R.raw.data_gzbt);

        avatarLayout = contentView.findViewById(R.id.slide_item_avatar_layout);

        contentText = contentView.findViewById(R.id.slide_item_content);
        imageTagIcon = contentView.findViewById(R.id.slide_item_image_tag_icon);
        contentImage = contentView.findViewById(R.id.slide_item_content_image);
        videoView = contentView.findViewById(R.id.slide_item_content_video);

        // SimpleOnGestureListener also implements the double-tap callbacks, so this detector
        // delivers onDoubleTap and onSingleTapConfirmed.
        gestureDetector = new GestureDetector(hostContext, new SlideGestureListener());
    }

    private List<Disposable> disposables;

    protected volatile static boolean sInitialized;
    protected ListVideoViewAli videoView;
    protected ImageView imageTagIcon;

    /**
     * Called last in setData, after every shared view is bound, with the same non-null article.
     */
    protected abstract void setVideoOrImageData(ArticleDetailInfo info);

    private GestureDetector gestureDetector;


    //停止模板按钮动画并移除监听
    private void cancelAnimatorSet() {
        // Cancelling stops the whole set, including the endlessly repeating pulse, which would
        // never end on its own; clearing the field lets a later start build a fresh set.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    /**
     * Restores the idle look at scale 1: the plain background and the icon tinted with
     * AppInitializer.primaryLevel, which undoes applyTemplateStyle. The copies given to template
     * come from newDrawable().mutate(), so later filter changes on them do not spread to other
     * drawables loaded from the same resource.
     */
    public void resetTemplateView() {
        if (template != null) {
            template.setScaleX(1f);
            template.setScaleY(1f);

            Drawable templateBtnBg = getResources().getDrawable(R.drawable.slidepage_template_btn_bg);
            templateBtnBg.clearColorFilter();

            Drawable templateIcon = getResources().getDrawable(R.drawable.slidepage_template_icon);
            templateIcon.clearColorFilter();
            templateIcon.setColorFilter(AppInitializer.primaryLevel, PorterDuff.Mode.SRC_IN);

            template.setBackground(null);
            template.setBackground(templateBtnBg.getConstantState().newDrawable().mutate());
            template.setImageDrawable(null);
            template.setImageDrawable(templateIcon.getConstantState().newDrawable().mutate());
        }
    }

    private AnimatorSet animatorSet;
    /**
     * Only runs while the button is visible, which setData arranges when template is non-empty.
     * After a 2000 ms delay the button shrinks to zero in 500 ms, takes the highlighted style,
     * grows back in 500 ms, and from about 3000 ms pulses 1.1, 1, 0.9, 1, 1.1 in 1500 ms cycles.
     */
    public void startTemplateAnimation() {
        if (template == null || template.getVisibility() != View.VISIBLE) {
            return;
        }
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(template, "scaleX", 1f, 0f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(template, "scaleY", 1f, 0f);
        scaleXIn.setDuration(500);
        scaleYIn.setDuration(500);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(template, "scaleX", 0f, 1f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(template, "scaleY", 0f, 1f);
        scaleXOut.setDuration(500);
        scaleYOut.setDuration(500);

        // The style is swapped while the button is at scale 0, so the change is never seen half
        // drawn.
        scaleXIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                applyTemplateStyle();
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(template, "scaleX", 1.1f,1f,0.9f,1f,1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(template, "scaleY", 1.1f,1f,0.9f,1f,1.1f);
        scaleX.setDuration(1500);
        scaleY.setDuration(1500);
        // Infinite repeats mean the set never finishes by itself; cancelAnimatorSet, which
        // resetState calls, is what stops it.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.play(scaleXIn).with(scaleYIn);
        animatorSet.play(scaleXOut).with(scaleYOut).after(scaleXIn);
        animatorSet.play(scaleX).with(scaleY).after(scaleXOut);
        animatorSet.setStartDelay(2000);
        animatorSet.start();

    }

    /**
     * The highlighted look is the reverse of the idle one: the background is tinted with
     * primaryLevel and the icon is drawn opaque white.
     */
    private void applyTemplateStyle() {
        if (template == null) {
            return;
        }
        Drawable templateBtnBg = getResources().getDrawable(R.drawable.slidepage_template_btn_bg);
        templateBtnBg.setColorFilter(AppInitializer.primaryLevel, PorterDuff.Mode.SRC_IN);

        Drawable templateIcon = getResources().getDrawable(R.drawable.slidepage_template_icon);
        templateIcon.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_IN);

        template.setBackground(null);
        template.setBackground(templateBtnBg);
        template.setImageDrawable(null);
        template.setImageDrawable(templateIcon);
    }




    /**
     * Sends {"friend_id": friendId}, encoded by ApiRequests. On success it posts CHANGE_FOLLOW on
     * EventBus with the id and "follow", marks the article as followed, plays the add-icon
     * animation and tells the listener. handleResult shows the server's dispMsg, or a generic
     * network tip when that is empty, and leaves follow_state unchanged.
     */
    private void followUser(final String friendId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("friend_id", friendId);
            ApiClient.getInstance().getApi().follow(ApiRequests.encodeRequest(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void handleSuccess(BaseModel<String> respModel) throws Exception {
                            EventBus.getDefault().post(
                                    new EventMessage(EventId.CHANGE_FOLLOW, friendId, "follow"));
                            articleInfo.follow_state = "follow";
                            // The icon is hidden only when the Lottie animation ends, so the user
                            // sees it play.
                            avatarAddIcon.addAnimatorListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    avatarAddIcon.setVisibility(View.INVISIBLE);
                                    super.onAnimationEnd(animation);
                                }
                            });
                            avatarAddIcon.playAnimation();
                            if(itemClickListener!=null)
                                itemClickListener.onFollowClick(articleInfo.user_id,articleInfo.follow_state);
                        }

                        @Override
                        protected void handleResult(String respModel, int resultCode, String dispMsg) {
                            if (TextUtils.isEmpty(dispMsg)) {
                                DialogUtils.showTips(hostContext,
                                        getContext().getResources().getString(R.string.network_error_and_check));
                            } else {
                                DialogUtils.showTips(hostContext,
                                        dispMsg);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * triggerLike calls this right after playLikeAnimation, so the animation runs while the
     * request is in flight. On success is_like becomes 1 and the count goes up by one, so "12"
     * becomes "13". An unparsable count, reported by parseInteger as Integer.MIN_VALUE, is left as
     * it is. refreshLikeCount then allows liking again.
     */
    private void likeArticle(String artId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            ApiClient.getInstance().getApi().like(ApiRequests.encodeRequest(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void handleSuccess(BaseModel<String> respModel) throws Exception {
                            articleInfo.actions.is_like = 1;
                            int num = CommonUtils.parseInteger(articleInfo.stats.like_count);
                            articleInfo.stats.like_count = num != Integer.MIN_VALUE
                                    ? String.valueOf(num + 1) : articleInfo.stats.like_count;
                            refreshLikeCount();
                        }

                        @Override
                        protected void handleResult(String respModel, int resultCode, String dispMsg) {
                            // Listeners are removed before cancelling so that the cancel callback
                            // does not set the selected icon; updateLikeState then redraws the
                            // icon from is_like, still 0, and clears the ready lock.
                            likeIcon.removeAllAnimatorListeners();
                            likeIcon.cancelAnimation();
                            updateLikeState();
                            if (TextUtils.isEmpty(dispMsg)) {
                                DialogUtils.showTips(hostContext,
                                        getContext().getResources().getString(R.string.network_error_and_check));
                            } else {
                                DialogUtils.showTips(hostContext,
                                        dispMsg);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshLikeCount() {
        ready = true;
        likeCount.setText(String.valueOf(articleInfo.stats.like_count));
    }

    /**
     * Only a like sends its request here; an unlike sends its request from playUnlikeAnimation
     * once the scale animation ends.
     */
    private void triggerLike(){

        if(articleInfo==null)
            return;

        //表示接口仍在回调中，防止动画重复执行
        if(!ready)
            return;

        // Cleared here and set back to true only by refreshLikeCount or resetState.
        // refreshLikeCount runs once a like or unlike is answered, or from setData. Until then,
        // taps on the like button and double taps on an unliked article are ignored.
        ready = false;

        if (articleInfo.actions.is_like == 0) {
            playLikeAnimation();
            likeArticle(articleInfo.art_id);
        } else {
            playUnlikeAnimation();
        }
    }

    /**
     * Also clears the ready lock through refreshLikeCount. An is_like of 1 shows the selected
     * icon, and any other value shows the normal one.
     */
    private void updateLikeState() {
        refreshLikeCount();
        if (articleInfo.actions.is_like == 1) {
            likeIcon.setImageResource(R.drawable.slidepage_like_select);
        } else {
            likeIcon.setImageResource(R.drawable.slidepage_like_normal);
        }
    }

    /**
     * Scales the icon from 1.0 to 1.2 around its center for 300 ms and reverses once, about 600 ms
     * in all, then sends the unlike request. The listener is attached after startAnimation but is
     * still in place when the animation ends. The padding goes back to 0, where a like sets it to
     * 1 dp.
     */
    private void playUnlikeAnimation() {
        likeIcon.clearAnimation();
        likeIcon.setImageResource(R.drawable.slidepage_like_normal);
        likeIcon.setPadding(0, CommonUtils.dpToPx(0), 0, 0);
        scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        likeIcon.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeIcon.setImageResource(R.drawable.slidepage_like_normal);
                likeIcon.clearAnimation();
                unlikeArticle(articleInfo.art_id);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * On success is_like becomes 0 and the count drops by one, so "13" becomes "12", and
     * updateLikeState shows the normal icon. In handleResult is_like is still 1, so
     * updateLikeState puts the selected icon back; both paths clear the ready lock.
     */
    private void unlikeArticle(String artId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            ApiClient.getInstance().getApi().unlike(ApiRequests.encodeRequest(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(0) {
                        @Override
                        protected void handleSuccess(BaseModel<String> respModel) throws Exception {
                            articleInfo.actions.is_like = 0;
                            int num = CommonUtils.parseInteger(articleInfo.stats.like_count);
                            articleInfo.stats.like_count = num != Integer.MIN_VALUE
                                    ? String.valueOf(num - 1) : articleInfo.stats.like_count;
                            updateLikeState();
                        }

                        @Override
                        protected void handleResult(String respModel, int resultCode, String dispMsg) {
                            updateLikeState();
                            if (TextUtils.isEmpty(dispMsg)) {
                                DialogUtils.showTips(hostContext,
                                        getContext().getResources().getString(R.string.network_error_and_check));
                            } else {
                                DialogUtils.showTips(hostContext,
                                        dispMsg);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only "follow" and "both" hide the icon, so any other value shows it, null included, whereas
     * setData shows it only for "none" and "fans". Showing it reloads the animation at frame 0,
     * ready to play again.
     */
    public void updateFollowState(String followState) {
        if ("follow".equals(followState) || "both".equals(followState)) {
            avatarAddIcon.setVisibility(View.INVISIBLE);
        } else {
            avatarAddIcon.clearAnimation();
            avatarAddIcon.setAnimation(R.raw.data_gzbt);
            avatarAddIcon.setProgress(0.0f);
            avatarAddIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setCmtCount(String count) {
        cmtCount.setText(count);
    }

    /**
     * A null article is ignored and the previous binding stays. stats and actions are dereferenced
     * without checks and must be set. updateLikeState also clears the ready lock, so rebinding
     * makes liking possible again.
     */
    public void setData(ArticleDetailInfo articleInfo) {
        if (articleInfo == null ) {
            return;
        }
        this.articleInfo = articleInfo;

        cmtCount.setText(String.valueOf(articleInfo.stats.cmt_count));

        updateLikeState();

        if ("none".equals(this.articleInfo.follow_state)
                || "fans".equals(this.articleInfo.follow_state)) {
            avatarAddIcon.setVisibility(View.VISIBLE);
        } else {
            avatarAddIcon.setVisibility(View.INVISIBLE);
        }

        // resetTemplateView runs on both branches to drop any highlight from earlier binding; the
        // pulse itself must be started separately with startTemplateAnimation.
        if(TextUtils.isEmpty(this.articleInfo.template)){
            template.setVisibility(GONE);
            templateText.setVisibility(GONE);
            resetTemplateView();
        }else{
            template.setVisibility(VISIBLE);
            templateText.setVisibility(VISIBLE);
            templateText.setText(this.articleInfo.botton_text);
            resetTemplateView();
        }

        visitCount.setText(this.articleInfo.stats.visit_count);

        if(!TextUtils.isEmpty(this.articleInfo.content)){
            contentText.setVisibility(VISIBLE);
            contentText.setText(this.articleInfo.content);
            // Focus is requested so that the marquee text can scroll.
            contentText.requestFocus();
        }else {
            contentText.setVisibility(GONE);
        }


        if(this.articleInfo.topic!=null&& this.articleInfo.topic.size()>0) {
            tagContainer.setVisibility(VISIBLE);
            tagContainer.setData(this.articleInfo.topic);
        }
        else
            tagContainer.setVisibility(GONE);

        // The MD5 of the avatar URL is stored as a view tag, so binding the same URL again skips
        // the reload. A failed load clears the tag so the next setData tries again. setResource
        // applies the image only while the tag still matches this call's article, which drops late
        // results after the view has been bound to another article.
        if (articleInfo.user_info != null && !TextUtils.isEmpty(articleInfo.user_info.avatar)) {
            String avatarTag = CommonUtils.md5(articleInfo.user_info.avatar);
            if (!avatarTag.equals(avatar.getTag(R.id.glide_img_id))) {
                avatar.setTag(R.id.glide_img_id, CommonUtils.md5(articleInfo.user_info.avatar));
                Glide.with(hostContext).load(articleInfo.user_info.avatar).placeholder(R.drawable.avatar_default)
                        .dontAnimate()
                        .into(new ImageViewTarget<Drawable>(avatar) {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                avatar.setTag(R.id.glide_img_id, null);
                            }

                            @Override
                            protected void setResource(Drawable resource) {
                                if (CommonUtils
                                        .md5(articleInfo.user_info.avatar)
                                        .equals(avatar.getTag(R.id.glide_img_id)))
                                    avatar.setImageDrawable(resource);
                            }
                        });
            }
        }
        // Media is bound last, after every shared view is set.
        setVideoOrImageData(articleInfo);

    }

    public void setItemClickListener(DrawableReceiver onItemClickListener) {
        itemClickListener = onItemClickListener;
    }



    /**
     * Ignores listeners set from outside; taps on this view are handled only by the gesture
     * detector.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

    }


    /**
     * Called only from a confirmed single tap, and only when the network is available and the
     * listener is non-null.
     */
    protected abstract void openDetail(DrawableReceiver itemClickListener);

    //恢复初始状态并取消未完成的请求
    protected void resetState() {
        // Disposing the pending requests means their callbacks no longer clear the ready lock, so
        // it is cleared here directly.
        ready = true;
        resetTemplateView();
        cancelAnimatorSet();
        if(disposables!=null&&disposables.size()>0){
            for(Disposable it:disposables){
                if (it != null && !it.isDisposed())
                    it.dispose();
            }
        }
    }

    /**
     * Both callbacks return false.
     */
    public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            StatAgent.onEventResId(hostContext, R.string.滑一滑_滑一滑页面_双击屏幕点赞);
            if( !PermissionChecker.hasPermission(hostContext,R.integer.遇见页_用户秀_点赞))
                return false;

            // On an unliked article a double tap goes through triggerLike, with its ready gate and
            // request. On a liked one it only replays the like animation, without a request or a
            // gate, so a double tap never unlikes.
            if (articleInfo.actions.is_like == 0)
                triggerLike();
            else {
                playLikeAnimation();
            }
            return false;
        }

        /**
         * The detector calls this only once the double-tap timeout has passed, so a double tap
         * does not also open the detail.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onItemClick is reported even when offline. The detail page opens only when the
            // network is available and a listener is set.
            if(itemClickListener!=null)
                itemClickListener.onItemClick();

            if(!CommonUtils.isNetworkAvailable(hostContext)) {
                DialogUtils.showTips(hostContext, contentText.getResources().getString(R.string.network_dead_try_again));
                return false;
            }
            if (itemClickListener != null)
                openDetail(itemClickListener);

            return false;
        }
    }


    /**
     * Runs for every like trigger, including double taps on an already liked article. The static
     * selected icon is set when the animation ends, is cancelled or is paused. onLikeAnimation is reported
     * each time.
     */
    private  void playLikeAnimation() {
        // Loads and rewinds the Lottie file on each call so the animation always starts from its
        // first frame. It sets 1 dp of top padding while the like shows, which playUnlikeAnimation
        // sets back to 0.
        likeIcon.setAnimation(R.raw.data_slide_zan);
        likeIcon.setProgress(0f);
        likeIcon.playAnimation();
        likeIcon.setPadding(0, CommonUtils.dpToPx(1), 0, 0);
        likeIcon.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                likeIcon.setImageResource(R.drawable.slidepage_like_select);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likeIcon.setImageResource(R.drawable.slidepage_like_select);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                likeIcon.setImageResource(R.drawable.slidepage_like_select);
            }
        });

        if(itemClickListener!=null)
            itemClickListener.onLikeAnimation();
    }

    private Handler handler = new Handler();
}
