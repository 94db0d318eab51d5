/*
 * View contract for the like list, with separate callbacks for the initial data and for an update.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.mine.MineLikeData;

public interface MineLikeView extends LoadView{

    void showLikeData(MineLikeData data);

    void showLikeUpdate(MineLikeData data);
}
