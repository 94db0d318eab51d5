package callback;

import com.velrivex.common.bean.ShareInfo;

/**
 * What the community's share panel reports: it was closed, or a platform was chosen (1 QQ friend,
 * 2 QQ Zone, 3 WeChat friend, 4 WeChat Moments, 5 Weibo) for the share info shown.
 */
public interface ShareCallback {
    void onClose();

    void onShare(int platform, ShareInfo shareInfo);
}
