/*
 * A share panel view that inflates the share layout, renders a share card image off the main
 * thread and passes share actions to a ShareCallback. Callers supply data through setInfo (a
 * profile plus its article list) or setShareInfo(ArticleDetailInfo) (one article). loadCard then
 * batch-loads the avatar and other images into a CardStyleBundle kept in cardData. showCardBitmap
 * maps bitmapIndex onto a style slot modulo cycleCount. It shows the bitmap cached in the LruCache
 * for that slot, or starts a BitmapTask that renders one and displays it in onPostExecute. The
 * view registers with EventBus when built, answers SHARE_CARD_CHANGE_BITMAP_START with a matching
 * END message once the requested card is shown, and must be released to unregister.
 */
package com.velrivex.common.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.browser.ImageBrowserForShareActivity;
import com.velrivex.common.share.bean.CardStyleBitmapInfo;
import com.velrivex.framework.EventId;
import com.velrivex.utils.statistics.CircleShenCeStat;

import account.AppInitializer;
import app.community.bean.CardStyleBundle;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;
import event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import callback.ShareCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listener.PageStateListener;

public class ShareMoreView extends RelativeLayout {
    Context mContext;

    /**
     * The single render in flight; startBitmapTask cancels and replaces it, and it is set back to
     * null when a task finishes or is cancelled.
     */
    private BitmapTask bitmapTask;
    /**
     * Also passed to ImageBrowserForShareActivity when the card preview is tapped.
     */
    private int cardType; //1:个人卡片，2：作品卡片
    private ArticleDetailInfo articleInfo;
    private ShareInfo shareInfo;
    private ShareCallback shareCallback;
    /**
     * Set by a SHARE_CARD_CHANGE_BITMAP_START event so that the next card shown posts exactly one
     * SHARE_CARD_CHANGE_BITMAP_END, then cleared.
     */
    private boolean bitmapChangePending;
    private boolean released;

