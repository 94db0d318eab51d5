/*
 * Receives paged list results: a first page, a refreshed set, or items to append at the end.
 */
package app.topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface OpusListView extends LoadView {
    void showFirstPage(ArrayList<OpusListInfo> itemInfos);

    void showRefreshed(ArrayList<OpusListInfo> itemInfos);

    void appendItems(ArrayList<OpusListInfo> itemInfos);
}
