/*
 * Interface for reacting to like and comment actions, each handed the affected LikeAndCmtBean
 * item.
 */
package app.news.action;

import com.velrivex.common.bean.news.LikeAndCmtBean;

public interface NewsActionListener {
    void onLike(LikeAndCmtBean item);
    void onComment(LikeAndCmtBean item);
}
