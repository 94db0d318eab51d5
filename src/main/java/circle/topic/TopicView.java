/*
 * View contract adding recommended topic display to the shared load callbacks.
 */
package circle.topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.topic.RecommendTopicData;

public interface TopicView extends LoadView {
    void showRecommendTopics(RecommendTopicData data);
}
