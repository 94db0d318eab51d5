/*
 * Builds one comment row entirely in code: a header holds the avatar, a column with the nickname,
 * an optional reply target and the time, and an action area. Below the header, a body shows either
 * text or an image. bind stores the ArticleCmtInfo it fills in, and setHighlight and the avatar
 * tap handler read that stored record, so both expect bind to have run. Avatar loading is skipped
 * when the URL matches the last one loaded, and clearImages cancels loads and forgets that URL.
 */
package com.velrivex.common.opusdetailpage;

import account.PermissionChecker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import app.smiley.SmileyParser;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.ctrls.MasterImageView;

import java.util.HashMap;

import app.util2.CommonUtils;

import stat.AnalyticsTracker;

public class CommentListItem extends RelativeLayout {
    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public RelativeLayout bodyLayout;
    public TextView contentText;
    public Button actionButton;
    /**
     * Set only by applyInvertedStyle. Once true, setHighlight always takes its transparent branch.
     */
    private boolean highlighted;

    /**
     * Taken from RelativeLayout.LayoutParams but also used for LinearLayout parameters.
     * MATCH_PARENT and WRAP_CONTENT have the same values in both classes.
     */
    private int matchParent = LayoutParams.MATCH_PARENT;
    private int wrapContent = LayoutParams.WRAP_CONTENT;

    private TextView nicknameText;
    private TextView timeText;
    private ImageView contentImage;
    private MasterImageView avatarView;
    private TextView likeText;
    private TextView replyText; // 回复两个字
    private TextView toNicknameText;
    private LinearLayout headerLayout;
    private LinearLayout nameLayout;
    private LinearLayout timeLayout;
    private RelativeLayout actionLayout;
    private ImageView timeIcon; // 时钟图标

    /**
     * The last record passed to bind, or null until bind has run.
     */
    private ArticleCmtInfo cmtInfo;
    /**
     * URL of the avatar last loaded into avatarView. bind compares against it to skip reloading,
     * and clearImages resets it to null.
     */
    private String avatarUrl;

    public CommentListItem(Context context) {
        super(context);
        init(context);
    }

