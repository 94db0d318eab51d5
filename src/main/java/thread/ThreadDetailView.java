/*
 * Lists the view callbacks for thread detail: showing a bean, plus delete, report and like
 * successes.
 */
package thread;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.circle.ThreadDetailBean;

public interface ThreadDetailView extends LoadView {

    void showThreadDetail(ThreadDetailBean response);

    void onDeleteSuccess();
    void onReportSuccess();
    void onLikeSuccess();
}
