/*
 * View contract for the follow list: one callback for loaded entries, plus success and failure
 * callbacks for adding and for cancelling a follow, each naming the affected ids.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.FollowListInfo;

import java.util.ArrayList;

public interface FollowListView extends LoadView{

    void getListSuccess(ArrayList<FollowListInfo> datas);

    void addFollowSuccess(String follower, String unfollower);

    void addFollowFailed(String follower);

    void cancelFollowSuccess(String follower, String unfollower);

    void cancelFollowFailed(String unfollower);
}
