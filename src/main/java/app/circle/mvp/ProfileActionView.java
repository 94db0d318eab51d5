/*
 * View contract reporting whether a like or an unlike was confirmed or refused.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;

public interface ProfileActionView extends LoadView {

    void onLikeConfirmed();

    void onUnlikeRefused();

    void onLikeRefused();

    void onUnlikeConfirmed();
}
