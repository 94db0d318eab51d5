/*
 * Binds one feed article (an image, a GIF or a video, plus its text, topics, location, template
 * button, likes and comments) to a recycled row and handles every tap on it. The constructor looks
 * up the views and then wires all listeners through bindClickListeners. bind(article) stores the
 * article in articleInfo, fills each section, and reloads media only when the cover URL changes;
 * image covers are sized before showCover picks the GIF or static-image path. Likes are applied to
 * the screen before the server answers: a tap or double tap flips notLiked, animates the icon and
 * sends the request through the inherited follower, and the onLike/onUnlike callbacks then apply
 * or undo the result. scheduleHide delays extractPalette, which recolours the formation banner
 * from the loaded image.
 */
package com.velrivex.common.meetpage.holder;

import account.PermissionChecker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import callback.LinkClickListener;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.browser.ImageBrowserData;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.ClickScaleListener;
import com.velrivex.ctrls.CommentListView;
import com.velrivex.ctrls.SpreadTextView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.glideprogress.ProgressTarget;
import com.velrivex.ctrls.listvideocontrol.ListVideoView;

import app.glide.ArcProgressTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import like.LikeActionListener;

import share.ShareDialog2;

import stat.AnalyticsTracker;

import app.util2.CommonUtils;
import app.util2.DrawableFactory;
import app.util2.LinkRouter;
import app.util2.ShareCardRenderer;
import app.util2.UrlParamParser;

import player.PlayStateListener;

/**
 * 图文、视频流
 */
public class OpusArticleHolder extends BaseOpusHolder implements View.OnClickListener
{
    /**
     * screenWidth and imageHeight are the override size that loadImage passes to Glide. The 700
     * defaults apply until layoutImageSize or layoutVideoSize runs, and both of those overwrite
     * the two fields.
     */
    private int screenWidth = 700;
    private int imageHeight = 700;
    /**
     * These hold the bound counts. The like callbacks then step likeCount, so the label can change
     * without a rebind.
     */
    private int cmtCount;
    private int likeCount;
    /**
     * notLiked is true while the bound article is not liked by the user. A tap flips it before the
     * server answers, and the refused callbacks set it back. It is only assigned when the article
     * carries actions.
     */
    private boolean notLiked;
    private ImageView shareIcon;
    private ImageView cmtIcon;
    private ImageView zanIcon;
    private ImageView contentImage;
    private ImageView blurImage;
    private View rootView;
    private ArticleDetailInfo articleInfo;
    private TextView activityTitle;
    private TopicContainerView topicContainer;
    private RelativeLayout likeCmtContainer;
    private boolean coverChanged = false;
    private String lastCoverUrl;
    /**
     * coverImgUrl is the URL of the media now shown. bind reloads the image or video only when a
     * new article's cover URL differs, so rebinding the same article keeps the loaded media.
     */
    private String coverImgUrl;
    private LinearLayout actionLayout;
    private TextView likeCountText;
    private TextView cmtCountText;
    private CommentListView commentList;
    private ImageView likeBigImage;
    private SpreadTextView contentText;
    private TextView gifIcon;
    private ImageView imgLengthIcon;
    private RelativeLayout articleContainer;
    private LinearLayout locationLayout;
    private TextView locationText;
    private LinearLayout templateLayout;
    private TextView templateText;
    private ImageView templateIcon;
    private LinearLayout imgCountLayout;
    private TextView imgCountText;
    private RelativeLayout formationLayout;
    private TextView formationText;

    private ArcProgressBar progressBar;
    private ListVideoView videoView;
    private ProgressTarget<String, Drawable> glideTarget;
    /**
     * gifTarget is kept so that showCover can cancel a running GIF load before the next cover goes
     * into the same ImageView.
     */
    private CustomTarget<GifDrawable> gifTarget;

    /**
     * The detector is fed by articleContainer's touch listener, and GestureListener turns its
     * events into the double-tap like and the single-tap open.
     */
    private GestureDetector gestureDetector;
    /**
     * This is the most recently started frame animation, kept so that onLikeRefused can stop it.
     */
    private AnimationDrawable zanFrameAnim;
    private LikeActionListener actionCallback;

