/*
 * View callbacks the presenter calls on the main thread after reply, delete and load requests
 * succeed.
 */
package replyapi;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.ArrayList;

public interface ThreadReplyView extends LoadView  {

    void onReplyPosted();

    void onPostDeleted(String postId);

    void showReplies(ArrayList<ThreadReplyInfo> resultBeans);
}
