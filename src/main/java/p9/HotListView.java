package p9;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

/**
 * A campaign's featured list: each page as feed cards.
 */
public interface HotListView extends LoadView {
    void onDataLoaded(List<OpusListInfo> dataList);
}
