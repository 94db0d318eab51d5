package p9;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a campaign's featured articles (type 1), as article cards (rftype 1).
 */
public class HotPresenter extends BasePresenter<HotListView> {

    public HotPresenter(Context context) {
        super(context);
    }

    public void loadOpusList(String topicId, int page) {
        NewPresenter.load(this, topicId, 1, page);
    }

    static List<OpusListInfo> asCards(List<ArticleDetailInfo> list) {
        List<OpusListInfo> cards = new ArrayList<>();
        for (ArticleDetailInfo info : list) {
            OpusListInfo card = new OpusListInfo();
            card.rftype = 1;
            card.id = info.art_id;
            card.opusData = info;
            cards.add(card);
        }
        return cards;
    }
}
