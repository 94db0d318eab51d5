/*
 * View contract that receives the parsed work list for a topic, in addition to LoadView's
 * callbacks.
 */
package topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public interface TopicListView extends LoadView {
    void getTopicListSuccess(List<OpusListInfo> list);
}
