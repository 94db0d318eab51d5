package com.velrivex.common.publishpage;

/**
 * The publish page's view hands the post it built (text, media, topics, place) to its activity.
 */
public interface PublishListener {
    void onPublish(PostOpusManagerV2.PostOpusInfo opusInfo);
}
