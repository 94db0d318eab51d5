/*
 * Declares the home feed loading operations that a presenter offers to a HomeView; HomePresenter
 * implements them.
 */
package community.feed;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract  class HomePresenterBase extends BasePresenter<HomeView> {

    public HomePresenterBase(Context context) {
        super(context);
    }

    //设置广告
    public abstract void loadAds();

    /**
     * Loads the recommended works list without any paging arguments.
     */
    public abstract void loadHomeOpusList();

    //设置轮播
    public abstract void loadBanner(boolean isNet);

    //设置listview数据
    public abstract void loadOpusPage(int page,String time,int clientType);

    //显示广告
    public abstract void showAd();

    //第一页
    public abstract void loadFirstPage(int clientType);
}
