/*
 * View contract that receives a loaded list of OpusListInfo entries, on top of LoadView.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface OpusListView extends LoadView{

    void showOpusList(ArrayList<OpusListInfo> opusListInfos);
}
