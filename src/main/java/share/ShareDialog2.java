package share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.share.ShareMoreView;

import java.util.List;

import callback.ShareCallback;

/**
 * The community's share sheet: a full-screen popup over the parent view holding a ShareMoreView.
 * A plain share info shares a link; an article or a profile also shows its share card. A chosen
 * platform goes to the app as the community event ON_SHARE (CommunityManager.share).
 */
public class ShareDialog2 {
    private final Context context;
    private final ShareMoreView moreView;
    private PopupWindow popupWindow;
    private View parentView;
    private boolean showCard;
    private boolean keepBackground;
    private boolean released;

    public ShareDialog2(Context context) {
        this.context = context;
        moreView = new ShareMoreView(context);
        moreView.setBgBlack(true);
        moreView.setShareCallback(new ShareCallback() {
            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onShare(int platform, ShareInfo shareInfo) {
                CommunityManager.getInstance().dispatchEvent(new CommunityEvent("ON_SHARE", ShareDialog2.this.context, shareInfo, platform));
                dismiss();
            }
        });
    }

    /** A link share: no card. */
    public void setShareInfo(ShareInfo info) {
        if (info == null) return;
        moreView.setShareInfo(info);
        showCard = false;
    }

    /** An opus: its card, or its link. */
    public void setArticleInfo(ArticleDetailInfo info) {
        if (info == null || info.share_info_web == null) return;
        moreView.setShareInfo(info);
        showCard = true;
    }

    /** A user's page: the profile card made of the avatar and the first opus covers, or the link. */
    public void setShareData(MineInfo info, List<ArticleDetailInfo> articleList) {
        if (info == null || info.share_info_web == null) return;
        moreView.setInfo(info, articleList);
        showCard = true;
    }

    /** Whether the card part shows, and whether it keeps its background picture. */
    public void setOptions(boolean showCard, boolean keepBackground) {
        this.showCard = showCard;
        this.keepBackground = keepBackground;
    }

    /** Page id of the caller (9: a thread), for the share statistics. */
    public void setShareType(int pageIn) {
        moreView.setPageIn(pageIn);
    }

    /** A video is shared as its link page: its card would hold only a cover. */
    public void setVideoMode() {
        showCard = false;
    }

    public void addMenuItem(int iconId, String text, final View.OnClickListener listener) {
        moreView.addShareItem(iconId, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void show(View parentView) {
        setParentView(parentView);
        show();
    }

    public void show() {
        if (parentView == null || popupWindow != null || released) return;
        moreView.setContentVisible(showCard, keepBackground);
        if (showCard) moreView.loadCard();
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                release();
            }
        });
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        popupWindow = null;
        if (released) return;
        released = true;
        moreView.release();
    }
}
