/*
 * View contract for a topic screen that receives the topic detail and its first list of works, in
 * addition to LoadView's callbacks.
 */
package topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.topic.TopicDetail;

import java.util.List;

public interface TopicView extends LoadView {
    void getTopicListSuccess(List<OpusListInfo> list);
    void getTopicDetailSuccess(TopicDetail detail);
}
