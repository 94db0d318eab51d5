/*
 * View contract for the block list, with callbacks for the loaded blocked users and for a
 * successfully cancelled block of one user id.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.BlockListInfo;

import java.util.ArrayList;

public interface BlockListView extends LoadView{

    void getBlockListSuccess(ArrayList<BlockListInfo.BlockUserInfo> blockUserInfos);

    void cancelBlockSuccess(String user_id);
}
