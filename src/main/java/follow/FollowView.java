package follow;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.news.FansBean;

import java.util.List;

public interface FollowView extends LoadView {
    void showFansLayout(List<FansBean> result);
    /**
     * FollowPresenter passes type "follow" after following and "none" after unfollowing.
     */
    void changeFollowSuccessLayout(String friend_id,String type);
    /**
     * FollowPresenter's answer to a like (like true) or an unlike: done when the server took it.
     * Views that send no likes ignore it.
     */
    default void changeLikeLayout(boolean like, boolean done) {
    }
}