    public OpusArticleHolder(View itemView, Context context)
    {
        // context is an inherited field; it is set before any lookup because later setup such as
        // setImageTint and the gesture detector uses it.
        super(itemView);
        this.context = context;
        rootView = itemView;
        blurImage = (ImageView) itemView.findViewById(R.id.ivContentBur);
        contentImage = (ImageView) itemView.findViewById(R.id.ivContentImage);
        progressBar = (ArcProgressBar) itemView.findViewById(R.id.progressBar);
        videoView = (ListVideoView) itemView.findViewById(R.id.listVedioView);
        imgCountText = (TextView) itemView.findViewById(R.id.tvImgCount);
        imgCountLayout = (LinearLayout) itemView.findViewById(R.id.imgCountLayout);
        locationLayout = (LinearLayout) itemView.findViewById(R.id.locationLayout);
        locationText = (TextView) itemView.findViewById(R.id.tvLocation);
        imgLengthIcon = (ImageView) itemView.findViewById(R.id.ivImgLength);
        gifIcon = (TextView) itemView.findViewById(R.id.tvGifIcon);
        contentText = (SpreadTextView) itemView.findViewById(R.id.tvContent);
        contentText.setForeColor(0xFF3271A8);
        activityTitle = (TextView) itemView.findViewById(R.id.tcActiveTitle);
        topicContainer = (TopicContainerView) itemView.findViewById(R.id.topicContainer);
        zanIcon = (ImageView) itemView.findViewById(R.id.ivZan);
        cmtIcon = (ImageView) itemView.findViewById(R.id.ivCmt);
        shareIcon = (ImageView) itemView.findViewById(R.id.ivShare);
        templateIcon = (ImageView) itemView.findViewById(R.id.ivTemplate);
        templateText = (TextView) itemView.findViewById(R.id.tvTemplate);
        templateLayout = (LinearLayout) itemView.findViewById(R.id.templateLayout);
        templateLayout.setBackground(DrawableFactory.createSolidDrawable(CommonUtils.getThemeColor(), CommonUtils.dpToPx(28)));
        likeCmtContainer = (RelativeLayout) itemView.findViewById(R.id.likeCmtContainer);
        actionLayout = (LinearLayout) itemView.findViewById(R.id.actionLayout);
        likeCountText = (TextView) itemView.findViewById(R.id.tvLikeCount);
        likeCountText.getPaint().setFakeBoldText(true);
        cmtCountText = (TextView) itemView.findViewById(R.id.tvCmtCount);
        cmtCountText.getPaint().setFakeBoldText(true);
        commentList = (CommentListView) itemView.findViewById(R.id.commentListView);
        likeBigImage = (ImageView) itemView.findViewById(R.id.like_big_image_view);
        articleContainer = (RelativeLayout) itemView.findViewById(R.id.article_content_container);
        formationLayout = (RelativeLayout) itemView.findViewById(R.id.opus_item_view_format_show_detail_layout);
        formationText = (TextView) itemView.findViewById(R.id.opus_item_view_format_show_detail_text);

        gestureDetector = new GestureDetector(context, new GestureListener());
        CommonUtils.setImageTint(context, templateIcon, Color.WHITE);
        // This must run after every findViewById above, because it dereferences those views to
        // attach listeners. Moving it earlier would throw NullPointerException.
        bindClickListeners();
    }

    /**
     * Wraps a DrawableImageViewTarget in ArcProgressTarget, so that progressBar follows the
     * download. setModel ties the progress to this URL. The override size comes from the last
     * layout pass, so layoutImageSize must run before this, and bind keeps that order through
     * showCover. An empty URL returns without loading anything.
     */
    private void loadImage(String url)
    {
        if (TextUtils.isEmpty(url) || contentImage == null) {
            return;
        }
        glideTarget = new ArcProgressTarget<>(new DrawableImageViewTarget(contentImage), progressBar);
        glideTarget.setModel(url);
        Glide.with(contentImage.getContext())
                .load(url)
                .centerCrop()
                .override(screenWidth, imageHeight)
                .into(glideTarget);
    }

    /**
     * Returns true only when the URL contains the action-model prefix and its query has a
     * non-empty purchaseSubjectID. For example, a URL with that prefix and purchaseSubjectID=5
     * gives true, and the same prefix without the parameter gives false. An empty or null URL
     * gives false.
     */
    private boolean isPurchaseUrl(String rawUrl)
    {
        if (TextUtils.isEmpty(rawUrl)) {
            return false;
        }
        if (!rawUrl.contains("jane://action_model/?")) {
            return false;
        }
        Map<?, ?> controlsIfTutorialPaid = UrlParamParser.parseQueryParams(rawUrl);
        String subjectIDOfPurchase = (String) controlsIfTutorialPaid.get("purchaseSubjectID");
        return !TextUtils.isEmpty(subjectIDOfPurchase);
    }

    /**
     * Builds one pair per source image: index 0 holds the fuzzy preview URL when the fuzzy list
     * has an entry at that index, and index 1 holds the full URL. For example, 3 source URLs with
     * 2 fuzzy ones leave null in slot 0 of the third pair. source_img_url must be non-null, since
     * the loop reads its size.
     */
    private void openImageBrowser()
    {
        ArrayList<String[]> imageUrls = new ArrayList<>();
        for (int i = 0; i < articleInfo.source_img_url.size(); i++) {
            String[] item = new String[2];
            if (articleInfo.source_img_url_fuzzy != null && i < articleInfo.source_img_url_fuzzy.size()) {
                item[0] = articleInfo.source_img_url_fuzzy.get(i);
            }
            item[1] = articleInfo.source_img_url.get(i);
            imageUrls.add(item);
        }
        ImageBrowserData data = new ImageBrowserData();
        data.imgs = imageUrls;
        HashMap<String, Object> props = new HashMap<>();
        props.put("IMAGE_GROUP_LIST", data);
        AnalyticsTracker.openPage(context, "1000001", props, 1);
    }

