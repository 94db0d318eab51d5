/*
 * View contract for the user's own data: initial info, an update, and hiding the loading state.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.MineInfo;

public interface MineView extends LoadView{

    void showMineInfo(MineInfo info);

    void hideLoading();

    void showMineInfoUpdate(MineInfo info);
}
