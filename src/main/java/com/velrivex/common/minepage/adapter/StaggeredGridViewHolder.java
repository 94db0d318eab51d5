/*
 * Binds one card of a staggered grid to either an article (contentType 1) or a thread (contentType
 * 3) and handles taps on it. bindArticle or bindThread fill the views; for articles,
 * adjustCoverSize picks the cover box from the image's aspect ratio, and loadCover fetches the
 * image through Glide with an arc progress bar. A like tap changes the icon at once and asks
 * ArticlePresenter to act; the ProfileActionView callbacks then re-enable the like area and, for
 * articles, update the stored count and post an EventBus message. setPageType and setDisplayMode
 * must be called before a bind because the bind methods read them, and recycle releases the image
 * request, animation, data and presenter link.
 */
package com.velrivex.common.minepage.adapter;

import app.circle.mvp.ProfileActionView;

import account.PermissionChecker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import app.textlink.LinkTextBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.CircleCropTransform;
import com.velrivex.ctrls.glideprogress.ProgressTarget;
import com.velrivex.framework.EventId;

import app.glide.ArcProgressTarget;

import org.greenrobot.eventbus.EventBus;

import event.EventMessage;

import stat.AnalyticsTracker;

import java.util.HashMap;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import like.LikeActionListener;

import app.profile.ArticlePresenter;

public class StaggeredGridViewHolder extends RecyclerView.ViewHolder implements ProfileActionView {
    /**
     * Receives card taps as onAction(id, 2); when it is null, taps are only tracked.
     */
    private ActionCallback actionListener;
    private Context context;
    private int pageType; //用于区分页面

    private ArticleDetailInfo articleInfo;
    private ThreadDetailInfo threadInfo;
    private ImageView coverImage;
    private int contentType; // 1：文章，3：话题
    private TextView contentText;
    private ImageView avatar;
    private ImageView zanIcon;
    private LinearLayout zanArea;
    private TextView zanCount;
    private RelativeLayout imgIconLayout;
    private TextView imgIconNum;
    private TextView postSummary;
    private RelativeLayout gifIconLayout;
    private RelativeLayout horizontalIconLayout;
    private RelativeLayout verticalIconLayout;
    private ImageView verticalIcon;//竖图
    private TextView titleText;
    private ImageView browserIcon;
    /**
     * URL of the last requested cover; loadCover skips a new request when the same non-empty URL
     * comes again, and recycle does not reset it.
     */
    private String coverUrl;

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT, and no shown code changes this field, so
     * setCoverSize makes the cover as wide as its parent.
     */
    private int layoutWidth = -1;
    /**
     * Half of the screen's short side less a scaled 40 margin; adjustCoverSize uses it as the
     * decode width.
     */
    private int defaultWidth = (CommonUtils.getScreenShortSide() / 2) - CommonUtils.scaleByScreenWidth(40);
    /**
     * Decode size passed to Glide's override in loadCover; 400 by 400 until adjustCoverSize
     * replaces them, and they keep the last article's values when the holder is reused.
     */
    private int coverWidth = 400;
    private int coverHeight = 400;

    private ImageView videoIcon;
    private ProgressTarget<String, Bitmap> coverTarget;
    private ArcProgressBar progressBar;
    private FrameLayout contentContainer;
    private RelativeLayout postIconLayout;
    private Fragment fragment;
    public View rootView;

    /**
     * True when the next tap on the like area sends a like, false when it sends an unlike; set
     * from is_like on bind, flipped on tap before the request is answered, and restored by the
     * refusal callbacks.
     */
    private boolean canLike = true;
    /**
     * Numeric copy of the like count that page 203 increments or decrements; -1 until
     * bindLikeState parses a count.
     */
    private int likeCount = -1;
    private int displayMode;//显示模式，区分是静态还是可点赞
    private LikeActionListener likeListener;
    /**
     * Frame animation started by playZanFrames, kept so onLikeConfirmed can tell whether it still
     * runs and so onLikeRefused and recycle can stop it.
     */
    private AnimationDrawable zanAnimation;
    private ArticlePresenter presenter;
    /**
     * recycle removes every callback and message queued on this handler.
     */
    private Handler handler = new Handler();

    /**
     * Finds the child views, builds the arc progress bar in code and adds it to the cover
     * container, and attaches this holder to its own new ArticlePresenter so the like callbacks
     * reach it.
     */
    public StaggeredGridViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
        this.fragment = fragment;

