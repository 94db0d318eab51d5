/*
 * Callbacks a home presenter uses to push work lists, banners, ads and the next page time to the
 * screen, alongside the toast and failure signals from LoadView.
 */
package community.feed;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface HomeView extends LoadView {
    void showOpusList(ArrayList<OpusListInfo> list);
    void showBanner(HomePageBanner homePageBanner);
    void showBannerCached(HomePageBanner homePageBanner);
    void showFirstPage(ArrayList<OpusListInfo> list);
    void showMoreOpusList(ArrayList<OpusListInfo> list);
    void showNextTime(String time);
    void showAds(ArrayList<HomePageBanner.ADInfo> adInfos);
}