    /**
     * Runs on a worker thread; its single Integer argument is the cycle slot computed by
     * showCardBitmap, not the raw bitmapIndex.
     */
    private  class BitmapTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            Bitmap finalBitmap = null;
            // With no card data there is nothing to render; onPostExecute still hides the spinner
            // and leaves the previous image in place.
            if (cardData == null) return finalBitmap;
            // Profile cards pick a style by slot and are cached, while an article always gets the
            // one publish poster, which is not cached and so is rendered again on each request.
            if(articleInfo == null){
                finalBitmap = buildCardBitmap(integers);
            }else{
                finalBitmap = getBitmapForPublish();
            }
            return finalBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The spinner is hidden even when rendering returned null, and in that case no failure
            // text is shown.
            hideLoading(true);
            if (bitmap != null) {
                cardBitmap = bitmap;
                shareCardView.setImageBitmap(bitmap);
                if(bitmapChangePending){
                    // The event carries the field bitmapIndex, the caller's index, rather than the
                    // slot number.
                    EventBus.getDefault().post(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, bitmapIndex, cardBitmap));
                    bitmapChangePending = false;
                }
            }
            bitmapTask = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only the current task may switch the view to its failure state; a task already
            // replaced by startBitmapTask no longer matches the field, so it leaves the new task's
            // spinner alone.
            if (bitmapTask == this) hideLoading(false);
            Log.d("anim", "onCancelled: ");
            bitmapTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("anim", "onPreExecute: ");
        }
    }

    /**
     * Both constructors inflate the layout and register with EventBus at once, so every instance
     * needs a later release call.
     */
    public ShareMoreView(Context context) {
        super(context);
        this.mContext = context;
        initViews(context);
    }

    public ShareMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(context);
    }

    LayoutInflater inflater;
    RelativeLayout dialogLayout;
    //分享
    LinearLayout addBtnLayout;
    ImageView friendCircleBtn;  //朋友圈
    ImageView weixinBtn;    //微信
    ImageView weiboBtn; //微博
    ImageView qqFriendBtn;  //QQ 好友
    ImageView qqZoneBtn;    //QQ空间
    View divLines;  //分割线
    TextView cancelBtn; //取消

    RelativeLayout backLayout;

    TextView shareToWhereTips;
    LinearLayout shareSocialBar;
    LinearLayout copyLinkLayout;
    RelativeLayout shareContent;
    ImageView changeCardBtn;
    ImageView shareCardView;
    ImageView cardCheckView;
    ImageView homepageCheckView;
    ImageView shareLinkIcon;
    TextView shareLinkTv;
    TextView cardTipsTv;
    TextView linkTipsTv;

    RelativeLayout shareLeftPad;
    RelativeLayout shareRightPad;
    ImageView loadingView;
    TextView loadFailTv;
    boolean loadingFlag = false;

    /**
     * Builds the whole view tree, gives every interactive child the same ClickListener, sizes the
     * bitmap cache and starts the spinner, because cardData is still null when the constructor
     * runs.
     */
    void initViews(Context context){
        inflater = LayoutInflater.from(mContext);

        // Inflated without a parent, so the root's XML layout params are dropped and MATCH_PARENT
        // params are supplied in addView instead.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.base_more, null);
        addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        setTag(false);

        ClickListener clickListener = new ClickListener();

        dialogLayout = (RelativeLayout)layout.findViewById(R.id.dialog);
        dialogLayout.setOnClickListener(clickListener);

        addBtnLayout = (LinearLayout)layout.findViewById(R.id.add_btn_layout);
        friendCircleBtn = (ImageView)layout.findViewById(R.id.friendcircle);
        friendCircleBtn.setOnClickListener(clickListener);

        weixinBtn = (ImageView)layout.findViewById(R.id.weixinfriend);
        weixinBtn.setOnClickListener(clickListener);

        weiboBtn = (ImageView)layout.findViewById(R.id.weibo);
        weiboBtn.setOnClickListener(clickListener);

        qqFriendBtn = (ImageView)layout.findViewById(R.id.qqfriend);
        qqFriendBtn.setOnClickListener(clickListener);

        qqZoneBtn = (ImageView)layout.findViewById(R.id.qqzone);
        qqZoneBtn.setOnClickListener(clickListener);

        divLines = layout.findViewById(R.id.div_lines);

        cancelBtn = (TextView)layout.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(clickListener);

        backLayout = (RelativeLayout)layout.findViewById(R.id.back);
        backLayout.setOnClickListener(clickListener);


        // These lookups go through this view rather than the inflated layout, so they only succeed
        // because addView has already attached the layout.
        shareToWhereTips = (TextView) findViewById(R.id.share_to_where_tips);
        shareSocialBar = (LinearLayout) findViewById(R.id.share_social_bar);

        shareContent = (RelativeLayout) findViewById(R.id.share_content);
        shareCardView = (ImageView) findViewById(R.id.share_card);
        shareCardView.setOnClickListener(clickListener);
        changeCardBtn = (ImageView) findViewById(R.id.change_card);
        changeCardBtn.setOnClickListener(clickListener);

        cardCheckView = (ImageView) findViewById(R.id.share_card_check);
        Drawable d = getResources().getDrawable(R.drawable.share_check_bg);
        // SRC_IN keeps the drawable's shape and replaces its colour with the app's primary colour;
        // updateShareType later sets the plain resource, which replaces this tinted drawable.
        d.setColorFilter(AppInitializer.primaryLevel, PorterDuff.Mode.SRC_IN);
        cardCheckView.setBackground(d);
        cardCheckView.setOnClickListener(clickListener);

        homepageCheckView = (ImageView) findViewById(R.id.share_homepage_check);
        homepageCheckView.setOnClickListener(clickListener);

        shareLinkIcon = (ImageView) findViewById(R.id.share_link_iv);
        shareLinkTv = (TextView) findViewById(R.id.share_link_tv);
        cardTipsTv = (TextView) findViewById(R.id.card_tips);
        linkTipsTv = (TextView) findViewById(R.id.link_tips_text_view);

        shareLeftPad = (RelativeLayout) findViewById(R.id.share_left_pad);
        shareLeftPad.setOnClickListener(clickListener);
        shareRightPad = (RelativeLayout) findViewById(R.id.share_right_pad);
        shareRightPad.setOnClickListener(clickListener);
        loadingView = (ImageView) findViewById(R.id.share_loading);
        loadFailTv = (TextView) findViewById(R.id.load_fail_text_view);

        copyLinkLayout = (LinearLayout)layout.findViewById(R.id.copy_link_layout);
        copyLinkLayout.setOnClickListener(clickListener);

        // The cache budget is in KB: one eighth of the maximum heap, for example a 256 MB heap
        // gives 262144 KB / 8 = 32768 KB.
        int maxBitmapMemory = (int) (Runtime.getRuntime().maxMemory()/1024)/8;
        bitmapCache = new LruCache<Integer, Bitmap>(maxBitmapMemory){
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // An entry's cost in KB; a 1080x1920 ARGB_8888 card has 4320 row bytes, so 4320 *
                // 1920 / 1024 = 8100 KB, and about four such cards fit in 32768 KB.
                return value.getRowBytes() * value.getHeight()/1024;
            }//每个位图所占内存大小（KB）

        };
        // Paired with the unregister call in release.
        EventBus.getDefault().register(this);

        if(cardData == null){
            showLoading();
        }
    }


    /**
     * Dispatches on view id. Each share button saves the current card to a temp image, records the
     * target in blogType, reports it, and then calls onShare with a numeric code: 4, 3, 5, 1 and 2
     * in button order.
     */
    class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Cancel, the backdrop and the dialog area all just ask the callback to close.
            if (i == R.id.cancel_btn) {
                if (shareCallback != null) {
                    shareCallback.onClose();
                }
            } else if (i == R.id.back || i == R.id.dialog) {
                if (shareCallback != null) {
                    shareCallback.onClose();
                }
            } else if (i == R.id.friendcircle) {
                //微信朋友圈
                refreshBitmapUrl();
                // Must be set before reportShare, which reads this field instead of taking an
                // argument.
                blogType = CircleShenCeStat.BlogType.朋友圈;
                reportShare();

                if(shareCallback != null && shareInfo != null) {
                    shareCallback.onShare(4, shareInfo);
                }
            } else if (i == R.id.weixinfriend) {
                //微信朋友
                refreshBitmapUrl();
                blogType = CircleShenCeStat.BlogType.微信好友;
                reportShare();

                if(shareCallback != null && shareInfo != null) {
                    shareCallback.onShare(3, shareInfo);
                }
            } else if (i == R.id.weibo) {
                //微博
                refreshBitmapUrl();
                blogType = CircleShenCeStat.BlogType.微博;
                reportShare();

                if(shareCallback != null && shareInfo != null) {
                    // Works on a copy, so the promo text and trimming below do not leak into the
                    // shareInfo that the other buttons send.
                    ShareInfo info = copyShareInfo(shareInfo);
                    // Some app types replace other_text with their own promo line; any other type
                    // keeps the copied text.
                    if(AppInitializer.appType == 3) {
                        info.other_text = "#美人相机# 发现个性的世界很精彩。阅读全文：";
                    } else if (AppInitializer.appType == 2) {
                        info.title = "我";
                        info.other_text = "用#简拼#拼照片，还能拼视频哦！阅读全文：";
                    } else if (AppInitializer.appType == 5) {
                        info.other_text = "用#合成器#拼照片！阅读全文：";
                    } else if (AppInitializer.appType == 4) {
                        info.other_text = "我在#印象InterPhoto#发布了一篇作品，快来看看吧！阅读全文：";
                    }
                    // Pages 9 and 10 prefix the title, and other pages prefix the content. Text
                    // longer than 50 characters is cut, so an 80-character content becomes its
                    // first 50 characters plus "...", then a newline, then the promo text.
                    if (pageIn == 9 || pageIn == 10) {
                        if (!TextUtils.isEmpty(info.title)) {
                            if (info.title.length() > 50) {
                                info.title = info.title.substring(0, 50) + "...";
                            }
                            info.other_text = info.title + "\n" + info.other_text;
                        }
                    } else {
                        if (!TextUtils.isEmpty(info.content)) {
                            if (info.content.length() > 50) {
                                info.content = info.content.substring(0, 50) + "...";
                            }
                            info.other_text = info.content + "\n" + info.other_text;
                        }
                    }
                    shareCallback.onShare(5, info);
                }
            } else if (i == R.id.qqfriend) {
                //QQ好友
                refreshBitmapUrl();
                blogType = CircleShenCeStat.BlogType.QQ好友;
                reportShare();

                if(shareCallback != null && shareInfo != null) {
                    shareCallback.onShare(1, shareInfo);
                }
            } else if (i == R.id.qqzone) {
                //QQ空间
                refreshBitmapUrl();
                blogType = CircleShenCeStat.BlogType.QQ空间;
                reportShare();

                if(shareCallback != null && shareInfo != null) {
                    shareCallback.onShare(2, shareInfo);
                }
            } else if (i == R.id.change_card) {
                StatAgent.onEventResId(mContext, R.string.个人空间_个人空间页面_点击换一换);
                if(cardData != null) {
                    // bitmapIndex keeps growing, and showCardBitmap reduces it; with cycleCount 4,
                    // index 5 shows slot 1.
                    ++bitmapIndex;
                    showCardBitmap(bitmapIndex);
                }

            } else if (i == R.id.share_left_pad || i == R.id.share_card_check) {
                StatAgent.onEventResId(mContext, R.string.个人空间_个人空间页面_点击名片模版);
                // Type 2 selects sharing the card image and type 1 selects the homepage link.
                updateShareType(2);

            } else if (i == R.id.share_right_pad || i == R.id.share_homepage_check) {
                StatAgent.onEventResId(mContext, R.string.个人空间_个人空间页面_点击主页链接);
                updateShareType(1);

            } else if (i == R.id.share_card) {
                // Opens the image browser only once a card is displayed, then posts an END event
                // with the current index and bitmap.
                if (shareCardView.getDrawable() != null) {
                    ImageBrowserForShareActivity.start(mContext, cardType);
                    EventBus.getDefault().post(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, bitmapIndex, cardBitmap));
                }
            } else if (i == R.id.copy_link_layout) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only a non-empty share_url; otherwise the click does nothing.
                if (!TextUtils.isEmpty(shareInfo.share_url)) {
                    cmb.setText(shareInfo.share_url);
                    DialogUtils.showTips(getContext(), getContext().getString(R.string.share_more_copy_link_text));
                }
            }
        }
    }

    public void setOnPageStateListener(PageStateListener listener) {
    }

    public void setBgBlack(boolean isBlack) {
        // 0x7F000000 is black at roughly half opacity; false makes the backdrop fully transparent.
        if (isBlack) backLayout.setBackgroundColor(0x7F000000);
        else backLayout.setBackgroundColor(0x00000000);
    }

    public CircleShenCeStat.BlogType blogType;

    public void reportShare() {
        CircleShenCeStat.reportShare(mContext, blogType, 0);
    }

    /**
     * Runs on every share click and writes the displayed cardBitmap through
     * CommonUtils.saveShareTempImage, so the ShareInfo handed to the callback points at the card
     * currently shown.
     */
    private void refreshBitmapUrl(){
        shareInfo.bitmapUrl = CommonUtils.saveShareTempImage(cardBitmap);
    }

    /**
     * Field-by-field copy: reference fields such as qr_code_info are shared with the source, and
     * fields not listed here, such as default_share_way, keep the new object's defaults.
     */
    private ShareInfo copyShareInfo(ShareInfo shareInfo) {
        ShareInfo info = new ShareInfo();
        info.type = shareInfo.type;
        info.share_img_url = shareInfo.share_img_url;
        info.share_url = shareInfo.share_url;
        info.avatar = shareInfo.avatar;
        info.name = shareInfo.name;
        info.content = shareInfo.content;
        info.other_title = shareInfo.other_title;
        info.other_text = shareInfo.other_text;
        info.title = shareInfo.title;
        info.qr_code_info = shareInfo.qr_code_info;
        info.bitmapUrl = shareInfo.bitmapUrl;
        info.shareType = shareInfo.shareType;
        return info;
    }

    /**
     * Any value other than 2 is treated as type 1, and the stored shareType is normalised to match
     * the checkmarks.
     */
    private void updateShareType(int type) {
        if (type == 2) {
            cardCheckView.setBackgroundResource(R.drawable.share_check_bg);
            homepageCheckView.setBackgroundResource(R.drawable.share_uncheck_bg);
            shareInfo.shareType = 2;
        } else {
            cardCheckView.setBackgroundResource(R.drawable.share_uncheck_bg);
            homepageCheckView.setBackgroundResource(R.drawable.share_check_bg);
            shareInfo.shareType = 1;
        }
    }

    /**
     * Appends an extra action to addBtnLayout: the first item gets no left margin and later ones
     * get 46dp, and the divider is made visible.
     */
    public void addShareItem(int iconId, String text, View.OnClickListener listener) {
        divLines.setVisibility(View.VISIBLE);

        RelativeLayout layout2 = (RelativeLayout)inflater.inflate(R.layout.more_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(addBtnLayout.getChildCount() == 0){
            params.leftMargin = 0;
        }else{
            params.leftMargin = CommonUtils.dpToPx(46);
        }
        layout2.setLayoutParams(params);

        ImageView icoIv = (ImageView)layout2.findViewById(R.id.img);
        icoIv.setImageResource(iconId);

        TextView btnText = (TextView)layout2.findViewById(R.id.txt);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        btnText.setText(text);

        layout2.setOnClickListener(listener);
        addBtnLayout.addView(layout2);
    }

    int bitmapIndex = 0;
    int pageIn = -1;
    /**
     * Starting at Integer.MAX_VALUE, the first modulo leaves the index unchanged (3 % MAX_VALUE =
     * 3); buildCardBitmap sets the real count on the worker thread during the first render.
     */
    private int cycleCount = Integer.MAX_VALUE;
    private boolean showDefault = true;
    LruCache<Integer, Bitmap> bitmapCache;

    /**
     * Keeps the first bitmap stored for a slot and never overwrites it, and does nothing after
     * release has dropped the cache.
     */
    private void cacheBitmap(int cycleIndex, Bitmap bitmap) {
        Bitmap bitmapCached = getCachedBitmap(cycleIndex);
        if (bitmapCached != null) return;
        if (bitmapCache != null) {
            bitmapCache.put(cycleIndex, bitmap);
        }
    }

    @Nullable
    private Bitmap buildCardBitmap(Integer[] integers) {
        Bitmap b = null;
        // 卡片样式数随图片数和应用类型变化，按下标循环选择
        if (cardData.bitmapInfos.size() == 1) {
            // A single image can only fill the poster and cards layouts.
            cycleCount = 2;
            // The slot is reduced again with the new count; a first request passed 3 while
            // cycleCount was still MAX_VALUE becomes 3 % 2 = 1 and is cached under key 1.
            int cycleIndex = integers[0] % cycleCount;
            if (cycleIndex == 0) {
                b = ShareCardRenderer.createPosterBitmap(this.mContext, cardData);
            } else {
                b = ShareCardRenderer.createCardsPoster(this.mContext, cardData);
            }
            if (b != null) cacheBitmap(cycleIndex, b);
        } else if (cardData.bitmapInfos.size() > 1) {
            if (AppInitializer.appType == 2) {
                cycleCount = 5;
                // For example, index 7 gives 7 % 5 = 2, which renders the cards poster.
                int cycleIndex = integers[0] % cycleCount;
                if (cycleIndex == 0) {
                    b = ShareCardRenderer.createListPoster(this.mContext, cardData);
                } else if (cycleIndex == 1) {
                    b = ShareCardRenderer.createPosterBitmap(this.mContext, cardData);
                } else if (cycleIndex == 2) {
                    b = ShareCardRenderer.createCardsPoster(this.mContext, cardData);
                } else if (cycleIndex == 3) {
                    b = ShareCardRenderer.createQrPoster(this.mContext, cardData);
                } else {
                    b = ShareCardRenderer.createAvatarPoster(this.mContext, cardData);
                }
                if (b != null) cacheBitmap(cycleIndex, b);
            } else {
                cycleCount = 4;
                int cycleIndex = integers[0] % cycleCount;
                if (cycleIndex == 0) {
                    b = ShareCardRenderer.createPosterBitmap(this.mContext, cardData);
                } else if (cycleIndex == 1) {
                    b = ShareCardRenderer.createCardsPoster(this.mContext, cardData);
                } else if (cycleIndex == 2) {
                    b = ShareCardRenderer.createQrPoster(this.mContext, cardData);
                } else {
                    b = ShareCardRenderer.createAvatarPoster(this.mContext, cardData);
                }
                if (b != null) cacheBitmap(cycleIndex, b);
            }
        }

        return b;
    }

    private Bitmap getCachedBitmap(int cycleIndex) {
        return bitmapCache == null ? null : bitmapCache.get(cycleIndex);
    }

    /**
     * Fills the link row from shareInfo and applies its default share way. pos 2 sets up the
     * article look, hiding the change button and loading the cover; pos 1 sets up the profile look
     * with the avatar.
     */
    private void setCardType(int pos) {
        if (shareInfo != null) {
            if (!TextUtils.isEmpty(shareInfo.title)) {
                shareLinkTv.setText(shareInfo.title);
            }
        }
        if (shareInfo != null) {
            try {
                // A null or non-numeric default_share_way makes Integer.valueOf throw; the
                // exception is caught and the current selection stays.
                int shareType = Integer.valueOf(shareInfo.default_share_way);
                updateShareType(shareType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pos == 2) {
            cardType = 2;
            changeCardBtn.setVisibility(GONE);
            cardTipsTv.setText(R.string.article_card_tips);
            if (articleInfo != null && !TextUtils.isEmpty(articleInfo.cover_img_url)) {
                Glide.with(mContext).load(articleInfo.cover_img_url).placeholder(R.color.avatar_default_color).dontAnimate().into(shareLinkIcon);
            }
            linkTipsTv.setText(R.string.opus_link);
        } else if (pos == 1) {
            cardType = 1;
            if (mineInfo != null && mineInfo.photo != null) {
                Glide.with(mContext).load(mineInfo.photo.avatar).placeholder(R.color.avatar_default_color).dontAnimate().into(shareLinkIcon);
            }
            cardTipsTv.setText(R.string.mine_card_tips);
            linkTipsTv.setText(R.string.main_link);
        }
    }

    /**
     * A null article is ignored; share_info_web is written to directly, so it must be set on a
     * non-null article.
     */
    public void setShareInfo(ArticleDetailInfo articleInfo) {
        if (articleInfo == null) return;
        this.articleInfo = articleInfo;
        shareInfo = articleInfo.share_info_web;
        // Starts on card sharing; setCardType may then switch to the link if default_share_way
        // says so.
        shareInfo.shareType = 2;
        setCardType(2);
    }


    MineInfo mineInfo;
    /**
     * Both info and its share_info_web are dereferenced without checks, and a null articlelist
     * keeps the list already held.
     */
    public void setInfo(MineInfo info,List<ArticleDetailInfo> articlelist) {
        this.mineInfo = info;
        shareInfo = mineInfo.share_info_web;
        if (articlelist != null) this.articleList = articlelist;
        shareInfo.shareType = 2;
        setCardType(1);
    }

    List<ArticleDetailInfo> articleList = new ArrayList<>();
    CardStyleBundle cardData;

    /**
     * Restarts the spinner before loading; any exception thrown while starting the load is only
     * logged.
     */
    public void reloadCard() {
        try {
            showLoading();
            loadCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If both an article and a profile were supplied, the article card wins.
     */
    public void loadCard() {
        if(articleInfo == null){
            loadMineCard();
        }else{
            loadArticleCard();
        }
    }

    /**
     * Builds the profile bundle and an image list with the avatar first and then at most six
     * article images, and renders once all images are loaded.
     */
    private void loadMineCard(){
        if(mineInfo == null || mineInfo.photo == null) return;
        final CardStyleBundle infoBundle = new CardStyleBundle();
        infoBundle.subtitleText = TextUtils.isEmpty(mineInfo.userinfo.nickname) ? "" : mineInfo.userinfo.nickname;
        int followValue = mineInfo.friend.fans_statval;
        // Zero counts become empty strings rather than "0".
        infoBundle.tagText = followValue == 0 ? "" : String.valueOf(followValue);
        infoBundle.linkUrl = TextUtils.isEmpty(mineInfo.article.browse) ? "" : mineInfo.article.browse;
        int favValue = mineInfo.article.num;
        infoBundle.extraText = favValue == 0 ? "" : String.valueOf(favValue);
        infoBundle.imageUrl = TextUtils.isEmpty(mineInfo.userinfo.signature) ? "" : mineInfo.userinfo.signature;
        infoBundle.titleText = TextUtils.isEmpty(mineInfo.share_info_web.share_url) ? "" : mineInfo.share_info_web.share_url;
        List list = new ArrayList();
        // A missing or non-http avatar falls back to a drawable resource id, so the list mixes
        // String URLs and Integer ids.
        if (!TextUtils.isEmpty(mineInfo.photo.avatar) && mineInfo.photo.avatar.startsWith("http")) {
            list.add(mineInfo.photo.avatar);
        } else {
            list.add(R.drawable.avatar_default);
        }
        // Ten articles give 6 images, so the list holds 7 entries including the avatar.
        int size = articleList.size() > 6 ? 6 : articleList.size();
        for (int i = 0; i < size; ++i) {
            // Uses each article's first source image with the "_m320" suffix appended.
            list.add(articleList.get(i).source_img_url.get(0) + "_m320");
        }
        ImageBatchLoader.loadBitmaps(mContext, list, new ImageBatchLoader.OnBatchLoadListener() {
            @Override
            public void onLoaded(List<Bitmap> bitmaps) {
                List<CardStyleBitmapInfo> infos = new ArrayList<>();
                // Bitmap 0 is the avatar (kind 1), and bitmap i pairs with article i - 1 as in the
                // list order above, getting kind 3 when that article's type is 1 and kind 2
                // otherwise.
                for (int i = 0; i < bitmaps.size(); ++i) {
                    if (i == 0) {
                        infos.add(new CardStyleBitmapInfo(bitmaps.get(0), 1));
                    } else {
                        infos.add(new CardStyleBitmapInfo(bitmaps.get(i), articleList.get(i - 1).type == 1 ? 3 : 2));
                    }
                }
                infoBundle.bitmapInfos = infos;
                // cardData is published only after the info list is complete, and the current
                // index is then shown.
                cardData = infoBundle;
                showCardBitmap(bitmapIndex);
            }

            @Override
            public void onLoadFailed(Exception e) {
                // Shows the retry state and cancels any running render before clearing the data,
                // so later renders return null.
                showLoadFailed();
                cardData = null;
            }
        });
    }
    /**
     * Needs the article's user_info and share_info_web. A ".jpg" avatar gets the "_s145" suffix,
     * and the cover is added only when present, so the list holds one or two entries.
     */
    private void loadArticleCard() {
        if(articleInfo == null || articleInfo.user_info == null || articleInfo.share_info_web == null) return;
        final CardStyleBundle infoBundle = new CardStyleBundle();
        infoBundle.subtitleText = TextUtils.isEmpty(articleInfo.user_info.nickname) ? "" : articleInfo.user_info.nickname;
        infoBundle.titleText = TextUtils.isEmpty(articleInfo.share_info_web.share_url) ? "" : articleInfo.share_info_web.share_url;

        final List list = new ArrayList();
        if (!TextUtils.isEmpty(articleInfo.user_info.avatar) && articleInfo.user_info.avatar.startsWith("http")) {
            if (articleInfo.user_info.avatar.endsWith(".jpg")) {
                list.add(articleInfo.user_info.avatar + "_s145");
            } else {
                list.add(articleInfo.user_info.avatar);
            }
        } else {
            list.add(R.drawable.avatar_default);
        }
        if (!TextUtils.isEmpty(articleInfo.cover_img_url))
            list.add(articleInfo.cover_img_url);
        ImageBatchLoader.loadBitmaps(mContext, list, new ImageBatchLoader.OnBatchLoadListener() {
            @Override
            public void onLoaded(List<Bitmap> bitmaps) {
                List<CardStyleBitmapInfo> infos = new ArrayList<>();
                for (int i = 0; i < bitmaps.size(); ++i) {
                    if (i == 0) {
                        infos.add(new CardStyleBitmapInfo(bitmaps.get(0), 1));
                    } else {
                        // Non-avatar images take their kind from the article's own type.
                        infos.add(new CardStyleBitmapInfo(bitmaps.get(i), articleInfo.type == 1 ? 3 : 2));
                    }
                }
                infoBundle.bitmapInfos = infos;
                cardData = infoBundle;
                showCardBitmap(bitmapIndex);
            }

            @Override
            public void onLoadFailed(Exception e) {
                showLoadFailed();
                cardData = null;
            }
        });
    }

    /**
     * true reveals the card area with a white social bar and divider and hides the tip text, false
     * does the reverse; unless keepBgUrlImg is set, the card view's background is cleared.
     */
    public void setContentVisible(boolean next, boolean keepBgUrlImg) {
        if (!keepBgUrlImg) shareCardView.setBackground(null);
        if (next) {
            shareContent.setVisibility(View.VISIBLE);
            shareToWhereTips.setVisibility(View.GONE);
            shareSocialBar.setBackgroundColor(Color.parseColor("#ffffff"));
            divLines.setVisibility(View.VISIBLE);
        } else {
            shareContent.setVisibility(View.GONE);
            shareToWhereTips.setVisibility(View.VISIBLE);
            shareSocialBar.setBackgroundColor(Color.parseColor("#fff0f0f0"));
            divLines.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears any running animation first so a restart does not stack on an old one, then spins
     * indefinitely at 650 ms per turn with the spinner non-clickable and the failure text hidden.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setClickable(false);
            Animation amAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotating);
            amAnimation.setRepeatCount(Animation.INFINITE);
            amAnimation.setDuration(650);
            loadingView.startAnimation(amAnimation);
        }
        if (loadFailTv != null) {
            loadFailTv.setVisibility(View.GONE);
        }
    }

    /**
     * Any running task is cancelled after the failure UI is shown; its onCancelled calls
     * hideLoading(false) again if it is still current.
     */
    public void showLoadFailed() {
        hideLoading(false);
        if(bitmapTask != null){
            bitmapTask.cancel(true);
        }
    }

    /**
     * true simply hides the spinner. false leaves it visible but stopped and makes both it and the
     * failure text tap targets for reloadCard.
     */
    public void hideLoading(boolean hide) {
        if (loadingView != null && loadFailTv != null) {
            loadingView.clearAnimation();
            if (hide) {
                loadingView.setVisibility(GONE);
                return;
            }
            loadingView.setClickable(true);
            loadFailTv.setVisibility(VISIBLE);
            loadFailTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCard();
                }
            });
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCard();
                }
            });
        }
    }

    /**
     * Delivered on the main thread. args[0] must be an Integer index, which is unboxed and becomes
     * the new bitmapIndex, and the pending flag makes the resulting display post
     * SHARE_CARD_CHANGE_BITMAP_END.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) return;
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.SHARE_CARD_CHANGE_BITMAP_START) {
            if (args == null || args.length <= 0) return;
            bitmapChangePending = true;
            bitmapIndex = (int) args[0];
            showCardBitmap(this.bitmapIndex);
        }
    }

    Bitmap cardBitmap;

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * The parameter shadows the field; the END event carries the field this.bitmapIndex.
     */
    public void showCardBitmap(int bitmapIndex) {
        // With cycleCount 4, index 6 maps to slot 2, and a cached slot is shown at once on the
        // calling thread.
        int cycleIndex = bitmapIndex % this.cycleCount;
        Bitmap cachedBitmap = peekCachedBitmap(cycleIndex);
        if (cachedBitmap != null) {
            cardBitmap = cachedBitmap;
            shareCardView.setImageBitmap(cardBitmap);
            if(bitmapChangePending){
                EventBus.getDefault().post(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, this.bitmapIndex, cardBitmap));
                bitmapChangePending = false;
            }
        } else {
            // On a cache miss the slot is rendered in the background; no spinner is started here.
            startBitmapTask(cycleIndex);
        }
    }

    private Bitmap peekCachedBitmap(int cycleIndex) {
        return getCachedBitmap(cycleIndex);
    }

    /**
     * Only the latest request may render; cancel(true) also interrupts the worker thread of the
     * older task.
     */
    private void startBitmapTask(int cycleIndex) {
        if(bitmapTask != null){
            bitmapTask.cancel(true);
            bitmapTask = null;
        }
        bitmapTask = new BitmapTask();
        bitmapTask.execute(cycleIndex);
    }

    /**
     * Renders the single publish-style poster from cardData, ignoring the slot.
     */
    private Bitmap getBitmapForPublish() {
        return ShareCardRenderer.createAppSharePoster(mContext, cardData);
    }

    /**
     * Unregisters from EventBus, stops any render and drops every cached bitmap; after this,
     * cacheBitmap and getCachedBitmap do nothing.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if(bitmapTask != null){
            bitmapTask.cancel(true);
            bitmapTask = null;
        }
        bitmapCache.evictAll();
        bitmapCache = null;
        released = true;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * pageIn also decides whether the title or the content prefixes the third share code's text,
     * and page 9 records a statistics event.
     */
    public void setPageIn(int pageIn) {
        this.pageIn = pageIn;
        if(pageIn == 9) {
            StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击分享帖子);
        }
    }
}
