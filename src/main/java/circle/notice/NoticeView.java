/*
 * View contract adding notice count display to the shared load callbacks.
 */
package circle.notice;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.news.NoticeCountData;

public interface NoticeView extends LoadView {
    void showNoticeCount(NoticeCountData data);
}
