/*
 * View contract with callbacks for loaded MineInfo, follow and unfollow success naming both ids, a
 * failed follow update, and successful fan deletion, block and unblock.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.MineInfo;

public interface TaView extends LoadView{

    void getTaInfoSuccess(MineInfo taInfo);

    void toFollowStateSuccess(String follower, String unfollower);

    void updateFollowStateFailed(String follower);

    void toUnFollowStateSuccess(String follower, String unfollower);

    void postDeleteFansSuccess();

    void postBlockSuccess();

    void postUnBlockSuccess();
}
