/*
 * View contract that receives a loaded list of collected thread entries, on top of LoadView.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.CollectionThreadInfo;

import java.util.List;

public interface CollectionThreadView extends LoadView{

    void getListSuccess(List<CollectionThreadInfo> datas);
}
