/*
 * Builds, entirely in code, the detail card for one post: an author header with a follow button, a
 * media area, the text, topic or activity tags, a location row, an action bar and a like-count
 * line. setData binds an ArticleDetailInfo to these views. It picks one media mode from the post
 * type, the cover URL and the cover aspect ratio. Taps are mostly turned into calls on an
 * OnOpusDetailClickListener. The caller reports server outcomes back through onLikeResult,
 * onUnlikeResult and updateFollowState, which update the held articleInfo, zanCount and
 * likePending and post refresh events on EventBus. Several tap handlers read articleInfo fields
 * directly, so setData should have run before the user can interact.
 */
package com.velrivex.common.opusdetailpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.ctrls.ClickScaleListener;
import com.velrivex.ctrls.GestureRelativeLayout;
import com.velrivex.ctrls.MasterImageView;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.listvideocontrol.ListVideoView;
import com.velrivex.ctrls.wrapheightgallery.ImageSize;
import com.velrivex.ctrls.wrapheightgallery.WrapHeightViewPager;
import com.velrivex.framework.EventId;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import detail.OnOpusDetailClickListener;

import event.EventMessage;

import callback.LinkClickListener;

import org.greenrobot.eventbus.EventBus;

import app.permissionui.PermissionHelper;

import player.PlayStateListener;

import app.textlink.LinkTextBuilder;

import app.util2.CommonUtils;
import app.util2.DrawableFactory;
import app.util2.LinkRouter;
import app.util2.ShareCardRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The view tree hangs off this RelativeLayout. It holds rootLayout, which contains the white card,
 * and likeAnimationIcon, which is layered over rootLayout's bottom edge. Both constructors run the
 * same init path, so the tree exists as soon as the view is created.
 */
public class OpusDetailView extends RelativeLayout {
    private TopicContainerView topicContainer;
    /**
     * Single-thread pool that reportStatistics hands to CommonUtils.reportClickMonitor each time a
     * link in the post text is opened.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT; these two
     * fields stand in for them in every LayoutParams built below.
     */
    private int matchSize = -1;
    private int wrapSize = -2;
    private MasterImageView avatarView;
    private TextView nicknameView;
    private ImageView genderIcon, levelIcon, vipIcon;
    private TextView timeView, fromView;
    private LinearLayout cardLayout;
    private GestureRelativeLayout gestureLayout;
    public WrapHeightViewPager imagePager;
    private ImageView coverImage;
    private ImageView previewVideoIcon;
    private ListVideoView videoView;
    private TextView contentView, activityView;
    private LinkClickListener opusBtnListener;
    public LinearLayout commentContainer;
    public ImageView commentIcon;
    private ImageView shareIcon;
    private LinearLayout shareContainer;
    public ImageView likeAnimationIcon;
    private ImageView zanIcon;
    private LinearLayout zanContainer;
    private OnOpusDetailClickListener detailListener;
    /**
     * Edge length, in pixels, passed to Glide's override when loading a video post's cover. init
     * sets it to 640 or 440 from the screen's short side.
     */
    private int imageSize = 440;
    private LinearLayout infoColumn;
    private LinearLayout headerRow;
    private LinearLayout nameRow;
    private LinearLayout metaRow;

    private ArticleDetailInfo articleInfo;
    private LinearLayout followContainer;
    /**
     * Chooses which permission gates a tap on the nickname. 101 and 103 get special handling, and
     * any other value, including this default 100, falls through to the friend-detail permission.
     */
    private int sourceType = 100;
    /**
     * Checked by the like button after the tap has been counted in stats. changeZanState sets it
     * back to true when it animates an unlike.
     */
    private boolean canClick = true;
    /**
     * True from the moment a like or unlike request is handed to the listener until onLikeResult
     * or onUnlikeResult arrives. A double tap checks it so that it does not send a second like
     * while one is in flight.
     */
    private boolean likePending = false;
    /**
     * Like count shown in zanText. setData parses it from stats.like_count, and it is then moved
     * up or down optimistically by double taps and changeZanState before the server answers.
     */
    private int zanCount = 0;
    private TextView zanText;
    private ImageView followIcon;
    private TextView followText;
    private TextView privateText;
    private LinearLayout locationRow;
    private TextView locationText;
    private int defaultSlot = 0;
    /**
     * Starting index passed to showImagePreview when the single tall cover image is tapped.
     */
    private int currentIndex = 0;
    /**
     * Frame animation taken from zanIcon after it is given the opus_zan_anim resource. It is
     * played once per like.
     */
    private AnimationDrawable zanAnimation;
    private ImageView coverBackground;
    private RelativeLayout coverBgContainer;
    private LocationFloatView locationFloatView;
    private ImageView bigLikeIcon;
    private LinearLayout templateContainer;
    private ImageView templateIcon;
    private TextView templateText;
    private LinearLayout actionBar;
    private LinearLayout rootLayout;

    public OpusDetailView(Context context) {
        super(context);
        init(context);
    }

    public OpusDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The threshold is strictly greater than 720. A 1080-pixel short side gives 640, and a
        // short side of exactly 720 gives 440.
        if (CommonUtils.getScreenShortSide() > 720) {
            imageSize = 640;
        } else {
            imageSize = 440;
        }
        setBackgroundColor(0xfff5f5f5);
        initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(matchSize, wrapSize);
        // rootLayout gets a fixed id because likeAnimationIcon is later positioned with
        // ALIGN_BOTTOM against this id.
        rootLayout = new LinearLayout(context);
        rootLayout.setId(R.id.opusdetailshowview_alayout_id);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(lp);
        addView(rootLayout);

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(matchSize, wrapSize);
        // White card that stacks, top to bottom: the header, the media area, the text, the
        // activity label, the topics, the location, the action bar, a divider and the like count.
        cardLayout = new LinearLayout(context);
        cardLayout.setBackgroundColor(0xFFFFFFFF);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(cardParams);
        rootLayout.addView(cardLayout);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerParams.topMargin = CommonUtils.dpToPx(20);
        headerParams.bottomMargin = CommonUtils.dpToPx(20);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.setLayoutParams(headerParams);
        cardLayout.addView(headerRow);