        contentContainer = itemView.findViewById(R.id.contenimgcontainer);
        coverImage = itemView.findViewById(R.id.iv_contentimage);
        videoIcon = itemView.findViewById(R.id.opus_topic_new_videoplayicon);

        // The progress bar starts hidden; both bind methods hide it again before loading.
        progressBar = new ArcProgressBar(context);
        progressBar.setId(R.id.opus_topic_new_progressbar);
        progressBar.setStrokeWidth(CommonUtils.scaleByScreenWidth(3));
        progressBar.setArcColor(0xFF809FD8);
        progressBar.setRadius(CommonUtils.scaleByScreenWidth(36));
        progressBar.setVisibility(View.GONE);
        contentContainer.addView(progressBar);

        postIconLayout = itemView.findViewById(R.id.post_icon_layout);
        imgIconLayout = itemView.findViewById(R.id.img_icon_layout);
        imgIconNum = itemView.findViewById(R.id.img_icon_num);
        postSummary = itemView.findViewById(R.id.opus_topic_new_post_summary);
        contentText = itemView.findViewById(R.id.tvContent);
        gifIconLayout = itemView.findViewById(R.id.gif_icon_layout);

        zanArea = itemView.findViewById(R.id.can_zan_area);
        verticalIcon = itemView.findViewById(R.id.vertical_icon);
        verticalIcon.setClickable(false);
        verticalIconLayout = itemView.findViewById(R.id.vertical_icon_layout);
        horizontalIconLayout = itemView.findViewById(R.id.horizantal_icon_layout);
        titleText = itemView.findViewById(R.id.opus_topic_post_title);
        titleText.getPaint().setFakeBoldText(true);
        avatar = itemView.findViewById(R.id.opus_topic_avatar);
        zanIcon = itemView.findViewById(R.id.opus_topic_zan);
        browserIcon = itemView.findViewById(R.id.opus_broswer);
        zanCount = itemView.findViewById(R.id.tv_zan_count);

        presenter = new ArticlePresenter(context);
        presenter.attachView(this);

