/*
 * Receives a loaded page of works from OpusListPresenter.
 */
package community.feed;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface OpusListView extends LoadView {
    void getListSuccess(ArrayList<OpusListInfo> infoList);
}