        avatarView = new MasterImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(71), CommonUtils.dpToPx(71));
        avatarParams.leftMargin = CommonUtils.dpToPx(28);
        avatarParams.rightMargin = CommonUtils.dpToPx(16);
        avatarView.setFocusable(false);
        headerRow.addView(avatarView, avatarParams);

        // A width of 0 with weight 1 makes the name/meta column take whatever horizontal space is
        // left between the 71dp avatar and the 124dp follow button.
        LinearLayout.LayoutParams infoColumnParams = new LinearLayout.LayoutParams(0, wrapSize);
        infoColumnParams.weight = 1;
        infoColumn = new LinearLayout(context);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        infoColumn.setLayoutParams(infoColumnParams);
        headerRow.addView(infoColumn);

        nameRow = new LinearLayout(context);
        // nameRow and metaRow both use height 0 with weight 1, so they split the column's height
        // between them.
        LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(wrapSize, 0);
        nameRowParams.weight = 1;
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setLayoutParams(nameRowParams);
        infoColumn.addView(nameRow);

        nicknameView = new TextView(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        nicknameView.setText("");
        nameParams.rightMargin = CommonUtils.dpToPx(10);
        nicknameView.getPaint().setFakeBoldText(true);
        nicknameView.setTextColor(0xff333333);
        // The nickname is capped at a dimension-resource width and one line, with an ellipsis at
        // the end, so a long name cannot push the icons or the follow button out of the row.
        nicknameView.setMaxWidth((int) getResources().getDimension(R.dimen.custom_nickname_width));
        nicknameView.setMaxLines(1);
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
        nameRow.addView(nicknameView, nameParams);

        // The gender, level and VIP icons start hidden. setData changes their images, and it also
        // toggles VIP visibility from user_info.is_vip.
        genderIcon = new ImageView(context);
        genderIcon.setVisibility(GONE);
        LinearLayout.LayoutParams genderParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        genderParams.rightMargin = CommonUtils.dpToPx(10);
        genderParams.topMargin = CommonUtils.dpToPx(2);
        genderIcon.setImageResource(R.drawable.user_male_icon);
        genderParams.gravity = Gravity.CENTER_VERTICAL;
        nameRow.addView(genderIcon, genderParams);

        levelIcon = new ImageView(context);
        levelIcon.setVisibility(GONE);
        LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        levelParams.gravity = Gravity.CENTER_VERTICAL;
        levelParams.topMargin = CommonUtils.dpToPx(2);
        nameRow.addView(levelIcon, levelParams);

        vipIcon = new ImageView(context);
        vipIcon.setVisibility(GONE);
        LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        vipParams.gravity = Gravity.CENTER_VERTICAL;
        vipParams.topMargin = CommonUtils.dpToPx(2);
        vipIcon.setImageResource(R.drawable.opus_vip_icon);
        vipIcon.setVisibility(GONE);
        nameRow.addView(vipIcon, vipParams);

        metaRow = new LinearLayout(context);
        LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(wrapSize, 0);
        metaParams.weight = 1;
        metaParams.topMargin = CommonUtils.dpToPx(6);
        metaRow.setOrientation(LinearLayout.HORIZONTAL);
        metaRow.setLayoutParams(metaParams);
        metaRow.setGravity(Gravity.CENTER_VERTICAL);
        infoColumn.addView(metaRow);

        RelativeLayout timeContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams timeContainerParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        timeContainerParams.rightMargin = CommonUtils.dpToPx(10);
        metaRow.addView(timeContainer, timeContainerParams);

        timeView = new TextView(context);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeView.setText("");
        timeView.setTextColor(0xff898989);
        timeContainer.addView(timeView, timeParams);

        fromView = new TextView(context);
        LinearLayout.LayoutParams fromParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        fromParams.rightMargin = CommonUtils.dpToPx(18);
        fromView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        fromView.setText("");
        fromView.setTextColor(0xff898989);
        metaRow.addView(fromView, fromParams);

        privateText = new TextView(context);
        privateText.setText(R.string.secret_only_me);
        privateText.setTextColor(0xff898989);
        privateText.setVisibility(View.GONE);
        privateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first. The activity icon below repeats the same step.
        Drawable drawable = context.getResources().getDrawable(R.drawable.opus_mysecret_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        privateText.setCompoundDrawables(drawable, null, null, null);
        privateText.setCompoundDrawablePadding(CommonUtils.dpToPx(4));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        metaRow.addView(privateText, textParams);

        followContainer = new LinearLayout(context);
        followContainer.setGravity(Gravity.CENTER);
        // The follow button is an outlined pill in the theme colour, a fixed 124×50dp, at the
        // right end of the header.
        Drawable bg = DrawableFactory.createStrokeDrawable(CommonUtils.getThemeColor(), CommonUtils.dpToPx(25), CommonUtils.dpToPx(2));
        followContainer.setBackground(bg);

        followContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams followContainerParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(124), CommonUtils.dpToPx(50));
        followContainerParams.rightMargin = CommonUtils.dpToPx(28);
        headerRow.addView(followContainer, followContainerParams);

        followIcon = new ImageView(context);
        followIcon.setImageResource(R.drawable.icon_add_focus);
        CommonUtils.applyThemeTint(getContext(), followIcon);
        followText = new TextView(context);
        followText.setText(R.string.follow);
        followText.setTextColor(CommonUtils.getThemeColor());
        followText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        followText.setPadding(0, 0, 0, CommonUtils.dpToPx(1));

        LinearLayout.LayoutParams followIconParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(20), CommonUtils.dpToPx(20));
        followIconParams.rightMargin = CommonUtils.dpToPx(8);
        followContainer.addView(followIcon, followIconParams);
        LinearLayout.LayoutParams followTextParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        followContainer.addView(followText, followTextParams);
        // The button starts in the "follow" state: plus icon shown and the follow string.
        // updateFollowState and playFollowHintAnimation change it later.
        applyFollowState(false);

        // Media area. Its children share one RelativeLayout, and later-added children draw above
        // earlier ones, so bigLikeIcon, added last, appears over whichever media view is visible.
        // Single and double taps are handled by the TapListener registered in setupListeners.
        gestureLayout = new GestureRelativeLayout(context);
        LinearLayout.LayoutParams gestureParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        gestureParams.gravity = Gravity.CENTER_HORIZONTAL;
        gestureLayout.setId(R.id.opusdetailshowview_imglayout_id);
        gestureLayout.setClickable(true);
        gestureLayout.setLayoutParams(gestureParams);
        cardLayout.addView(gestureLayout);

        imagePager = new WrapHeightViewPager(context);
        imagePager.setClickable(false);
        // The pager and cover image get ids so that setData can anchor the location layout BELOW
        // whichever one is showing.
        imagePager.setId(R.id.opusdetailshowview_ish_id);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(matchSize, wrapSize);
        gestureLayout.addView(imagePager, imgParams);

        coverImage = new ImageView(context);
        coverImage.setId(R.id.opusdetailshowview_imagecontent_id);
        // The cover starts as a square the width of the screen's short side. adjustCoverSize or
        // setData replace its layout params once the real cover size is known.
        RelativeLayout.LayoutParams coverImageParams = new RelativeLayout.LayoutParams(matchSize, CommonUtils.getScreenShortSide());
        coverImage.setVisibility(GONE);
        coverImage.setFocusable(false);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gestureLayout.addView(coverImage, coverImageParams);

        videoView = new ListVideoView(context);
        videoView.setVisibility(GONE);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(matchSize, CommonUtils.getScreenShortSide());
        gestureLayout.addView(videoView, videoParams);

        previewVideoIcon = new ImageView(context);
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        previewVideoIcon.setVisibility(View.GONE);
        previewVideoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewVideoIcon.setImageResource(R.drawable.preview_video_icon);
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gestureLayout.addView(previewVideoIcon, previewParams);

        // Container used only for GIF covers. It is a fixed 362dp high, its background receives
        // the derived first-frame bitmap, and the centred coverBackground plays the GIF on top.
        coverBgContainer = new RelativeLayout(context);
        coverBgContainer.setVisibility(GONE);
        RelativeLayout.LayoutParams coverBgContainerParams = new RelativeLayout.LayoutParams(matchSize, CommonUtils.dpToPx(362));
        gestureLayout.addView(coverBgContainer, coverBgContainerParams);

        coverBackground = new ImageView(context);
        coverBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(wrapSize, matchSize);
        coverParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverBgContainer.addView(coverBackground, coverParams);

        locationFloatView = new LocationFloatView(getContext());

        // Large like icon shown briefly in the middle of the media area on a double tap. It stays
        // GONE until playLikeAnimation makes it visible.
        bigLikeIcon = new ImageView(getContext());
        bigLikeIcon.setImageDrawable(getResources().getDrawable(R.drawable.like_big_icon));
        bigLikeIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams bigIconParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        bigIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gestureLayout.addView(bigLikeIcon, bigIconParams);

        // Plain text at first. setData attaches link styling and linkClickListener through
        // LinkTextBuilder when the post has content.
        contentView = new TextView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        contentView.setText("");
        contentView.setLineSpacing(CommonUtils.dpToPx(10), 1f);
        contentParams.leftMargin = CommonUtils.dpToPx(26);
        contentParams.rightMargin = CommonUtils.dpToPx(26);
        contentParams.topMargin = CommonUtils.dpToPx(25);
        contentView.setTextColor(0xFF000000);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentView.setClickable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        cardLayout.addView(contentView, contentParams);

        activityView = new TextView(getContext());
        activityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        activityView = new TextView(context);
        activityView.setVisibility(GONE);
        activityView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams activityParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        activityParams.leftMargin = CommonUtils.dpToPx(28);
        activityParams.bottomMargin = CommonUtils.dpToPx(8);
        activityParams.topMargin = CommonUtils.dpToPx(30);
        activityView.setTextColor(0xff999999);

        cardLayout.addView(activityView, activityParams);
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.opus_active_icon);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        activityView.setCompoundDrawables(drawable2, null, null, null);
        activityView.setCompoundDrawablePadding(CommonUtils.dpToPx(10));

        topicContainer = new TopicContainerView(getContext());
        topicContainer.setVisibility(GONE);
        LinearLayout.LayoutParams topicParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        topicParams.topMargin = CommonUtils.dpToPx(21);
        topicParams.bottomMargin = CommonUtils.dpToPx(8);
        cardLayout.addView(topicContainer, topicParams);

        // Hidden until setData finds a non-empty location summary. A tap goes through
        // openLocation, which asks for the location permission first.
        locationRow = new LinearLayout(context);
        locationRow.setVisibility(View.GONE);
        locationRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams locationRowParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        locationRowParams.topMargin = CommonUtils.dpToPx(12);
        locationRowParams.leftMargin = CommonUtils.dpToPx(28);
        cardLayout.addView(locationRow, locationRowParams);
        ImageView locationIcon = new ImageView(context);
        locationIcon.setImageResource(R.drawable.opus_location_icon_new);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        locationRow.addView(locationIcon, iconParams);
        locationText = new TextView(context);
        LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        locationText.setMaxWidth(CommonUtils.dpToPx(430));
        locationText.setBackgroundResource(R.drawable.opus_location_bgk);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        locationText.setText("");
        locationText.setGravity(Gravity.CENTER_VERTICAL);
        locationText.setPadding(CommonUtils.dpToPx(16), 0, CommonUtils.dpToPx(16), 0);

        locationText.setTextColor(0xff737373);
        locationText.setSingleLine();
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationRow.addView(locationText, textParams1);

        actionBar = new LinearLayout(context);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        MarginLayoutParams paramsacation = new LinearLayout.LayoutParams(matchSize, wrapSize);

        // This 20dp top margin is the default gap above the action bar. setData can reduce it to
        // 13dp for posts that show nothing between the media and the bar.
        paramsacation.setMargins(CommonUtils.dpToPx(9), CommonUtils.dpToPx(20), 0, 0);
        cardLayout.addView(actionBar, paramsacation);

        zanContainer = new LinearLayout(context);
        LinearLayout.LayoutParams plParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        plParams.rightMargin = CommonUtils.dpToPx(31);
        plParams.gravity = Gravity.CENTER;

        zanContainer.setOrientation(LinearLayout.HORIZONTAL);
        zanContainer.setLayoutParams(plParams);
        actionBar.addView(zanContainer);

        zanIcon = new ImageView(context);
        zanIcon.setImageResource(R.drawable.opus_zan_dark);
        LinearLayout.LayoutParams zanIconParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        zanIconParams.rightMargin = CommonUtils.dpToPx(2);
        zanContainer.addView(zanIcon, zanIconParams);

        commentContainer = new LinearLayout(context);
        LinearLayout.LayoutParams commentContainerParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        commentContainerParams.rightMargin = CommonUtils.dpToPx(37);
        commentContainerParams.gravity = Gravity.CENTER;
        commentContainer.setGravity(Gravity.CENTER);
        commentContainer.setOrientation(LinearLayout.HORIZONTAL);
        commentContainer.setLayoutParams(commentContainerParams);
        actionBar.addView(commentContainer);

        commentIcon = new ImageView(context);
        LinearLayout.LayoutParams commentIconParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        commentIconParams.rightMargin = CommonUtils.dpToPx(2);
        commentIconParams.gravity = Gravity.CENTER;
        commentIcon.setImageResource(R.drawable.opus_cmtlist_selector);
        commentContainer.addView(commentIcon, commentIconParams);

        shareContainer = new LinearLayout(context);
        LinearLayout.LayoutParams shareContainerParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        shareContainerParams.rightMargin = CommonUtils.dpToPx(38);
        shareContainerParams.gravity = Gravity.CENTER;
        shareContainer.setGravity(Gravity.CENTER);
        shareContainer.setOrientation(LinearLayout.HORIZONTAL);
        shareContainer.setLayoutParams(shareContainerParams);
        actionBar.addView(shareContainer);

        shareIcon = new ImageView(context);
        LinearLayout.LayoutParams shareIconParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        shareIconParams.rightMargin = CommonUtils.dpToPx(12);
        shareIconParams.gravity = Gravity.CENTER;

        shareIcon.setImageResource(R.drawable.opus_share_icon_selector);
        shareContainer.addView(shareIcon, shareIconParams);

        // Weighted empty spacer that takes up the remaining width, which pushes the template
        // button to the right end of the action bar.
        LinearLayout spaceView = new LinearLayout(context);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, matchSize);
        spaceParams.weight = 1;
        actionBar.addView(spaceView, spaceParams);

        // Theme-coloured pill button, 56dp tall. setData shows it only when the post has a
        // template value.
        templateContainer = new LinearLayout(context);
        LinearLayout.LayoutParams templateContainerParams = new LinearLayout.LayoutParams(wrapSize, CommonUtils.dpToPx(56));
        templateContainerParams.gravity = Gravity.RIGHT;
        templateContainerParams.rightMargin = CommonUtils.dpToPx(30);
        templateContainer.setOrientation(LinearLayout.HORIZONTAL);
        templateContainer.setGravity(Gravity.CENTER);
        templateContainer.setVisibility(GONE);
        Drawable background = DrawableFactory.createSolidDrawable(CommonUtils.getThemeColor(), CommonUtils.dpToPx(28));
        templateContainer.setBackground(background);
        CommonUtils.tintBackground(templateContainer);

        actionBar.addView(templateContainer, templateContainerParams);

        templateIcon = new ImageView(context);
        LinearLayout.LayoutParams templateIconParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        templateIconParams.rightMargin = CommonUtils.dpToPx(6);
        templateIconParams.leftMargin = CommonUtils.dpToPx(14);
        templateIcon.setImageResource(R.drawable.opus_template_icon_normal);
        templateIcon.setColorFilter(getResources().getColor(R.color.white));
        templateContainer.addView(templateIcon, templateIconParams);

        templateText = new TextView(context);
        LinearLayout.LayoutParams templateTextParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        templateTextParams.rightMargin = CommonUtils.dpToPx(22);
        templateText.setTextColor(getResources().getColor(R.color.white));
        templateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        templateText.setText(CommonUtils.formatString(context, R.string.opus_template_text));
        templateContainer.addView(templateText, templateTextParams);

        ImageView lineView = new ImageView(context);
        lineView.setBackgroundColor(0xfff0f0f0);
        // The height of 1 is in raw pixels, not dp, so the divider stays one physical pixel thick
        // on every density.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(matchSize, 1);
        lineParams.leftMargin = CommonUtils.dpToPx(22);
        lineParams.rightMargin = CommonUtils.dpToPx(22);
        lineParams.topMargin = CommonUtils.dpToPx(13);
        cardLayout.addView(lineView, lineParams);

        // Bold "N + suffix" like-count line under the divider. It is hidden whenever the count to
        // show is zero.
        zanText = new TextView(context);
        LinearLayout.LayoutParams zanParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        zanParams.topMargin = CommonUtils.dpToPx(21);
        zanParams.leftMargin = CommonUtils.dpToPx(28);
        zanParams.bottomMargin = CommonUtils.dpToPx(10);
        zanText.setTextColor(0xff000000);
        zanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        zanText.setVisibility(View.GONE);
        zanText.getPaint().setFakeBoldText(true);
        cardLayout.addView(zanText, zanParams);
        // Listeners must be bound after every view they touch has been created above.
        // likeAnimationIcon, created next, is not referenced by any of them.
        setupListeners(context);

        // Public icon placed on the outer RelativeLayout, 10dp in from the left and bottom of
        // rootLayout. It starts hidden, and setData clears its animation and hides it again on
        // every call.
        likeAnimationIcon = new ImageView(context);
        RelativeLayout.LayoutParams likeAnimationParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        likeAnimationParams.leftMargin = CommonUtils.dpToPx(10);
        likeAnimationParams.bottomMargin = CommonUtils.dpToPx(10);
        likeAnimationParams.addRule(RelativeLayout.ALIGN_BOTTOM, rootLayout.getId());
        likeAnimationIcon.setVisibility(View.GONE);
        likeAnimationIcon.setImageResource(R.drawable.opus_like_animation_icon);
        addView(likeAnimationIcon, likeAnimationParams);
    }

    /**
     * Loads the URL as an animated GIF with Glide, caching both source and decoded data on disk.
     * It fills coverBackground with the animation and the container's background with a bitmap
     * derived from the first frame.
     */
    private void loadGifCover(String url) {
        Glide.with(getContext())
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        // A Glide GifDrawable delivered to a custom SimpleTarget is not started
                        // automatically, unlike one delivered into an ImageView target, so it is
                        // started here before being shown.
                        resource.start();
                        coverBackground.setImageDrawable(resource);
                        Bitmap firstFrame = resource.getFirstFrame();
                        // The first frame goes through ShareCardRenderer.blurBitmap with the
                        // arguments shown, and the returned bitmap becomes the container
                        // background behind the narrower centred GIF.
                        Bitmap blur = ShareCardRenderer.blurBitmap(getContext(), firstFrame, 10, 0x64000000);
                        coverBgContainer.setBackgroundDrawable(new BitmapDrawable(blur));
                    }
                });
    }

    /**
     * Keeps the held comment count in step with comments added or removed elsewhere, so the next
     * like or unlike refresh event carries the right value. It does nothing before setData, and
     * the count is not clamped, so a decrement from 0 gives -1.
     */
    public void updateCommentCount(boolean isAdd) {
        if (articleInfo == null) return;
        if (isAdd) articleInfo.stats.cmt_count++;
        else articleInfo.stats.cmt_count--;
    }

    /**
     * Sizes the cover image and video view for a video post. The width is the screen's short side
     * and the height is that width divided by the cover's width/height ratio. For example, a
     * 1920×1080 cover on a 1080-pixel short side gives a ratio of about 1.78 and a height of about
     * 607. A cover height of 0 makes the ratio infinite and the height 0.
     */
    private void adjustCoverSize(int coverWidth, int coverHeight) {
        int screenWidth = CommonUtils.getScreenShortSide();
        int imgWidth = screenWidth, imgHeight;
        float aspectRatio = coverWidth * 1f / coverHeight;
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        // Portrait ratios from 0.5625 up to, but not including, 0.75 recompute the width as height
        // × ratio, which lands back on about the screen width. For example, a 720×1080 cover on a
        // 1080 short side gives a height of about 1620 and a width of about 1080.
        if (coverWidth < coverHeight && aspectRatio < 0.75f && aspectRatio >= 0.5625f) {
            imgHeight = (int) (screenWidth / aspectRatio);
            imgWidth = (int) (imgHeight * aspectRatio);
        } else {
            imgHeight = (int) (screenWidth / aspectRatio);
        }
        // One params object, centred in the media area, is given to both coverImage and videoView,
        // so the two always get the same size, and FIT_XY stretches the cover to it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverImage.setScaleType(scaleType);
        coverImage.setLayoutParams(lp);
        videoView.setLayoutParams(lp);
    }

    /**
     * Binds every tap target built in initViews. Most handlers check a permission resource, record
     * a StatAgent event and then forward to detailListener, and each of those forwards is skipped
     * while no listener is set.
     */
    private void setupListeners(Context context) {
        gestureLayout.setOnTapListener(new GestureRelativeLayout.TapListener() {
            @Override
            public boolean onSingleTap() {
                // Visibility decides what a single tap opens, checked in this order: GIF
                // container, image pager, single cover, video. Only the first visible one is
                // handled.
                if (coverBgContainer.getVisibility() == View.VISIBLE) {
                    // This GIF branch reads articleInfo.img without the null checks the other
                    // branches make, so it relies on setData having supplied an image list. The
                    // preview always starts at index 0.
                    String[] urlArray = new String[articleInfo.img.size()];
                    for (int i = 0; i < articleInfo.img.size(); i++) {
                        urlArray[i] = articleInfo.img.get(i).url;
                    }
                    showImagePreview(urlArray, 0);
                } else if (imagePager.getVisibility() == View.VISIBLE) {
                    if (articleInfo != null && articleInfo.img != null) {
                        String[] urlArray = new String[articleInfo.img.size()];
                        for (int i = 0; i < articleInfo.img.size(); i++) {
                            urlArray[i] = articleInfo.img.get(i).url;
                        }
                        // The preview opens at the page the pager is currently showing, so tapping
                        // the third image opens the preview on the third image.
                        showImagePreview(urlArray, imagePager.getCurPosition());
                    }
                } else if (coverImage.getVisibility() == View.VISIBLE) {
                    if (articleInfo != null && articleInfo.img != null) {
                        StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击秀图片_视频);
                        String[] urlArray = new String[articleInfo.img.size()];
                        for (int i = 0; i < articleInfo.img.size(); i++) {
                            urlArray[i] = articleInfo.img.get(i).url;
                        }
                        showImagePreview(urlArray, currentIndex);
                    }
                } else if (videoView.getVisibility() == View.VISIBLE) {
                    if (detailListener != null && videoView != null) {
                        // If the tap was recorded by the video view as a tap on its voice control,
                        // the flag is consumed and nothing opens. Otherwise the full video is
                        // requested with its URL and cover size.
                        if (videoView.isVoiceOnClick()) {
                            videoView.setVoiceOnClick(false);
                        } else {
                            detailListener.onVideoClick(articleInfo.video_url, articleInfo.cover_img_url, articleInfo.cover_img_width, articleInfo.cover_img_height);
                        }
                    }
                }
                // Taps are always reported as consumed, including those where no media view is
                // visible.
                return true;
            }

            @Override
            public boolean onDoubleTap() {
                if (bigLikeIcon != null) {
                    // Without the like permission the double tap is consumed and nothing happens,
                    // not even the animation.
                    if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点赞)) {
                        return true;
                    }

                    // The big-heart animation plays on every permitted double tap, including on a
                    // post the user has already liked.
                    playLikeAnimation(bigLikeIcon);
                    if (articleInfo != null && articleInfo.actions != null) {
                        StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点赞);
                        // A like request is sent only if the post is not yet liked and no request
                        // is pending. zanCount goes up by one only in that case, so repeated
                        // double taps on a liked post leave the count unchanged.
                        if (detailListener != null && articleInfo.actions.is_like == 0 && !likePending) {
                            likePending = true;
                            detailListener.onLikeClick(false);
                            zanCount += 1;
                        }
                        // Shows the count and replays the one-shot like frame animation whether or
                        // not a request was sent.
                        setZanLayoutState(true);
                        zanIcon.setImageResource(R.drawable.opus_zan_anim);
                        zanAnimation = (AnimationDrawable) zanIcon.getDrawable();
                        zanAnimation.setOneShot(true);
                        zanAnimation.start();
                    }
                }
                return true;
            }
        });
        // Pressing the template pill checks the same permission resource that the meet-page avatar
        // tap uses, then hands the post's template value to the listener.
        templateContainer.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {

                if (!PermissionChecker.hasPermission(getContext(), R.integer.遇见页_用户秀_点击发布人的头像)) {
                    return;
                }
                if (detailListener != null && articleInfo != null) {

                    detailListener.onTemplateUrlClick(articleInfo.template);
                }
            }
        });

        vipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP badge opens the VIP page through LinkRouter only when
                // AppInitializer.appType is 2. For any other app type the tap does nothing.
                if (AppInitializer.appType == 2) {
                    LinkRouter.getInstance().openUrl(getContext(), "jane://action_vipPage");
                }
            }
        });


        followContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The follow tap only forwards the author's user_id. The button itself changes
                // only when the caller later calls updateFollowState or playFollowHintAnimation.
                if (!PermissionChecker.hasPermission(getContext(), R.integer.被别人访问的主页_关注)) {
                    return;
                }
                if (detailListener != null) {
                    detailListener.onFollowClick(articleInfo.user_id);
                }
            }
        });

        topicContainer.setOnItemClickListener(new TopicContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                // Topic taps only record a statistics event here. Any navigation is left to
                // TopicContainerView itself.
                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击话题标签);
            }
        });
        // 点击活动活动标签
        activityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击活动标签);
                if (detailListener != null) {
                    // articleInfo.activity is read without a null check. This is safe in practice
                    // because the label is visible only when setData found an activity with a
                    // non-empty label.
                    detailListener.onActivityClick(articleInfo.activity.active_id);
                }
            }
        });
        locationRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocation();
            }
        });
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the text body only records a statistics event. Taps on links inside the
                // text go to linkClickListener instead.
                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击秀文本内容);
            }
        });
        // 点击昵称头像
        nicknameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission by source: 101 checks the meet-page avatar permission, 103 skips the
                // check entirely, and any other value checks the friend-detail avatar permission.
                // For example, the default 100 takes the friend-detail check.
                if (sourceType == 101) {
                    if (!PermissionChecker.hasPermission(getContext(), R.integer.遇见页_用户秀_点击发布人的头像)) {
                        return;
                    }
                } else if (sourceType != 103) {
                    if (!PermissionChecker.hasPermission(getContext(), R.integer.好朋友_详情页_点击发布人的头像)) {
                        return;
                    }
                }

                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击发布用户头像_昵称);
                if (detailListener != null) {
                    detailListener.onUserClick(articleInfo.user_id);
                }
            }
        });
        //点击了赞
        zanContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: permission, data present, statistics, then the container is
                // disabled so a second tap cannot fire before the result arrives. onLikeResult,
                // onUnlikeResult or the end of the big-like animation re-enables it.
                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点赞)) {
                    return;
                }

                if (articleInfo == null) return;
                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点赞);
                zanContainer.setClickable(false);
                // If canClick is false, the handler returns after the container has already been
                // disabled, so it stays disabled until a result callback or an animation end turns
                // it back on.
                if (!canClick) return;
                if (detailListener != null) {
                    // The argument is whether the post is currently liked: true asks for an unlike
                    // and false asks for a like. likePending is set only when a listener actually
                    // received the request.
                    detailListener.onLikeClick(articleInfo.actions.is_like == 1);
                    likePending = true;
                }
                // The icon and count flip immediately, before the server answers. A failed result
                // later calls changeZanState with the opposite flag to undo the flip.
                changeZanState(articleInfo.actions.is_like == 1);
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionChecker.hasPermission(getContext(), R.integer.好朋友_详情页_点击发布人的头像)) {
                    return;
                }

                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击发布用户头像_昵称);
                if (detailListener != null) {
                    detailListener.onUserClick(articleInfo.user_id);
                }
            }
        });

        shareContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleInfo == null) return;

                if (detailListener != null) {
                    // Nothing happens before setData. Afterwards the listener receives the post's
                    // share_info_web as it is.
                    detailListener.onShareClick(articleInfo.share_info_web);
                }
            }
        });

        commentContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onInputRequested();
                }
            }
        });

        // Playback start and completion are forwarded, together with the currently held post, as
        // the start and end of a frame-monitoring window.
        videoView.setPlayStateListener(new PlayStateListener() {
            @Override
            public void onCompleted() {
                if (detailListener != null) {
                    detailListener.onFrameMonitorEnd(articleInfo);
                }
            }

            @Override
            public void onStart() {
                if (detailListener != null) {
                    detailListener.onFrameMonitorStart(articleInfo);
                }
            }
        });
    }

    /**
     * Routes the location tap through a location-permission request. Only after the permission is
     * granted is the statistic recorded and the post's location_info passed on. A denial does
     * nothing.
     */
    private void openLocation() {
        PermissionHelper.requestLocationWithoutOverlay(getContext(), new PermissionHelper.ResultCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> permissions) {
                StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击地理位置);
                if (detailListener != null) {
                    detailListener.onLocationClick(articleInfo.location_info);
                }
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> permissions) {
            }
        }, true);
    }

    /**
     * Reports the held post's click-monitor data and its begin and end times on the single-thread
     * executor. It is a no-op before setData.
     */
    private void reportStatistics() {
        if (articleInfo == null) return;
        CommonUtils.reportClickMonitor(getContext(), executor, articleInfo.begin_time, articleInfo.end_time, articleInfo.click_monitor);
    }

    /**
     * Two-phase pop for the given view. First it scales from 0 to 1.2 and back to 1 over 600ms
     * with overshoot. Then it shrinks to 0 over 200ms while fading to transparent over 300ms,
     * about 900ms in all. It leaves the view transparent and at scale 0, still VISIBLE.
     */
    private void playLikeAnimation(View img) {
        // Visibility and alpha are reset first because the previous run ends at alpha 0, which
        // would make a replay invisible.
        img.setVisibility(View.VISIBLE);
        img.setAlpha(1f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleImg1X = ObjectAnimator.ofFloat(img, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator scaleImg1Y = ObjectAnimator.ofFloat(img, "scaleY", 0f, 1.2f, 1f);
        ObjectAnimator scaleImg2X = ObjectAnimator.ofFloat(img, "scaleX", 1f, 0f, 0f);
        ObjectAnimator scaleImg2Y = ObjectAnimator.ofFloat(img, "scaleY", 1f, 0f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", 1f, 0f);
        scaleImg1X.setDuration(600);
        scaleImg1Y.setDuration(600);
        scaleImg2X.setDuration(200);
        scaleImg2Y.setDuration(200);
        alpha.setDuration(300);
        scaleImg1X.setInterpolator(new OvershootInterpolator());
        scaleImg1Y.setInterpolator(new OvershootInterpolator());
        scaleImg2X.setInterpolator(new AccelerateInterpolator());
        scaleImg2Y.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleImg1X).with(scaleImg1Y);
        // The second phase is chained after the X scale only. The Y scale has the same 600ms
        // duration and starts together with it, so both axes finish before the shrink begins.
        animatorSet.play(scaleImg2X).with(scaleImg2Y).with(alpha).after(scaleImg1X);
        // The like button is disabled for the whole animation and re-enabled at its end, so a tap
        // on the heart cannot overlap the double-tap like.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zanContainer.setClickable(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                zanContainer.setClickable(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Receiver for every tap forwarded by this view. Until it is set, taps only record statistics
     * and update local display.
     */
    public void setOnOpusDetailClickListener(OnOpusDetailClickListener listener) {
        this.detailListener = listener;
    }

    public interface CommentCountRefreshListener {

    }

    public void setOnRefreshCommentCount(CommentCountRefreshListener listener) {
    }

    /**
     * The button is shown in the "follow" state only when the state is "none" or "fans" and the
     * author is not the signed-in user. Any other state, or the user's own post, switches it to
     * "followed" and hides it. articleInfo.user_id is read only when the state is "none" or
     * "fans".
     */
    public void updateFollowState(String state) {
        if (("none".equals(state) || "fans".equals(state)) && !articleInfo.user_id.equals(UserStore.getUserId(getContext()))) {
            applyFollowState(false);
            // playFollowHintAnimation leaves a fill-after fade at alpha 0, so it must be cleared
            // here or the button would stay invisible even though it is VISIBLE.
            followContainer.clearAnimation();
            followContainer.setVisibility(View.VISIBLE);
            followContainer.setClickable(true);
        } else {
            applyFollowState(true);
            followContainer.setVisibility(GONE);
        }
    }

    /**
     * true hides the plus icon and shows the followed string. false shows the icon with the follow
     * string.
     */
    private void applyFollowState(boolean hided) {
        if (hided) {
            followIcon.setVisibility(GONE);
            followText.setText(getResources().getString(R.string.followed));
        } else {
            followIcon.setVisibility(View.VISIBLE);
            followText.setText(getResources().getString(R.string.follow));
        }
    }

    /**
     * Pairs each URL with a variant for the preview screen. The first entry is the URL with
     * "_m165" appended and the second is the URL itself, so "a.jpg" becomes ["a.jpg_m165",
     * "a.jpg"]. The start position is passed through unchanged, and an empty array gives an empty
     * list.
     */
    private void showImagePreview(String[] urlArray, int pos) {
        ArrayList<String[]> imgArray = new ArrayList<>();
        for (int i = 0; i < urlArray.length; i++) {
            String[] temp = new String[]{urlArray[i] + "_m165", urlArray[i]};
            imgArray.add(temp);
        }
        if (detailListener != null) {
            detailListener.onImageClick(imgArray, pos);
        }
    }

    /**
     * Plays a feedback sequence on the follow button. It dips to 90% and back over two 150ms
     * halves, switching to the followed text at the turn, then fades out over 800ms and is finally
     * made GONE and unclickable.
     */
    public void playFollowHintAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade keeps alpha 0 afterwards (fill-after). updateFollowState calls
                // clearAnimation to undo this when the button has to reappear.
                AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                animation2.setDuration(800);
                animation2.setFillAfter(true);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        followContainer.setVisibility(GONE);
                        followContainer.setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                followContainer.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The repeat fires once, at the smallest point of the dip, so the label changes
                // while the button is shrunk.
                applyFollowState(true);
            }
        });
        followContainer.startAnimation(scaleAnimation);
    }

    /**
     * Receives the server's answer to an unlike request. It always re-enables the like button and
     * clears the pending flag.
     */
    public void onUnlikeResult(boolean result) {
        zanContainer.setClickable(true);
        likePending = false;
        if (!result) {
            // On failure the optimistic unlike is reversed: changeZanState(false) adds the count
            // back and replays the liked animation.
            changeZanState(false);
        } else {
            try {
                // like_count is kept as a string and parsed to step it, for example "12" becomes
                // "11". If parsing throws, the exception is printed and is_like keeps its old
                // value because that assignment is skipped.
                articleInfo.stats.like_count = String.valueOf(Integer.valueOf(articleInfo.stats.like_count) - 1);
                articleInfo.actions.is_like = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other subscribers get a reduced copy carrying only the post id, like count, comment
            // count and like flag. It is posted on the default EventBus under REFRESH_AFTER_LIKE.
            ArticleDetailInfo data = new ArticleDetailInfo();
            data.cmt = new ArticleDetailInfo.CmtBean();
            data.stats = new ArticleDetailInfo.StatsBean();
            data.actions = new ArticleDetailInfo.ActionsBean();
            data.art_id = articleInfo.art_id;
            data.stats.like_count = articleInfo.stats.like_count;
            data.stats.cmt_count = articleInfo.stats.cmt_count;
            data.actions.is_like = articleInfo.actions.is_like;
            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, data));
        }
    }

    /**
     * Mirror of onUnlikeResult for a like request. It re-enables the button and clears the pending
     * flag. On failure changeZanState(true) removes the optimistic like, and on success "12"
     * becomes "13" and is_like becomes 1.
     */
    public void onLikeResult(boolean result) {
        zanContainer.setClickable(true);
        likePending = false;
        if (!result) {
            changeZanState(true);
        } else {
            try {
                articleInfo.stats.like_count = String.valueOf(Integer.valueOf(articleInfo.stats.like_count) + 1);
                articleInfo.actions.is_like = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArticleDetailInfo data = new ArticleDetailInfo();
            data.cmt = new ArticleDetailInfo.CmtBean();
            data.stats = new ArticleDetailInfo.StatsBean();
            data.actions = new ArticleDetailInfo.ActionsBean();
            data.art_id = articleInfo.art_id;
            data.stats.like_count = articleInfo.stats.like_count;
            data.stats.cmt_count = articleInfo.stats.cmt_count;
            data.actions.is_like = articleInfo.actions.is_like;
            // The held post gets an empty comment bean if it had none. This happens after the
            // refresh copy was built with its own fresh bean.
            if (articleInfo.cmt == null)
                articleInfo.cmt = new ArticleDetailInfo.CmtBean();
            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_LIKE, data));
        }
    }

    /**
     * The text is zanCount followed by the formatted opus_details_zan string, for example 13
     * followed by that suffix.
     */
    private void setZanLayoutState(boolean hasZan) {
        if (hasZan) {
            zanText.setVisibility(View.VISIBLE);
            zanText.setText(zanCount + CommonUtils.formatString(getContext(), R.string.opus_details_zan));
        } else {
            zanText.setVisibility(View.GONE);
        }
    }

    /**
     * isChecked is the liked state before the toggle. false means the post becomes liked: count
     * +1, text shown, one-shot frame animation. true means the post becomes unliked: count -1,
     * dark icon, and a 1.0→1.2→1.0 pulse lasting 600ms.
     */
    public void changeZanState(boolean isChecked) {
        if (!isChecked) {
            zanCount++;
            setZanLayoutState(true);
            zanIcon.setImageResource(R.drawable.opus_zan_anim);
            // The cast requires opus_zan_anim to be an animation-list drawable. setOneShot stops
            // it on the last frame instead of looping.
            zanAnimation = (AnimationDrawable) zanIcon.getDrawable();
            zanAnimation.setOneShot(true);
            zanAnimation.start();
        } else {
            zanCount--;
            // The count text hides once the count reaches zero or below. For example, unliking a
            // post with one like gives 0 and hides the line.
            if (zanCount > 0) {
                setZanLayoutState(true);
            } else {
                setZanLayoutState(false);
            }
            zanIcon.setImageResource(R.drawable.opus_zan_dark);
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setRepeatCount(1);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(new LinearInterpolator());
            zanIcon.startAnimation(animation);
            canClick = true;
        }
    }

    /**
     * Exposes the video view so the owner can control playback. It is the same instance setData
     * fills for type 2 posts.
     */
    public ListVideoView getVideoView() {
        return videoView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Binds one post to every part of the card. The media mode comes from data.type, whether the
     * cover URL is a GIF, and the cover's width/height ratio. stats, actions, user_info (with
     * user_idents) and location_info are dereferenced without checks, so they must be present.
     */
    public void setData(ArticleDetailInfo data) {
        // The like overlay is reset on every call, even when data is null or unchanged and the
        // method returns straight away.
        likeAnimationIcon.clearAnimation();
        likeAnimationIcon.setVisibility(View.GONE);
        if (data == null) return;
        // When data equals the held post under ArticleDetailInfo.equals, nothing is rebound. The
        // same object passed again is therefore ignored.
        if (data.equals(articleInfo)) return;
        articleInfo = data;
        // A missing or empty count and the literal string "null" become "0", so the integer parses
        // below succeed.
        if ("null".equals(data.stats.like_count) || TextUtils.isEmpty(data.stats.like_count)) {
            data.stats.like_count = "0";
        }
        if (!TextUtils.isEmpty(data.stats.like_count)) {
            // After the normalisation above, the count is never empty here. A value that is not a
            // plain integer makes parseInt throw out of setData.
            zanCount = Integer.parseInt(data.stats.like_count);
        }
        // is_like values other than 0 and 1 leave the icon as it was.
        if (data.actions.is_like == 1) {
            zanIcon.setImageResource(R.drawable.zan_anim_22);
        } else if (data.actions.is_like == 0) {
            zanIcon.setImageResource(R.drawable.opus_zan_dark);
        }
        // Only these two sex values change the gender image. Any other value, or a missing
        // user_info, keeps the previous image.
        if (data.user_info != null && "男".equals(data.user_info.sex)) {
            genderIcon.setImageResource(R.drawable.user_male_icon);
        } else if (data.user_info != null && "女".equals(data.user_info.sex)) {
            genderIcon.setImageResource(R.drawable.user_female_icon);
        }

        if (data.user_info != null && data.user_info.is_vip == 1) {
            vipIcon.setVisibility(VISIBLE);
        } else {
            vipIcon.setVisibility(GONE);
        }

        // An empty botton_text keeps the button's current text, which is the formatted default
        // string on first use.
        if (!TextUtils.isEmpty(data.template)) {
            templateContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.botton_text)) {
                templateText.setText(data.botton_text);
            }
        } else {
            templateContainer.setVisibility(View.GONE);
        }

        // The level string is parsed and mapped to an icon resource by
        // ShareCardRenderer.getCardLevelIcon. A non-numeric level throws.
        if (data.user_info != null && !TextUtils.isEmpty(data.user_info.level)) {
            levelIcon.setImageResource(ShareCardRenderer.getCardLevelIcon(Integer.parseInt(data.user_info.level)));
        }
        // An empty follow_state leaves the follow button exactly as the previous bind left it.
        if (!TextUtils.isEmpty(data.follow_state)) {
            updateFollowState(data.follow_state);
        }
        if (data.is_private == 1) {
            privateText.setVisibility(View.VISIBLE);
        } else {
            privateText.setVisibility(View.GONE);
        }
        nicknameView.setText(data.user_info.nickname);
        // The source label is hidden when come_from_id is 1 or the source string is null, empty or
        // "null". The time text is set in both branches.
        if (data.come_from_id == 1 || "null".equals(data.come_from_str) || data.come_from_str == null || "".equals(data.come_from_str)) {
            timeView.setText(data.add_time);
            fromView.setVisibility(View.GONE);
            fromView.setText("");
        } else {
            timeView.setText(data.add_time);
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(data.come_from_str);
        }

        // Topics and activity are reset first, then chosen: topics show if there are any, but a
        // non-empty activity label hides them and shows itself. For example, two topics plus a
        // label show only the label.
        topicContainer.setVisibility(View.GONE);
        activityView.setVisibility(View.GONE);
        if (articleInfo.topic != null && articleInfo.topic.size() > 0) {
            topicContainer.setVisibility(View.VISIBLE);
            topicContainer.setData(articleInfo.topic);
            activityView.setVisibility(View.GONE);
        }
        if (articleInfo.activity != null) {

            if (articleInfo.activity.label != null && articleInfo.activity.label.length() > 0) {
                topicContainer.setVisibility(View.GONE);
                activityView.setText(articleInfo.activity.label);
                activityView.setVisibility(View.VISIBLE);
            }
            // 如果活动标签为空时
            if (articleInfo.activity.active_id != null && TextUtils.isEmpty(articleInfo.activity.label)) {
                if (TextUtils.isEmpty(articleInfo.content)) {
                    if ((articleInfo.topic == null || articleInfo.topic.size() == 0)) {
                        // When there is an activity id with no label, no text and no topics,
                        // nothing sits between the media and the action bar, so its top margin is
                        // tightened from 20dp to 13dp.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                        params.topMargin = CommonUtils.dpToPx(13);
                        actionBar.setLayoutParams(params);
                    }
                }
            }
        }
        // Uses the normalised string, so a missing count reads as 0 and hides the line.
        if (Integer.parseInt(articleInfo.stats.like_count) > 0) {
            zanText.setText(data.stats.like_count + CommonUtils.formatString(getContext(), R.string.opus_details_zan));
            zanText.setVisibility(View.VISIBLE);
        } else {
            zanText.setVisibility(View.GONE);
        }

        // user_idents.kol equal to 1 turns on the avatar's master badge. Any other value turns it
        // off.
        if (data.user_info != null && data.user_info.user_idents.kol == 1) {
            avatarView.setMasterVisible(true);
        } else {
            avatarView.setMasterVisible(false);
        }

        // The old bitmap is cleared first so this view, when rebound, does not keep the previous
        // author's picture while setImageUrl supplies the new one.
        avatarView.setImageBitmap(null);
        avatarView.setImageUrl(data.user_info.avatar);
        if (!TextUtils.isEmpty(data.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(data.content);
            // LinkTextBuilder is given the link colour and linkClickListener for contentView after
            // its text is set.
            LinkTextBuilder.create().setTextColor(0xff3271a8).into(contentView).setListener(linkClickListener);
        } else {
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        }
        // Video post: the image views are hidden, the video view is sized from the cover
        // dimensions, and its path and first-frame URL are set before addTextureView.
        if (data.type == 2) {
            imagePager.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            previewVideoIcon.setVisibility(View.GONE);
            adjustCoverSize(data.cover_img_width, data.cover_img_height);
            videoView.setVisibility(View.VISIBLE);
            videoView.setPath(data.video_url);
            videoView.setFirstFrame(data.cover_img_url);
            // The cover is also loaded into coverImage, which stays hidden here, at the imageSize
            // square chosen in init.
            Glide.with(getContext()).load(data.cover_img_url).override(imageSize, imageSize).into(coverImage);
            videoView.addTextureView();
        } else {
            videoView.setVisibility(View.GONE);
            previewVideoIcon.setVisibility(View.GONE);
            // A GIF cover takes precedence over the pager and single-cover modes, whatever its
            // aspect ratio.
            if (CommonUtils.isGifPath(data.cover_img_url)) {
                coverBgContainer.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                imagePager.setVisibility(View.GONE);
                float ratio = data.cover_img_width * 1.0f / data.cover_img_height;
                // The GIF's width is its aspect ratio times the 362dp container height in pixels.
                // For example, a ratio of 0.5 with 362dp equal to 1086px gives a width of 543.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (ratio * CommonUtils.dpToPx(362)), matchSize);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                coverBackground.setLayoutParams(layoutParams);
                loadGifCover(data.cover_img_url);
            } else if ((data.cover_img_width * 1f) / data.cover_img_height >= 0.5294118f) {
                coverImage.setVisibility(View.GONE);
                imagePager.setVisibility(View.VISIBLE);
                if (data.img != null && data.img.size() > 0) {
                    ImageSize sizes[] = new ImageSize[data.img.size()];
                    String[] urls = new String[data.img.size()];
                    for (int i = 0; i < sizes.length; i++) {
                        sizes[i] = new ImageSize();
                        sizes[i].height = data.img.get(i).height;
                        sizes[i].width = data.img.get(i).width;
                        // The pager gets each image's url_640 with its own width and height. An
                        // empty or missing image list leaves the pager showing its previous
                        // content.
                        urls[i] = data.img.get(i).url_640;
                    }
                    imagePager.setDataArray(urls, sizes);
                }
            } else {
                coverImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                lp.width = CommonUtils.getScreenShortSide();
                // A narrow cover gets a fixed box as wide as the short side and as tall as that
                // width divided by the threshold ratio, about 2040 for a 1080-pixel short side.
                // Glide centre-crops the image to exactly that box.
                lp.height = (int) (CommonUtils.getScreenShortSide() / 0.5294118f);
                coverImage.setLayoutParams(lp);
                imagePager.setVisibility(View.GONE);
                Glide.with(getContext())
                        .asBitmap()
                        .load(data.cover_img_url)
                        .override(lp.width, lp.height)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap already matches the box after the centre crop, so
                                // FIT_XY draws it without further scaling.
                                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                coverImage.setImageBitmap(resource);
                            }
                        });
            }
        }

        // The location row shows only for a non-empty loca_summary, and its text is that summary.
        // location_info itself must be present.
        if (!TextUtils.isEmpty(data.location_info.loca_summary)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(matchSize, wrapSize);
            if (imagePager.getVisibility() == View.VISIBLE) {
                lp.addRule(RelativeLayout.BELOW, imagePager.getId());
            } else {
                lp.addRule(RelativeLayout.BELOW, coverImage.getId());
            }
            lp.leftMargin = CommonUtils.dpToPx(20);
            lp.topMargin = -CommonUtils.dpToPx(86);
            locationRow.setVisibility(View.VISIBLE);
            locationText.setText(data.location_info.loca_summary);
        } else {
            locationRow.setVisibility(View.GONE);
        }
    }

    public void setOnOpusBtnClick(LinkClickListener listener) {
        opusBtnListener = listener;
    }

    /**
     * Handles taps on links in the post text. data[0] is the link target: a non-empty value is
     * opened through LinkRouter and then the click-monitor report runs, while an empty one is
     * ignored.
     */
    private LinkClickListener linkClickListener = new LinkClickListener() {
        @Override
        public void onClick(View view, Object... data) {
            if (!TextUtils.isEmpty(data[0].toString())) {
                LinkRouter.getInstance().openUrl(getContext(), data[0].toString());
                reportStatistics();
            }
        }
    };

}