        setupClickListeners();
    }

    /**
     * Starts a cover load unless this same URL was already requested, so rebinding the same item
     * keeps the shown bitmap. The decode size comes from the coverWidth and coverHeight fields.
     * The old bitmap is cleared first so a reused holder does not show the previous item's image
     * while loading.
     */
    private void loadCover(String userIcon, int w, int h) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(userIcon))
            return;
        coverUrl = userIcon;
        coverImage.setImageBitmap(null);
        // The play icon is decided when tracking stops, reading the fields at that moment: only an
        // article of type 2 shows it.
        coverTarget = new ArcProgressTarget(new BitmapImageViewTarget(coverImage), progressBar) {
            @Override
            protected void onTrackingStopped() {
                super.onTrackingStopped();
                // 文章且为视频时显示播放图标
                if (contentType == 1 && articleInfo != null && articleInfo.type == 2) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
            }
        };

        coverTarget.setModel(userIcon);
        // Requests go through the fragment when one was given, binding them to its lifecycle,
        // otherwise through the context.
        RequestBuilder<Bitmap> builder = this.fragment != null ? Glide.with(fragment).asBitmap() : Glide.with(context).asBitmap();
        builder
                .load(userIcon)
                .centerCrop().override(coverWidth, coverHeight)
                .into(coverTarget);
    }

    /**
     * Installs the four tap handlers once; each reads the fields at tap time, so the same
     * listeners serve whatever was bound last.
     */
    private void setupClickListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 204 sends an extra stat event before the usual tracking.
                if (pageType == 204) {
                    StatAgent.onEventResId(context, R.string.话题_活动页面_点击查看作品);
                }

                if (contentType == 1)
                    reportArticleClick(context);
                else if (contentType == 3)
                    reportThreadClick();

                // articleInfo is checked before threadInfo, and action code 2 is passed for a card
                // tap.
                if (actionListener != null) {
                    if (articleInfo != null)
                        actionListener.onAction(articleInfo.art_id, 2);
                    else if (threadInfo != null)
                        actionListener.onAction(threadInfo.thread_id, 2);
                }
            }
        });
        postSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportThreadClick();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, nothing is tracked.
                if (!PermissionChecker.hasPermission(context, R.integer.遇见页_用户秀_点击发布人的头像)) {
                    return;
                }

                if (contentType == 1 && articleInfo != null) {
                    reportUserClick(articleInfo.user_id);
                } else if (contentType == 3 && threadInfo != null) {
                    reportUserClick(threadInfo.user_info.user_id);
                }
            }
        });
        // The area is disabled at once so repeated taps can't send a second request. The presenter
        // callbacks (onLikeConfirmed, onUnlikeConfirmed, onLikeRefused, onUnlikeRefused) enable it again. If
        // the permission check fails, it is enabled again here.
        zanArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zanArea.setEnabled(false);
                if (!PermissionChecker.hasPermission(context, R.integer.好朋友_详情页_点赞)) {
                    zanArea.setEnabled(true);
                    return;
                }

                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点赞);
                // The icon changes before the request is answered: a like plays the frame
                // animation and calls favoriteArticle at once, while an unlike plays the bounce
                // and calls likeArticle only when the bounce ends. The id is the article's when
                // contentType is 1, otherwise the thread's.
                if (canLike) {
                    canLike = false;
                    playZanFrames();
                    presenter.favoriteArticle(contentType == 1 ? articleInfo.art_id : threadInfo.thread_id);
                } else {
                    canLike = true;
                    playZanBounce();
                }
            }
        });
    }

    /**
     * Tracks a tap on the poster's avatar with the user id; a null id sends nothing.
     */
    private void reportUserClick(String id) {
        if (id != null) {
            HashMap params = new HashMap<>();
            params.put("user_id", id);
            AnalyticsTracker.track(context, "1280175", params);
        }
    }

    /**
     * Calls recycle on each holder of this class whose view is currently a child of recyclerView;
     * holders not attached as children are not reached, and a null view is ignored.
     */
    public static void recycleVisibleHolders(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            Object holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof StaggeredGridViewHolder) {
                ((StaggeredGridViewHolder) holder).recycle();
            }
        }
    }

    /**
     * Sets likeCount, the count text and the like icon from the article. A null stats leaves
     * likeCount and the text unchanged, and is_like values other than 0 and 1 leave canLike and
     * the icon as the previous binding left them.
     */
    private void bindLikeState(ArticleDetailInfo articleInfo) {
        if (articleInfo.stats != null) {
            // A capped count such as "999+" can't be parsed, so it counts as 999, and an empty or
            // missing one as 0. The text shown stays the server string, and the +/- adjustment in
            // onLikeConfirmed/onUnlikeConfirmed skips capped counts.
            likeCount = TextUtils.isEmpty(articleInfo.stats.like_count) ? 0 : Integer.parseInt(articleInfo.stats.like_count.contains("+") ? "999" : articleInfo.stats.like_count);
            zanCount.setText(articleInfo.stats.like_count);
        }
        if (articleInfo.actions != null) {
            // 0：未施任何行为，1：已施行为
            int isLike = articleInfo.actions.is_like;
            if (isLike == 1) {
                canLike = false;
                zanIcon.setImageResource(R.drawable.grid_zan_icon);
            } else if (isLike == 0) {
                canLike = true;
                zanIcon.setImageResource(R.drawable.grid_diszan_icon);
            }
        }
    }

    /**
     * Shows the unliked icon at once, scales it to 1.2 and back on both axes together over 300 ms,
     * and only then sends the presenter request; the area stays disabled throughout, so a second
     * tap is ignored.
     */
    private void playZanBounce() {
        zanIcon.setImageResource(R.drawable.grid_diszan_icon);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(zanIcon, "scaleX", 1.0F, 1.2F, 1.0F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(zanIcon, "scaleY", 1.0F, 1.2F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(animatorX).with(animatorY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                presenter.likeArticle(contentType == 1 ? articleInfo.art_id : threadInfo.thread_id);
            }
        });
        set.start();
    }

    /**
     * Plays the like frames once; the cast requires opus_zan_anim to be an AnimationDrawable.
     */
    private void playZanFrames() {
        zanIcon.setImageResource(R.drawable.opus_zan_anim);
        zanAnimation = (AnimationDrawable) zanIcon.getDrawable();
        zanAnimation.setOneShot(true);
        zanAnimation.start();
    }

    @Override
    public void showToast(String text) {
        DialogUtils.showTips(context, text);
    }

    @Override
    public void onLikeConfirmed() {
        // Re-enables the area that the click handler disabled.
        zanArea.setEnabled(true);
        zanIcon.clearAnimation();
        // A still-running frame animation is left to finish on its own frames; otherwise the final
        // liked icon is set.
        if (zanAnimation == null || !zanAnimation.isRunning())
            zanIcon.setImageResource(R.drawable.zan_anim_22);
        // Threads stop here, so their count and is_like are not touched.
        if (contentType != 1 || articleInfo == null)
            return;
        // Only on page 203, and only when the count is not capped like "999+": "12" gives
        // likeCount 12, then "13" is stored and shown. If stats was null, likeCount still holds
        // its last value, -1 at first, so "0" is stored.
        if (pageType == 203 && (articleInfo.stats == null || !articleInfo.stats.like_count.contains("+"))) {
            String s = String.valueOf(++likeCount);
            if (articleInfo.stats == null)
                articleInfo.stats = new ArticleDetailInfo.StatsBean();
            articleInfo.stats.like_count = s;
            zanCount.setText(s);
        }
        // The listener gets the stored string, which on pages other than 203 is the server value
        // unchanged.
        if (likeListener != null) {
            likeListener.onLikeChanged(zanIcon, articleInfo.stats.like_count, 1);
        }
        if (articleInfo.actions != null)
            articleInfo.actions.is_like = 1;
        // The same article object is posted, so subscribers see its updated count and is_like.
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
    }

    /**
     * Resets coverWidth to defaultWidth and derives coverHeight from the image's w and h. Ratios
     * go through truncateDecimal(…, 2) and are compared with the 9:16 and 16:9 bounds. Inside
     * them, the height is h scaled by scaleByScreenWidth(320)/w. A narrower image, e.g. 500×1000
     * with ratio 0.5, shows the vertical badge and gets coverWidth / minRatio. A wider one, e.g.
     * 2000×500 with ratio 4, shows the horizontal badge and gets coverWidth * minRatio.
     */
    public void adjustCoverSize(int w, int h) {
        coverHeight = h;
        coverWidth = defaultWidth;

        float ratio = (float) w / (float) h;
        float minRatio = CommonUtils.truncateDecimal(9f / 16f, 2);
        float maxRatio = CommonUtils.truncateDecimal(16f / 9f, 2);
        float imageSmallSide = CommonUtils.scaleByScreenWidth(320);
        float scale = imageSmallSide / w;
        ratio = CommonUtils.truncateDecimal(ratio, 2);

        if (ratio >= minRatio && ratio <= maxRatio) {//以瘦高、胖扁各1:1.7为界限
            verticalIconLayout.setVisibility(View.GONE);
            horizontalIconLayout.setVisibility(View.GONE);
            coverHeight = (int) (scale * h);
        } else if (ratio < minRatio) {//更显示竖图标识
            verticalIconLayout.setVisibility(View.VISIBLE);
            horizontalIconLayout.setVisibility(View.GONE);
            coverHeight = (int) (coverWidth / minRatio);
        } else if (ratio > maxRatio) {//更显示横图标识
            verticalIconLayout.setVisibility(View.GONE);
            horizontalIconLayout.setVisibility(View.VISIBLE);
            coverHeight = (int) (coverWidth * minRatio);
        }
        setCoverSize(layoutWidth, coverHeight);
    }

    @Override
    public void onUnlikeConfirmed() {//表示取消点赞
        // No icon change here: playZanBounce already showed the unliked icon before the request.
        zanArea.setEnabled(true);
        zanIcon.clearAnimation();
        // Mirror of onLikeConfirmed for an unlike: decrement on page 203 unless the count is capped,
        // then mark is_like 0 and broadcast.
        if (contentType != 1 || articleInfo == null)
            return;
        if (pageType == 203 && (articleInfo.stats == null || !articleInfo.stats.like_count.contains("+"))) {
            // Example: "13" becomes 12.
            String s = String.valueOf(--likeCount);
            if (articleInfo.stats == null)
                articleInfo.stats = new ArticleDetailInfo.StatsBean();
            articleInfo.stats.like_count = s;
            zanCount.setText(s);
        }
        if (likeListener != null) {
            likeListener.onLikeChanged(zanIcon, articleInfo.stats.like_count, 0);
        }
        if (articleInfo.actions != null)
            articleInfo.actions.is_like = 0;
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, articleInfo));
    }

    @Override
    public void onLikeRefused() {//在点赞请求失败后，收到该消息
        // Restores the unliked state, so the next tap tries the like again.
        zanArea.setEnabled(true);
        canLike = true;
        if (zanAnimation != null)
            zanAnimation.stop();
        zanIcon.setImageResource(R.drawable.opus_zan_dark_selector);
    }

    @Override
    public void onUnlikeRefused() {//表示点赞
        // Puts back the liked state and icon, which playZanBounce had already switched to unliked.
        zanArea.setEnabled(true);
        canLike = false;
        zanIcon.setImageResource(R.drawable.zan_anim_22);
    }

    /**
     * Tracks a card tap with the article id; nothing is sent while no article is bound.
     */
    protected void reportArticleClick(Context context) {
        if (articleInfo != null) {
            HashMap params = new HashMap<>();
            params.put("art_id", articleInfo.art_id);
            AnalyticsTracker.track(context, "1280073", params);
        }
    }

    /**
     * Tracks a thread tap, from both the card and the summary text, only when the thread id is
     * non-empty.
     */
    protected void reportThreadClick() {
        if (threadInfo != null && !TextUtils.isEmpty(threadInfo.thread_id)) {
            HashMap params = new HashMap<>();
            params.put("thread_id", threadInfo.thread_id);
            AnalyticsTracker.track(context, "1280105", params);
        }
    }

    /**
     * Receives card taps; the shown code passes action 2.
     */
    public interface ActionCallback {
        void onAction(String id, int action);
    }

    /**
     * Releases the Glide cover request, the frame animation, queued handler work, the bound data
     * and the presenter link.
     */
    public void recycle() {
        if (coverTarget != null) {
            if (fragment != null)
                Glide.with(fragment)
                        .clear(coverTarget);
            else if(context != null)
                Glide.with(context)
                        .clear(coverTarget);
        }
        if (zanAnimation != null) {
            zanAnimation.stop();
            zanAnimation = null;
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        articleInfo = null;
        threadInfo = null;
        presenter.detachView();
        // Cleared last because the Glide clear above uses the context when no fragment was given.
        context = null;
    }

    /**
     * Read by bindArticle and bindThread, so set it before binding: 10 shows the like state with
     * the area disabled, and 11 enables it for articles on page 203.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Sets the cover's layout size in pixels, where -1 means match parent; the cover's params must
     * be FrameLayout params for the cast.
     */
    public void setCoverSize(int coverWidth, int coverHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = coverWidth;
        layoutParams.height = coverHeight;
        coverImage.setLayoutParams(layoutParams);
    }

    /**
     * Fills the cover, text and badges, then a footer chosen by pageType and displayMode.
     * contentType, articleInfo and the thread-only views are set before the null check, so a null
     * article still leaves the holder in article mode with those views hidden.
     */
    public void bindArticle(final ArticleDetailInfo dataBean, int position) {
        articleInfo = dataBean;
        contentType = 1;
        postIconLayout.setVisibility(View.GONE);
        postSummary.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (dataBean == null) return;
        // 图片

        if (dataBean.cover_img_url != null && !TextUtils.isEmpty(dataBean.cover_img_url) && !"null".equals(dataBean.cover_img_url)) {
            // The literal string "null" counts as no cover; a URL containing ".gif" shows the gif
            // badge.
            if (dataBean.cover_img_url.contains(".gif"))
                gifIconLayout.setVisibility(View.VISIBLE);
            else
                gifIconLayout.setVisibility(View.GONE);
            // Must run before loadCover, which reads the coverWidth and coverHeight set here.
            adjustCoverSize(dataBean.cover_img_width, dataBean.cover_img_height);
            loadCover(dataBean.cover_img_url, coverWidth, coverHeight);
        } else {
            coverImage.setVisibility(View.GONE);
            gifIconLayout.setVisibility(View.GONE);
        }

        // 正文
        contentText.setVisibility(TextUtils.isEmpty(dataBean.content) ? View.GONE : View.VISIBLE);
        contentText.setText(dataBean.content);
        LinkTextBuilder.create()
                .setFakeBold(false)
                .setEmojiSize(CommonUtils.scaleByScreenWidth(24))
                .setTextColor(0xFF333333)
                .into(contentText);

        // 类型标签
        if (dataBean.type == 2) { // 2：视频
            // This runs after adjustCoverSize, so a video hides any orientation badge it showed;
            // the multi-image branch below does the same.
            horizontalIconLayout.setVisibility(View.GONE);
            verticalIconLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.VISIBLE);
        } else
            videoIcon.setVisibility(View.GONE);
        // 多张图片
        if (dataBean.source_img_url != null) {
            if (dataBean.source_img_url.size() > 1) {
                imgIconLayout.setVisibility(View.VISIBLE);
                imgIconNum.setText(String.valueOf(dataBean.source_img_url.size()));
                verticalIconLayout.setVisibility(View.GONE);
                horizontalIconLayout.setVisibility(View.GONE);
            } else
                imgIconLayout.setVisibility(View.GONE);
        } else
            imgIconLayout.setVisibility(View.GONE);

        // Page 203 moves the like area to the left and hides the avatar. The count first shows
        // visit_count. Modes 10 and 11 then overwrite it with like_count through bindLikeState,
        // while any other mode keeps the visit count beside the browser icon with the like area
        // disabled.
        if (pageType == 203) {
            zanIcon.setVisibility(View.VISIBLE);
            browserIcon.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) zanArea.getLayoutParams();
            p.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The like area moves from right to left.
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            zanArea.setLayoutParams(p);

            zanCount.setVisibility(View.VISIBLE);
            if (articleInfo.stats != null) {
                zanCount.setText(articleInfo.stats.visit_count);
            }
            if (displayMode == 10) {
                bindLikeState(dataBean);
                zanArea.setEnabled(false);
            } else if (displayMode == 11) {
                zanArea.setEnabled(true);
                bindLikeState(dataBean);
            } else {
                zanArea.setEnabled(false);
                zanIcon.setVisibility(View.GONE);
                browserIcon.setVisibility(View.VISIBLE);
            }

        } else {
            // Other pages hide the count text and show the poster's avatar cropped to a circle.
            zanCount.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            //头像
            if (dataBean.user_info != null)
                (this.fragment != null ? Glide.with(fragment) : Glide.with(context)).load(dataBean.user_info.avatar)
                        .transform(new CircleCropTransform(context))
                        .into(avatar);
            bindLikeState(dataBean);
        }
    }

    /**
     * Shows the cover at a fixed scaled height of 320, or the summary text when there is no cover.
     * Then it sets the like state, avatar and title. Only displayMode 10 disables the like area
     * here.
     */
    public void bindThread(ThreadDetailInfo dataBean, int position) {
        threadInfo = dataBean;
        contentType = 3;
        progressBar.setVisibility(View.GONE);
        if (dataBean == null) return;

        if (TextUtils.isEmpty(dataBean.cover_img)) {
            coverImage.setVisibility(View.GONE);
            postSummary.setVisibility(View.VISIBLE);
            contentText = itemView.findViewById(R.id.tvContent);

            // An empty summary leaves the text already in postSummary.
            if (!TextUtils.isEmpty(dataBean.summary))
                postSummary.setText(dataBean.summary);
        } else {
            postSummary.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            setCoverSize(layoutWidth, CommonUtils.scaleByScreenWidth(320));
            loadCover(dataBean.cover_img, 400, 400);
        }
        if (displayMode == 10) {
            zanArea.setEnabled(false);
        } else {
            zanArea.setEnabled(true);
        }
        // Same mapping as bindLikeState: values other than 0 and 1 change neither canLike nor the
        // icon.
        int isLike = dataBean.is_like;
        if (isLike == 1) {
            canLike = false;
            zanIcon.setImageResource(R.drawable.grid_zan_icon);
        } else if (isLike == 0) {
            canLike = true;
            zanIcon.setImageResource(R.drawable.grid_diszan_icon);
        }

        if (dataBean.user_info != null)
            (this.fragment != null ? Glide.with(fragment) : Glide.with(context)).load(dataBean.user_info.avatar)
                    .transform(new CircleCropTransform(context))
                    .into(avatar);
        // The title is only made visible here; bindArticle is what hides it.
        if (!TextUtils.isEmpty(dataBean.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(dataBean.title);
        }
    }

    /**
     * Called after a confirmed like or unlike of an article with the icon, the count string, and 1
     * or 0.
     */
    public void setLikeListener(LikeActionListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setActionListener(ActionCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Read at bind and tap time; pages 203 and 204 get special handling.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
