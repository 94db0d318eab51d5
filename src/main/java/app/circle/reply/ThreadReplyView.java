/*
 * View callbacks for a thread's replies: replace the list, append a further page, and report a
 * deleted thread by id.
 */
package app.circle.reply;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.List;

public interface ThreadReplyView extends LoadView {
    void setReplies(List<ThreadReplyInfo> items);

    void appendReplies(List<ThreadReplyInfo> temp);

    void onThreadDeleted(String thread_id);
}
