/*
 * Shows a bubble with counts of pending notices (likes, replies, private chats and new fans), read
 * from CommentStore once, when the view is built. The constructor inflates the bubble as a hidden
 * child, looks up the badge rows and fills them through updateBadges. It then tints the
 * background. The bubble becomes visible only if notice data exists and at least one count is
 * positive, and it shows at most two badge kinds, in the order like, chat, reply, fans. Callers
 * can hide it at once with hideBubble, or fade and shrink it later with animateDismiss.
 */
package com.velrivex.common.mainpage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import store.CommentStore;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.news.NoticeCountData;

import app.util2.CommonUtils;

public class NoticBubbleView extends FrameLayout {
    FrameLayout bubbleContainer;

    LinearLayout likeLayout;
    TextView likeCountView;
    LinearLayout replyLayout;
    TextView replyCountView;
    LinearLayout chatLayout;
    TextView chatCountView;
    LinearLayout fansLayout;
    TextView fansCountView;
    LinearLayout bubbleBg;

    public NoticBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with a null parent, so its root layout params are dropped and
        // WRAP_CONTENT params are given at addView instead; it starts GONE until updateBadges
        // finds a positive count.
        bubbleContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.notic_bubble, null);
        bubbleContainer.setVisibility(View.GONE);
        bubbleBg = bubbleContainer.findViewById(R.id.bubble_bg);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(bubbleContainer, params);

        // These lookups search this view's children, so they find the rows only because addView
        // above has already attached the inflated bubble.
        likeLayout = findViewById(R.id.like_notic);
        likeCountView = findViewById(R.id.like_num);
        replyLayout = findViewById(R.id.reply_notic);
        replyCountView = findViewById(R.id.reply_num);
        chatLayout = findViewById(R.id.chat_notic);
        chatCountView = findViewById(R.id.chat_num);
        fansLayout = findViewById(R.id.fans_notic);
        fansCountView = findViewById(R.id.fans_num);
        updateBadges();
        resetBubbleBg();

    }

    public void resetBubbleBg() {
        CommonUtils.tintBackground(bubbleBg);
    }

    /**
     * Example: like=5, chat=120, reply=3, fans=2 makes the bubble visible, shows like "5", and
     * shows chat "99+" with 15 units of left padding because like is visible; reply is skipped
     * since like and chat are both positive, and fans is skipped because two kinds are already
     * pending.
     */
    private void updateBadges() {
        NoticeCountData noticeCountData = CommentStore.getInstance().getNoticeCountData();
        int privateCount = CommentStore.getInstance().chatUnreadCount;
        if (noticeCountData != null && (noticeCountData.like_unread > 0 || noticeCountData.reply_unread > 0 || noticeCountData.new_fans_unread > 0 || privateCount > 0)) {
            bubbleContainer.setVisibility(View.VISIBLE);
            if (noticeCountData.like_unread > 0) {
                likeLayout.setVisibility(View.VISIBLE);
                // Counts above 99 collapse to "99+"; the empty-string prefix turns either branch
                // of the ternary into text.
                likeCountView.setText(""+(noticeCountData.like_unread>99?"99+":noticeCountData.like_unread));
            }


            if (privateCount > 0) {
                chatLayout.setVisibility(VISIBLE);
                chatCountView.setText(""+(privateCount>99?"99+":privateCount));

                // The separator padding goes only on a badge that follows a visible one; the reply
                // row is set later in this method, so its visibility here is whatever it was
                // before this call.
                if (likeLayout.getVisibility() == VISIBLE || replyLayout.getVisibility() == VISIBLE) {

                    chatLayout.setPadding(CommonUtils.scaleByScreenWidth(15), 0, 0, 0);

                }
            }

            // Replies are skipped when both chat and like badges are shown
            if (privateCount <= 0 || noticeCountData.like_unread <= 0) {
                if (noticeCountData.reply_unread > 0) {
                    replyLayout.setVisibility(VISIBLE);
                    replyCountView.setText(""+(noticeCountData.reply_unread>99?"99+":noticeCountData.reply_unread));

                    if (likeLayout.getVisibility() == View.VISIBLE) {
                        replyLayout.setPadding(CommonUtils.scaleByScreenWidth(15), 0, 0, 0);
                    }
                }
            }

            // New fans are shown only when at most one other kind of notice is pending
            if ((noticeCountData.like_unread <= 0) && (noticeCountData.reply_unread <= 0) && (privateCount <= 0)
                    ||(noticeCountData.like_unread > 0) && (privateCount <= 0 && noticeCountData.reply_unread <= 0)
                    ||(noticeCountData.like_unread <= 0) && (privateCount > 0 && noticeCountData.reply_unread <= 0)
                    ||(noticeCountData.like_unread <= 0) && (privateCount <= 0 && noticeCountData.reply_unread > 0)) {
                if (noticeCountData.new_fans_unread > 0) {
                    fansLayout.setVisibility(VISIBLE);
                    fansCountView.setText("" + (noticeCountData.new_fans_unread > 99 ? "99+" : noticeCountData.new_fans_unread));
                    // The fans badge is last in the row, so it is padded if any earlier badge is
                    // visible.
                    if (likeLayout.getVisibility() == View.VISIBLE || replyLayout.getVisibility() == View.VISIBLE || chatLayout.getVisibility() == View.VISIBLE) {
                        fansLayout.setPadding(CommonUtils.scaleByScreenWidth(15), 0, 0, 0);
                    }

                }
            }

        }
    }

    /**
     * Hides at once with no animation.
     */
    public void hideBubble() {
        bubbleContainer.setVisibility(GONE);
    }

    /**
     * After 5000 ms, fades alpha and scales both axes from 1 to 0 over 300 ms, pivoting on the
     * bottom centre so the bubble shrinks toward its bottom edge; the container's visibility is
     * left as it is.
     */
    public void animateDismiss() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleContainer.setPivotX(bubbleContainer.getWidth()*0.5f);
                bubbleContainer.setPivotY(bubbleContainer.getHeight());
                ObjectAnimator mAlphaHideAnima = ObjectAnimator.ofFloat(bubbleContainer, "alpha", 1f, 0);
                ObjectAnimator mSX = ObjectAnimator.ofFloat(bubbleContainer, "scaleX", 1f, 0f);
                ObjectAnimator mSY = ObjectAnimator.ofFloat(bubbleContainer, "scaleY", 1f, 0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(mAlphaHideAnima, mSY, mSX);
                set.setDuration(300);
                set.start();

            }
        }, 5000);
    }
}