    public CommentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        buildLayout(context);
    }

    private void buildLayout(final Context context) {

        // 全局的LinearLayout
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rootLparam = new LayoutParams(matchParent, wrapContent);
        addView(rootLayout, rootLparam);

        // 头像姓名等
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams headerLparam = new LinearLayout.LayoutParams(matchParent, wrapContent);
        headerLparam.topMargin = CommonUtils.dpToPx(5);
        rootLayout.addView(headerLayout, headerLparam);

        // 头像
        avatarView = new MasterImageView(context);
        avatarView.setFocusable(false);
        // A 73 dp square avatar with 28 dp of margin on its left and 16 dp before the text column.
        LinearLayout.LayoutParams avatarLparam = new LinearLayout.LayoutParams(CommonUtils.dpToPx(73), CommonUtils.dpToPx(73));
        avatarLparam.leftMargin = CommonUtils.dpToPx(28);
        avatarLparam.rightMargin = CommonUtils.dpToPx(16);
        headerLayout.addView(avatarView, avatarLparam);

        // 文字内容
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 makes the text column take all header width left over by the
        // avatar and the action area.
        LinearLayout.LayoutParams contentLparam = new LinearLayout.LayoutParams(0, wrapContent);
        contentLparam.weight = 1;
        headerLayout.addView(contentLayout, contentLparam);

        // 昵称和时间layout
        nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 1, like the time row below, lets the name row and the time row
        // share any extra height in the column.
        LinearLayout.LayoutParams nameLParam = new LinearLayout.LayoutParams(wrapContent, 0);
        nameLParam.weight = 1;
        contentLayout.addView(nameLayout, nameLParam);

        // 昵称
        nicknameText = new TextView(context);
        nicknameText.setText("");
        nicknameText.setTextColor(0xFF333333);
        nicknameText.setSingleLine(true);
        nicknameText.setEllipsize(TruncateAt.END);
        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
        nicknameText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams nicknameLparam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        nicknameLparam.rightMargin = CommonUtils.dpToPx(12);
        nameLayout.addView(nicknameText, nicknameLparam);

        //  回复两个字,默认不显示
        replyText = new TextView(context);
        replyText.setText("回复");
        replyText.setTextColor(0xFF808080);
        replyText.setVisibility(GONE);
        replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
        LinearLayout.LayoutParams replyLparam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        replyLparam.rightMargin = CommonUtils.dpToPx(12);
        nameLayout.addView(replyText, replyLparam);

        // 回复之后的人的昵称
        toNicknameText = new TextView(context);
        toNicknameText.setMaxWidth(CommonUtils.dpToPx(240));
        toNicknameText.setText("");
        toNicknameText.setTextColor(0xFF333333);
        toNicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
        toNicknameText.setVisibility(GONE);
        toNicknameText.setSingleLine(true);
        toNicknameText.setEllipsize(TruncateAt.END);
        toNicknameText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams toNicknameLparam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        toNicknameLparam.rightMargin = CommonUtils.dpToPx(10);
        nameLayout.addView(toNicknameText, toNicknameLparam);

        // 时间layout
        timeLayout = new LinearLayout(context);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams timeLayoutLparam = new LinearLayout.LayoutParams(wrapContent, 0);
        timeLayoutLparam.weight = 1;
        timeLayoutLparam.topMargin = CommonUtils.dpToPx(3);
        contentLayout.addView(timeLayout, timeLayoutLparam);

        // 时钟图标
        timeIcon = new ImageView(context);
        timeIcon.setVisibility(GONE);
        timeIcon.setImageResource(R.drawable.comment_addtime_cion);
        LinearLayout.LayoutParams timeIconLParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        timeIconLParam.gravity = Gravity.CENTER_VERTICAL;
        timeLayout.addView(timeIcon, timeIconLParam);

        // 时间
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setText("");
        timeText.setTextColor(0xFFBBBBBD);
        LayoutParams timeLayoutParam = new LayoutParams(wrapContent, wrapContent);
        timeLayout.addView(timeText, timeLayoutParam);

        actionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(wrapContent, matchParent);
        // This margin of 20 is in raw pixels, unlike the dp-converted margins elsewhere, so its
        // visual size varies with screen density.
        actionLayoutParams.rightMargin = 20;
        headerLayout.addView(actionLayout, actionLayoutParams);

        // 按钮
        actionButton = new Button(context);
        actionButton.setVisibility(GONE);
        actionButton.setBackgroundColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        RelativeLayout.LayoutParams buttonLParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        buttonLParam.rightMargin = 20;
        buttonLParam.addRule(CENTER_IN_PARENT);
        actionLayout.addView(actionButton, buttonLParam);

        likeText = new TextView(context);
        likeText.setVisibility(GONE);
        likeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        likeText.setText("赞");
        LayoutParams likeTextLparam = new LayoutParams(wrapContent, wrapContent);
        likeTextLparam.addRule(CENTER_VERTICAL);
        likeTextLparam.rightMargin = 20;
        headerLayout.addView(likeText, likeTextLparam);


        // 内容布局
        bodyLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(matchParent, wrapContent);
        // A 110 dp left indent puts the body to the right of the avatar, whose right edge is at 28
        // + 73 = 101 dp.
        contentParam.leftMargin = CommonUtils.dpToPx(110);
        contentParam.rightMargin = CommonUtils.dpToPx(32);
        rootLayout.addView(bodyLayout, contentParam);

        // text
        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextColor(0xFF4C4C4C);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Adds 15 dp between lines on top of the normal line height; the multiplier stays 1.
        contentText.setLineSpacing(CommonUtils.dpToPx(15), 1);
        LayoutParams textParams = new LayoutParams(wrapContent, wrapContent);
        textParams.topMargin = CommonUtils.dpToPx(15);
        textParams.bottomMargin = CommonUtils.dpToPx(50);
        textParams.leftMargin = CommonUtils.dpToPx(10);
        bodyLayout.addView(contentText, textParams);

        // bitmap
        contentImage = new ImageView(context);
        contentImage.setVisibility(GONE);
        contentImage.setScaleType(ScaleType.FIT_CENTER);
        // This 250 dp square matches the override size that bind requests from Glide, so the
        // decoded image fits the view.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(250), CommonUtils.dpToPx(250));
        imageParams.topMargin = CommonUtils.dpToPx(12);
        imageParams.bottomMargin = CommonUtils.dpToPx(20);
        bodyLayout.addView(contentImage, imageParams);

        // The handler is wired once here and reads cmtInfo when tapped, so it reports whichever
        // comment was bound last.
        bindAvatarClick(context);
    }

    /**
     * Reads cmtInfo.type, so bind must run first. The content view gets opaque white only when
     * mark is true and applyInvertedStyle has not run. Every other case sets 0xFFFFFF, whose alpha
     * byte is zero, which makes the background fully transparent. The text view is painted for
     * type "1" and the image view for any other type; for example, type "2" with mark true paints
     * contentImage white.
     */
    public void setHighlight(boolean mark) {
        if (mark && !highlighted) {
            if (cmtInfo.type.equals("1")) {
                contentText.setBackgroundColor(Color.WHITE);
            } else {
                contentImage.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (cmtInfo.type.equals("1")) {
                contentText.setBackgroundColor(0xFFFFFF);
            } else {
                contentImage.setBackgroundColor(0xFFFFFF);
            }
        }
    }

    /**
     * Cancels pending Glide loads into both image views and drops avatarUrl, so the next bind
     * reloads the avatar even for the same URL. Without the reset, the early return in bind would
     * leave the cleared avatar empty.
     */
    public void clearImages() {
        Glide.with(getContext()).clear(contentImage);
        Glide.with(getContext()).clear(avatarView.getImageView());
        avatarUrl = null;
    }

    public void bind(ArticleCmtInfo cmtInfo, SmileyParser parser) {
        // A null record is ignored, and the views keep their previous content.
        if (cmtInfo == null) {
            return;
        }
        this.cmtInfo = cmtInfo;

        nicknameText.setText(cmtInfo.nickname);
        // Type "1" is text and type "2" is an image. Any other type changes neither body view, so
        // their visibility and content stay as an earlier bind left them.
        if ("1".equals(cmtInfo.type)) {
            contentText.setVisibility(VISIBLE);
            contentImage.setVisibility(GONE);
            // Emoji spans are built only when the parser finds emoji, with 32 passed as the size
            // argument. Otherwise the plain string is set.
            if (parser.containsEmoji(cmtInfo.content)) {
                contentText.setText(parser.applyEmojiSpans(cmtInfo.content, 32));
            } else {
                contentText.setText(cmtInfo.content);
            }
        } else if ("2".equals(cmtInfo.type)) {
            contentText.setVisibility(GONE);
            contentImage.setVisibility(VISIBLE);
            // The parser is asked first for a bitmap from content and from_control_num. The image
            // is loaded from cmtInfo.url only when that returns null.
            Bitmap bmp = parser.getBitmapForPack(cmtInfo.content, cmtInfo.from_control_num);
            if (bmp != null) {
                // Clearing first cancels a Glide load still running for a recycled row, which
                // could otherwise finish later and overwrite this bitmap.
                Glide.with(getContext()).clear(contentImage);
                contentImage.setImageBitmap(bmp);
            } else {
                Glide.with(getContext())
                        .load(cmtInfo.url)
                        .override(CommonUtils.dpToPx(250), CommonUtils.dpToPx(250))
                        .into(contentImage);
            }
        }
        timeText.setText(cmtInfo.add_time);
        // A reply needs to_cmt_info with a non-empty nickname. In that case the commenter's
        // nickname is capped at 240 dp to leave room for the label and target name; otherwise it
        // may use up to 720 dp.
        if (cmtInfo.to_cmt_info != null && !TextUtils.isEmpty(cmtInfo.to_cmt_info.nickname)) {
            replyText.setVisibility(VISIBLE);
            toNicknameText.setVisibility(VISIBLE);
            nicknameText.setMaxWidth(CommonUtils.dpToPx(240));
            toNicknameText.setText(cmtInfo.to_cmt_info.nickname);
        } else {
            replyText.setVisibility(GONE);
            nicknameText.setMaxWidth(CommonUtils.dpToPx(720));
            toNicknameText.setVisibility(GONE);
        }


        // Returns early when this avatar URL is already loaded. That also skips the badge update
        // from user_idents, so the badge changes only together with a new URL.
        if (cmtInfo.avatar.equals(this.avatarUrl)) {
            return;
        }
        // setMasterVisible(true) is called only when kol is exactly 1.
        if (this.cmtInfo.user_idents.kol == 1) {
            avatarView.setMasterVisible(true);
        } else {
            avatarView.setMasterVisible(false);
        }
        this.avatarUrl = cmtInfo.avatar;

        avatarView.setImageBitmap(null);
        Glide.with(getContext())
                .load(cmtInfo.avatar)
                .override(150, 150)
                .centerCrop()
                .into(avatarView.getImageView());

    }

    /**
     * Marks the row as highlighted, so later setHighlight calls never paint white. Names and
     * content turn white, time and the reply label turn grey, and the backgrounds are set to
     * 0xFFFFFF, which has zero alpha and is transparent.
     */
    public void applyInvertedStyle() {
        highlighted = true;

        nicknameText.setTextColor(0xFFFFFFFF);
        toNicknameText.setTextColor(0xFFFFFFFF);
        contentText.setTextColor(0xFFFFFFFF);
        timeText.setTextColor(0xFF8D8D8D);
        replyText.setTextColor(0xFF8D8D8D);
        setBackgroundColor(0xFFFFFF);
        rootLayout.setBackgroundColor(0xFFFFFF);
    }

    private void bindAvatarClick(final Context context) {
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without recording any event when PermissionChecker denies this resource
                // id.
                if (!PermissionChecker.hasPermission(context, R.integer.秀详情_点击评论用户昵称)) {
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击评论用户昵称);
                // Records the tapped comment's user_id under event "1280175"; the tap does nothing
                // else.
                HashMap map = new HashMap<>();
                map.put("user_id", cmtInfo.user_id);
                AnalyticsTracker.onEventMap(context, "1280175", map);
            }
        });
    }
}
