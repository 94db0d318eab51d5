/*
 * Receives the recommended topic data once the presenter has loaded it.
 */
package app.topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.topic.RecommendTopicData;

public interface RecommendTopicView extends LoadView {

    void updateTopicList(RecommendTopicData topicData);

}