    /**
     * Clears any earlier GIF target and the bitmap first, so a recycled row does not keep showing
     * the previous article's picture while the new one loads.
     */
    private void showCover(String url)
    {
        contentImage.setVisibility(View.VISIBLE);
        if (gifTarget != null) {
            Glide.with(contentImage.getContext()).clear(gifTarget);
            gifTarget = null;
        }
        contentImage.setImageBitmap(null);
        coverChanged = false;
        if (!TextUtils.isEmpty(lastCoverUrl) && !lastCoverUrl.equals(url)) {
            lastCoverUrl = "";
            coverChanged = true;
        } else {
            coverChanged = false;
        }
        // A GIF gets the blurred backdrop sized to the screen's short side by 360dp behind it.
        // Static images hide the backdrop and use the progress-tracked load.
        if (CommonUtils.isGifPath(url)) {
            blurImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams re = blurImage.getLayoutParams();
            re.width = CommonUtils.getScreenShortSide();
            re.height = CommonUtils.dpToPx(360);
            blurImage.setLayoutParams(re);
            loadGif(url);
        } else {
            blurImage.setVisibility(View.GONE);
            loadImage(url);
        }
    }

    /**
     * This is the unlike path. The icon goes back to the unliked drawable and pulses from 1 to 1.2
     * to 1 over 300 ms. The cancelLike request is sent only in onAnimationEnd, so it leaves 300 ms
     * after the tap and uses the art_id held at that moment.
     */
    private void playZanScaleAnim()
    {
        zanIcon.setImageResource(R.drawable.opus_zan_dark_selector);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(zanIcon, "scaleX", 1, 1.2f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(zanIcon, "scaleY", 1, 1.2f, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(scaleX).with(scaleY);
        set.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                zanIcon.clearAnimation();
                follower.cancelLike(articleInfo.art_id);
            }
        });
        set.start();
    }

    /**
     * The one-shot frame animation has no end callback, so its frames are summed to find when it
     * stops. For example, 10 frames of 30 ms give 300 ms, after which the static liked drawable
     * replaces it. The swap is posted on handler, so onLikeRefused clearing the handler also cancels
     * it.
     */
    private void playZanFrameAnim()
    {
        zanIcon.setImageResource(R.drawable.opus_zan_anim);
        zanFrameAnim = (AnimationDrawable) zanIcon.getDrawable();
        zanFrameAnim.setOneShot(true);
        zanFrameAnim.start();

        int duration = 0;
        for (int i = 0; i < zanFrameAnim.getNumberOfFrames(); i++) {
            duration += zanFrameAnim.getDuration(i);
        }
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                zanIcon.setImageResource(R.drawable.zan_anim_22);
            }
        }, duration);
    }

    private void bindClickListeners()
    {
        // Touches on the media area are passed only to gestureDetector, which decides between the
        // double-tap like and the single-tap open in GestureListener.
        articleContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // These views all share onClick, which tells them apart by comparing the clicked view with
        // the fields.
        rootView.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        cmtIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        activityTitle.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        formationLayout.setOnClickListener(this);
        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(ArticleCmtInfo info)
            {
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击评论内容);
                if (articleInfo == null) return;
                // The true flag is passed here and from the comment icon when comments exist; the
                // plain onArtClick is used for the rest of the row.
                onArtClickWithKeyboard(articleInfo.art_id, articleInfo.is_private, true);
            }
        });
        commentList.setOnUserNameClickListener(new CommentListView.OnUserNameClickListener()
        {
            @Override
            public void onUserNameClick(View view, String userId)
            {
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击评论用户昵称);
                openUserPage(userId);
            }
        });
        contentText.setOnClickListener(this);
        contentText.setExpandListener(new SpreadTextView.ExpandListener()
        {
            @Override
            public void onExpand(SpreadTextView view)
            {
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击展开);
                if (detailListener != null) {
                    detailListener.onExpand();
                }
            }

            @Override
            public void onCollapse(SpreadTextView view)
            {

            }
        });
        templateLayout.setOnClickListener(new ClickScaleListener()
        {
            @Override
            public void onPressReleased(View view)
            {
                // A template without the purchase parameter skips the permission check. Either
                // way, the template URL goes to CommunityManager as an OPEN_TEMPLATE_URL event.
                if (articleInfo == null) return;
                // 购买类模板需先校验权限
                if (isPurchaseUrl(articleInfo.template)
                        && !PermissionChecker.hasPermission(context, R.integer.遇见页_用户秀_评论)) {
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_话题主页页面_点击获取模板);
                CommunityManager.getInstance().dispatchEvent(
                        new CommunityEvent("OPEN_TEMPLATE_URL", context, articleInfo.template));
            }
        });
        topicContainer.setOnItemClickListener(new TopicContainerView.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击话题标签);
            }
        });
        contentText.setonClickListener(new LinkClickListener()
        {
            @Override
            public void onClick(View view, Object... args)
            {
                // args[0] is the tapped link. It is opened only when its text is non-empty, and
                // the cast requires it to be a String. The listener is notified whether or not a
                // link was opened.
                if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0].toString())) {
                    LinkRouter.getInstance().openUrl(context, (String) args[0]);
                }
                if (listener != null) {
                    listener.onArticleReported(articleInfo);
                }
            }
        });
        videoView.setPlayStateListener(new PlayStateListener()
        {
            // Video start and completion are forwarded with whatever article is bound at the time
            // they fire.
            @Override
            public void onCompleted()
            {
                if (listener != null) {
                    listener.onVideoCompleted(articleInfo);
                }
            }

            @Override
            public void onStart()
            {
                if (listener != null) {
                    listener.onVideoStart(articleInfo);
                }
            }
        });
    }

    /**
     * Checks for type 2 only. bind shows every type other than 1 through the video branch.
     */
    public boolean isVideo()
    {
        return articleInfo != null && articleInfo.type == 2;
    }

    /**
     * The layout params are cast to RelativeLayout.LayoutParams, so the view must sit directly
     * inside a RelativeLayout, or the cast throws ClassCastException. It is used for contentImage
     * and videoView.
     */
    public void setViewSize(View view, int w, int h)
    {
        ViewGroup.LayoutParams re = view.getLayoutParams();
        ((RelativeLayout.LayoutParams) re).width = w;
        ((RelativeLayout.LayoutParams) re).height = h;
        view.setLayoutParams(re);
    }

    public void bind(ArticleDetailInfo article)
    {
        // A null article returns early and leaves the previous binding on screen.
        if (article == null) {
            return;
        }
        articleInfo = article;

        {
            // The header fields timeView, sourceView and secretView, and the holder's type, are
            // inherited. Types 201, 204 and 205 never show the time in this first check.
            bindBaseInfo(article.user_info, article.follow_state);
            if (type != 201 && type != 204 && type != 205 && !TextUtils.isEmpty(article.add_time)) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(article.add_time);
            } else {
                timeView.setVisibility(View.GONE);
            }

            // The literal string "null" counts as absent, like an empty value. With no source,
            // secretView gets a 10dp left padding, because the source label beside it is gone.
            if (TextUtils.isEmpty(article.come_from_str) || "null".equals(article.come_from_str)) {
                sourceView.setVisibility(View.GONE);
                secretView.setPadding(CommonUtils.dpToPx(10), 0, 0, 0);
            } else {
                secretView.setPadding(0, 0, 0, 0);
                sourceView.setVisibility(View.VISIBLE);
                // When a source is shown, the time visibility chosen above is replaced: type 201
                // hides it and every other type shows it.
                if (type == 201)
                    timeView.setVisibility(View.GONE);
                else
                    timeView.setVisibility(View.VISIBLE);
                sourceView.setText(article.come_from_str);
            }
            if (article.activity != null) {
                if (TextUtils.isEmpty(article.activity.label) || "null".equals(article.activity.label)) {
                    activityTitle.setVisibility(View.GONE);
                } else {
                    activityTitle.setVisibility(View.VISIBLE);
                    activityTitle.setText(article.activity.label);
                }
            }
            if (article.is_private == 1) {
                secretView.setVisibility(View.VISIBLE);
            } else {
                secretView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(article.content)) {
                contentText.setVisibility(View.VISIBLE);
                // The text width is the screen's short side minus 28dp. The expand state comes
                // from setExpanded as 1 or 0, so callers must set it before bind.
                int width = CommonUtils.getScreenShortSide() - CommonUtils.dpToPx(28);
                contentText.setTextWithExpand(article.content, width, expanded ? 1 : 0);
            } else {
                contentText.setVisibility(View.GONE);
            }
            if (article.topic != null && article.topic.size() > 0) {
                topicContainer.setVisibility(View.VISIBLE);
                topicContainer.setData(article.topic);

            } else {
                topicContainer.setVisibility(View.GONE);
            }
            if (article.location_info != null && !TextUtils.isEmpty(article.location_info.loca_description)) {
                locationLayout.setVisibility(View.VISIBLE);
                locationText.setText(article.location_info.loca_summary);
                LinearLayout.LayoutParams relativeLayout = (LinearLayout.LayoutParams) locationLayout.getLayoutParams();
                // The location row gets a 28dp top margin when neither the activity title nor the
                // topics are shown above it, and 20dp otherwise.
                if (activityTitle.getVisibility() == View.GONE && topicContainer.getVisibility() == View.GONE) {
                    relativeLayout.topMargin = CommonUtils.dpToPx(28);
                } else {
                    relativeLayout.topMargin = CommonUtils.dpToPx(20);
                }
            } else {
                locationLayout.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) likeCmtContainer.getLayoutParams();
            // The like and comment block is pushed down 20dp when any text section above it has
            // data, and sits flush (0) when all are empty.
            if (!TextUtils.isEmpty(article.content) || (article.topic != null && article.topic.size() > 0) || (article.location_info != null && !TextUtils.isEmpty(article.location_info.loca_summary)) || (article.activity != null && !TextUtils.isEmpty(article.activity.label))) {
                linearLayout.topMargin = CommonUtils.dpToPx(20);
            } else {
                linearLayout.topMargin = 0;
            }
            likeCmtContainer.setLayoutParams(linearLayout);


            if (!TextUtils.isEmpty(article.template)) {
                templateLayout.setVisibility(View.VISIBLE);
                // The button label is replaced only when botton_text is non-empty; otherwise it
                // keeps whatever text the view already had.
                if (!TextUtils.isEmpty(article.botton_text)) {
                    templateText.setText(article.botton_text);
                }
            } else {
                templateLayout.setVisibility(View.GONE);
            }
        }

        /** 点赞结构 **/
        {
            if (article.actions != null) {
                // A value of 1 means liked, and shows the static liked drawable. Any other value
                // shows the unliked selector.
                zanIcon.setImageResource(article.actions.is_like == 1 ? R.drawable.zan_anim_22 : R.drawable.opus_zan_dark_selector);
                notLiked = article.actions.is_like != 1;
            }

            if (article.stats != null) {
                cmtCount = article.stats.cmt_count;
                // A like_count containing "+" is held as 999, and an empty or missing one as 0. Any
                // other value must be a plain integer string, or parseInt throws NumberFormatException.
                likeCount = TextUtils.isEmpty(article.stats.like_count) ? 0 : article.stats.like_count.contains("+") ? 999 : Integer.parseInt(article.stats.like_count);

                // The like label is hidden for an empty or "0" count. The whole action block hides
                // only if there are also no comments, as in like_count "0" with cmt_count 0.
                if (TextUtils.isEmpty(article.stats.like_count) || "0".equals(article.stats.like_count)) {
                    likeCountText.setVisibility(View.GONE);
                    if (article.stats.cmt_count <= 0) {
                        actionLayout.setVisibility(View.GONE);
                    }
                } else {
                    actionLayout.setVisibility(View.VISIBLE);
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(article.stats.like_count + context.getString(R.string.zan_count));
                }

                // The comment list needs both a positive count and a non-empty preview list. A
                // count of 5 with an empty list hides the list and the count text.
                if (article.stats.cmt_count > 0 && article.cmt != null && article.cmt.list != null && article.cmt.list.size() > 0) {
                    actionLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.VISIBLE);

                    // 留言列表
                    if (likeCount <= 0) {
                        commentList.setPadding(0, 0, 0, 0);
                    } else {
                        commentList.setPadding(0, CommonUtils.dpToPx(13), 0, 0);
                    }

                    commentList.setDatas(article.cmt.list);

                    // more == 1 shows the "view all" text formatted with the total cmt_count.
                    // Other values hide it.
                    if (article.cmt.more == 1) {
                        cmtCountText.setVisibility(View.VISIBLE);
                        cmtCountText.setText(String.format(context.getString(R.string.meetpage_cmt_count), article.stats.cmt_count));
                    } else {
                        cmtCountText.setVisibility(View.GONE);
                    }
                } else {
                    commentList.setVisibility(View.GONE);
                    cmtCountText.setVisibility(View.GONE);
                }
            }
        }

        {
            // Resetting hideDone lets scheduleHide post palette extraction again for the new
            // article. The banner returns to its default colour until the palette result arrives.
            hideDone = false;
            formationLayout.setBackgroundColor(0xFFF5808E);
            formationLayout.setVisibility(TextUtils.isEmpty(articleInfo.formation_text) ? View.GONE : View.VISIBLE);
            formationText.setText(articleInfo.formation_text);

            // Media reload only when the URL changes. For example, rebinding with the same
            // cover_img_url skips this block, while a new URL or a first bind with coverImgUrl
            // still empty enters it.
            if (TextUtils.isEmpty(coverImgUrl) || !coverImgUrl.equals(article.cover_img_url)) {
                coverImgUrl = article.cover_img_url;

                if (article.type == 1) {
                    videoView.setVisibility(View.GONE);
                    // 图片大小
                    if (article.cover_img_width != 0 && article.cover_img_height != 0) {

                        // gif 固定显示一张图
                        if (article.cover_img_url.contains(".gif")) {

                            imgLengthIcon.setVisibility(View.GONE);
                            gifIcon.setVisibility(View.VISIBLE);
                            blurImage.setVisibility(View.VISIBLE);
                            setViewSize(contentImage, CommonUtils.dpToPx(360), CommonUtils.dpToPx(360));
                        } else {
                            gifIcon.setVisibility(View.GONE);
                            layoutImageSize(article.cover_img_width, article.cover_img_height);
                        }
                    } else {
                        int screenShortSide = CommonUtils.getScreenShortSide();
                        setViewSize(contentImage, screenShortSide, screenShortSide);
                    }
                    // Called after sizing, so that loadImage's override uses the size computed
                    // just above.
                    showCover(article.cover_img_url);
                } else {
                    // Every type other than 1 takes this video path. The first frame is set before
                    // the path, and the image views are hidden.
                    gifIcon.setVisibility(View.GONE);
                    blurImage.setVisibility(View.GONE);
                    contentImage.setVisibility(View.GONE);

                    // 视频大小
                    layoutVideoSize(article.cover_img_width, article.cover_img_height);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setFirstFrame(article.cover_img_url);
                    videoView.setPath(article.video_url);
                }

            }

            // This runs on every bind, even when the cover did not change. A multi-image badge
            // hides the GIF and long-image icons that may have been shown above.
            if (article.img_count > 1) {
                imgCountLayout.setVisibility(View.VISIBLE);
                imgCountText.setText(String.valueOf(article.img_count));
                gifIcon.setVisibility(View.GONE);
                imgLengthIcon.setVisibility(View.GONE);
            } else {
                imgCountLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * bind calls this only when both dimensions are non-zero, so the ratio cannot divide by zero
     * here. Example on a 1080 px short side: an 800x1000 image has ratio 0.8, which is in range,
     * so the scale is 1.35 and the height 1350. A 500x2000 image has ratio 0.25, below the 9:16
     * limit, so its height is screenWidth / minSize (about 1920) and the vertical icon shows.
     */
    private void layoutImageSize(int width, int height)
    {
        screenWidth = CommonUtils.getScreenShortSide();
        imageHeight = height;
        float ratio = CommonUtils.truncateDecimal(1.0f * width / height, 2);
        float minSize = CommonUtils.truncateDecimal(9 / 16f, 2);
        float maxSize = CommonUtils.truncateDecimal(16 / 9f, 2);

        float scaleRatio = screenWidth / (width * 1.0f);
        if (ratio >= minSize && ratio <= maxSize) {
            imageHeight = (int) (height * scaleRatio);

            imgLengthIcon.setVisibility(View.GONE);
        } else if (ratio < minSize) {
            imageHeight = (int) (screenWidth / minSize);

            imgLengthIcon.setVisibility(View.VISIBLE);
            imgLengthIcon.setImageResource(R.drawable.vertical_icon);
            imgLengthIcon.setBackgroundResource(R.drawable.vertical_icon_bg);
        } else if (ratio > maxSize) {
            imgLengthIcon.setVisibility(View.VISIBLE);
            imageHeight = (int) (screenWidth * minSize);

            imgLengthIcon.setImageResource(R.drawable.horizontal_icon);
            imgLengthIcon.setBackgroundResource(R.drawable.horizontal_icon_bg);
        }

        setViewSize(contentImage, screenWidth, imageHeight);
    }


    /**
     * Zero dimensions fall back to a square. Otherwise the ratio and both limits go through the
     * same truncation, so a 16:9 video counts as in range: 1920x1080 on a 1080 px short side gives
     * scale 0.5625 and a height of 607. Ratios outside the range use screenWidth / ratio.
     */
    private void layoutVideoSize(int width, int height)
    {
        imgLengthIcon.setVisibility(View.GONE);
        screenWidth = CommonUtils.getScreenShortSide();
        if (width == 0 || height == 0) {
            setViewSize(videoView, screenWidth, screenWidth);
            return;
        }
        imageHeight = height;
        float ratio = CommonUtils.truncateDecimal(1.0f * width / height, 2);
        float minSize = CommonUtils.truncateDecimal(9 / 16f, 2);
        float maxSize = CommonUtils.truncateDecimal(16 / 9f, 2);

        float scaleRatio = screenWidth / (width * 1.0f);
        if (ratio >= minSize && ratio <= maxSize) {
            imageHeight = (int) (height * scaleRatio);
        } else if (ratio < minSize) {
            imageHeight = (int) (screenWidth / ratio);
        } else if (ratio > maxSize) {
            imageHeight = (int) (screenWidth / ratio);
        }
        setViewSize(videoView, screenWidth, imageHeight);
    }

    /**
     * bind reads this, so it must be set before bind is called for the row.
     */
    private boolean expanded;

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    /**
     * The callback receives the icon, the new like_count string and 1 for liked or 0 for unliked.
     */
    public void setActionCallback(LikeActionListener cb)
    {
        actionCallback = cb;
    }

    public interface DetailListener
    {
        void onExpand();
    }

    /**
     * This is told when the user expands the truncated article text.
     */
    private DetailListener detailListener;

    public void setDetailListener(DetailListener cb)
    {
        detailListener = cb;
    }

    /**
     * Runs 2000 ms after scheduleHide(true). It sets hideDone so that later scheduleHide(true)
     * calls for the same bind do not post it again, then extracts the palette.
     */
    private Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideDone = true;
            extractPalette();
        }
    };
    private boolean hideDone;

    /**
     * Acts only for image articles that have formation text and an image already in contentImage;
     * otherwise it returns without change. The palette is generated asynchronously, and the banner
     * then animates over 200 ms from its start colour to a readable palette colour, or to the
     * default pink when the picker returns 0.
     */
    public void extractPalette()
    {
        if (articleInfo == null) return;
        if (TextUtils.isEmpty(articleInfo.formation_text)) return;
        if (articleInfo.type != 1) return;
        if (contentImage == null) return;
        if (contentImage.getDrawable() == null) return;

        Bitmap bitmap = ShareCardRenderer.drawableToBitmap(contentImage.getDrawable());
        if (bitmap == null) return;

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener()
        {
            @Override
            public void onGenerated(@Nullable Palette palette)
            {
                if (palette == null) return;
                int color = CommonUtils.pickReadableColor(palette);
                if (color != 0) {
                    ObjectAnimator a = ObjectAnimator.ofInt(formationLayout, "backgroundColor", 0xFF7CAEB7, color);
                    a.setDuration(200);
                    a.setEvaluator(new ArgbEvaluator());
                    a.start();
                } else {
                    ObjectAnimator a = ObjectAnimator.ofInt(formationLayout, "backgroundColor", 0xFF7CAEB7, 0xFFF5808E);
                    a.setDuration(200);
                    a.setEvaluator(new ArgbEvaluator());
                    a.start();
                }
            }
        });
    }

    /**
     * True posts the delayed extraction unless it already ran for this bind. Calling it twice
     * before it fires queues it twice, and one call with false removes every queued copy.
     */
    public void scheduleHide(boolean animate)
    {
        if (animate) {
            if (!hideDone) {
                handler.postDelayed(hideRunnable, 2000);
            }
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * The count steps only when like_count has no "+". For example, "12" becomes likeCount 13 and
     * the string "13", while a "999+" count is held at 999 and keeps its text. Missing stats are
     * created first, so the callback always gets a non-null stats object.
     */
    @Override
    public void onLikeConfirmed()
    {
        zanIcon.setEnabled(true);
        likeCountText.setVisibility(View.VISIBLE);
        if (articleInfo.stats == null) {
            articleInfo.stats = new ArticleDetailInfo.StatsBean();
        }
        if (articleInfo.stats.like_count == null || !articleInfo.stats.like_count.contains("+")) {
            articleInfo.stats.like_count = String.valueOf(++likeCount);
            likeCountText.setText(likeCount + context.getString(R.string.zan_count));
        }
        if (actionCallback != null) {
            actionCallback.onLikeChanged(zanIcon, articleInfo.stats.like_count, 1);
        }
        likeCountText.setVisibility(likeCount <= 0 ? View.GONE : View.VISIBLE);
        actionLayout.setVisibility(likeCount <= 0 && cmtCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Removing with a null token drops every pending callback and message on handler, including
     * the delayed liked-icon swap and any queued hideRunnable. The icon then returns to the
     * unliked look.
     */
    @Override
    public void onLikeRefused()
    {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (zanFrameAnim != null) {
            zanFrameAnim.stop();
        }
        notLiked = true;
        zanIcon.setEnabled(true);
        zanIcon.setImageResource(R.drawable.opus_zan_dark_selector);
    }

    /**
     * Mirror of onLikeConfirmed for the unliked state: the count is decremented and reported with state 0.
     */
    @Override
    public void onUnlikeConfirmed()
    {
        zanIcon.setEnabled(true);
        if (articleInfo.stats == null) {
            articleInfo.stats = new ArticleDetailInfo.StatsBean();
        }
        if (articleInfo.stats.like_count == null || !articleInfo.stats.like_count.contains("+")) {
            // For example, "1" becomes 0, which hides the like label and, if cmtCount is also zero
            // or less, the whole action block.
            articleInfo.stats.like_count = String.valueOf(--likeCount);
            likeCountText.setText(likeCount + context.getString(R.string.zan_count));
        }
        if (actionCallback != null) {
            actionCallback.onLikeChanged(zanIcon, articleInfo.stats.like_count, 0);
        }
        likeCountText.setVisibility(likeCount <= 0 ? View.GONE : View.VISIBLE);
        actionLayout.setVisibility(likeCount <= 0 && cmtCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The unlike failed, so the liked state and drawable are restored and the icon is enabled
     * again.
     */
    @Override
    public void onUnlikeRefused()
    {
        notLiked = false;
        zanIcon.setEnabled(true);
        zanIcon.setImageResource(R.drawable.zan_anim_22);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // Returning true consumes the double tap even when permission is missing.
            if (!PermissionChecker.hasPermission(context, R.integer.遇见页_用户秀_点赞)) {
                return true;
            }

            // 双击只点赞，不取消赞
            if (likeBigImage != null) {
                playShowAnim(likeBigImage);
                playZanFrameAnim();

                // The big heart and the icon animation play on every double tap, but a like
                // request is sent only when the article is not yet liked. The icon is not disabled
                // on this path.
                if (notLiked) {
                    notLiked = false;
                    follower.like(articleInfo.art_id);
                }
            }
            return true;
        }

        /**
         * Fires only for a tap that did not become a double tap. Formation text takes priority and
         * opens formation_uri; after that, type 2 plays the video and type 1 opens the image
         * browser.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            if (!PermissionChecker.hasPermission(context, R.integer.秀_点击图片_视频)) {
                return true;
            }
            if (articleInfo == null) return true;

            if (!TextUtils.isEmpty(articleInfo.formation_text)) {
                LinkRouter.getInstance().openUrl(context, articleInfo.formation_uri);
            } else if (articleInfo != null && articleInfo.type == 2) {

                CommonUtils.playVideo(context, articleInfo.video_url, articleInfo.cover_img_url,
                        articleInfo.cover_img_width, articleInfo.cover_img_height, true, articleInfo);

            } else if (articleInfo.type == 1) {
                openImageBrowser();
            }
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击秀图片_视频);
            return true;
        }
    }

    /**
     * The view grows from 0 to 1.2 to 1 over 600 ms with overshoot. When scaleInX ends, it shrinks
     * over 200 ms and fades over 300 ms together. Each call resets alpha to 1 first, because the
     * previous run ends fully transparent.
     */
    private void playShowAnim(final View view)
    {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(view, "scaleX", 0.0F, 1.2F, 1F);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(view, "scaleY", 0.0F, 1.2F, 1F);
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.0F, 0F);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.0F, 0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0F);

        scaleInX.setDuration(600);
        scaleInY.setDuration(600);
        scaleOutX.setDuration(200);
        scaleOutY.setDuration(200);
        alpha.setDuration(300);

        scaleInX.setInterpolator(new OvershootInterpolator());
        scaleInY.setInterpolator(new OvershootInterpolator());
        scaleOutX.setInterpolator(new AccelerateInterpolator());
        scaleOutY.setInterpolator(new AccelerateInterpolator());

        animatorSet.play(scaleInX).with(scaleInY);
        animatorSet.play(scaleOutX).with(scaleOutY).with(alpha).after(scaleInX);

        animatorSet.start();
    }

    /**
     * The target is stored in gifTarget so showCover can clear it. When ready, the first frame is
     * blurred and set as blurImage's background behind the GIF.
     */
    private void loadGif(final String url)
    {
        if (TextUtils.isEmpty(url)) return;
        if (contentImage == null) return;

        final Context context = contentImage.getContext();
        gifTarget = Glide.with(context).asGif().load(url).into(new CustomTarget<GifDrawable>()
        {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition)
            {
                contentImage.setImageDrawable(resource);
                if (context != null) {
                    blurImage.setBackground(new BitmapDrawable(context.getResources(),
                            ShareCardRenderer.blurBitmap(context, resource.getFirstFrame(), 10, 0x64000000)));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {

            }
        });
    }

    /**
     * The root view is matched by identity through rootView. Each branch logs its stat event
     * before or after its own null and permission checks, as written.
     */
    @Override
    public void onClick(View v)
    {
        // The root view is the only branch that also notifies the listener after opening the
        // detail page.
        if (v == rootView) {
            if (articleInfo == null) return;

            StatAgent.onEventResId(context, R.string.页面_我的_Ta的作品or我的作品页面);
            onArtClick(articleInfo.art_id, articleInfo.is_private);
            if (listener != null) {
                listener.onArticleReported(articleInfo);
            }
        } else if (v == contentText) {
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击秀文本内容);
            if (articleInfo == null) return;
            onArtClick(articleInfo.art_id, articleInfo.is_private);
        } else if (v == activityTitle) {
            if (articleInfo == null) return;
            if (articleInfo.activity == null) return;

            if (!PermissionChecker.hasPermission(context, R.integer.秀_点击活动标签)) {
                return;
            }
            // An activity with an empty active_id opens nothing, but the stat event is still
            // logged.
            if (articleInfo != null && articleInfo.activity != null && !TextUtils.isEmpty(articleInfo.activity.active_id)) {
                openExercise(articleInfo.activity.active_id, false);
            }
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击活动标签);
        } else if (v == locationLayout) {
            if (!PermissionChecker.hasPermission(context, R.integer.秀_点击地理位置)) {
                return;
            }
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击地理位置);
            if (articleInfo != null && articleInfo.location_info != null) {
                CommonUtils.openLocation(context, articleInfo.location_info);
            }
        } else if (v == zanIcon) {
            // The permission checked depends on the holder type: 201 uses its own like permission
            // and every other type uses the shared one.
            if (type == 201) {
                if (!PermissionChecker.hasPermission(context, R.integer.遇见页_用户秀_点赞)) {
                    return;
                }

            } else {
                if (!PermissionChecker.hasPermission(context, R.integer.好朋友_详情页_点赞)) {
                    return;
                }
            }
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点赞);
            if (articleInfo == null) return;

            // The icon stays disabled until onLikeConfirmed, onUnlikeConfirmed, onUnlikeRefused or onLikeRefused
            // re-enables it, which blocks double submissions.
            zanIcon.setEnabled(false);

            // The like request is sent at once, while the unlike request waits for the end of the
            // scale animation in playZanScaleAnim.
            if (notLiked) {
                notLiked = false;
                playZanFrameAnim();
                follower.like(articleInfo.art_id);
            } else {
                notLiked = true;
                playZanScaleAnim();
            }
        } else if (v == shareIcon) {
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_分享);
            if (articleInfo == null) return;

            // The dialog is shown on the root view, and type 2 articles switch it to video mode
            // first.
            ShareDialog2 dialog = new ShareDialog2(context);
            dialog.setShareInfo(articleInfo.share_info_web);
            if (articleInfo.type == 2) {
                dialog.setVideoMode();
            }
            dialog.show(getItemView());
        } else if (v == cmtIcon) {
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击评论按钮);
            if (articleInfo == null) return;

            // With preview comments present, the detail opens with the true flag; otherwise the
            // plain detail page opens.
            if (articleInfo.cmt != null && articleInfo.cmt.list != null && articleInfo.cmt.list.size() > 0) {
                onArtClickWithKeyboard(articleInfo.art_id, articleInfo.is_private, true);
            } else {
                onArtClick(articleInfo.art_id, articleInfo.is_private);
            }

        } else if (v == cmtCountText) {
            StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击查看所有评论);
            if (articleInfo == null) return;

            if (articleInfo.cmt != null && articleInfo.cmt.list != null && articleInfo.cmt.list.size() > 0) {
                onArtClickWithKeyboard(articleInfo.art_id, articleInfo.is_private, true);
            }
        } else if (v == formationLayout) {
            // The banner opens formation_uri only when it is non-empty.
            if (articleInfo == null) return;
            if (TextUtils.isEmpty(articleInfo.formation_uri)) return;
            LinkRouter.getInstance().openUrl(context, articleInfo.formation_uri);
        }
    }

    public ImageView getContentImage()
    {
        return contentImage;
    }

    public ListVideoView getVideoView()
    {
        return videoView;
    }

    /**
     * Gives the cover's displayed height at the screen's short side. For example, 1200 high by 800
     * wide on 1080 gives 1620. With no article bound, it returns 0.
     */
    public float getCoverRatio()
    {
        if (articleInfo != null) {
            return articleInfo.cover_img_height * CommonUtils.screenShortSide * 1.0f / articleInfo.cover_img_width;
        }
        return 0;
    }

    public View getItemView()
    {
        return rootView;
    }
}
