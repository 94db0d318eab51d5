package detail;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;

import java.util.ArrayList;

/**
 * What the opus detail view (OpusDetailView) asks of its page: the taps on its parts, and the
 * start and end of its video for the frame monitor.
 */
public interface OnOpusDetailClickListener {
    void onLocationClick(ArticleDetailInfo.LocationInfoBean location);

    void onShareClick(ShareInfo info);

    void onTemplateUrlClick(String url);

    void onUserClick(String userId);

    void onVideoClick(String videoId, String coverUrl, int ratio, int duration);

    /** isLike: the state before the tap. */
    void onLikeClick(boolean isLike);

    void onFollowClick(String targetId);

    /** Each entry: {thumbnail url, original url}. */
    void onImageClick(ArrayList<String[]> imgs, int position);

    void onActivityClick(String activityId);

    void onFrameMonitorStart(ArticleDetailInfo info);

    void onFrameMonitorEnd(ArticleDetailInfo info);

    void onInputRequested();
}
