/*
 * The calls the presenter makes on the view: a loaded list of system messages, and delete outcomes
 * with optional messages.
 */
package message.system;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;

import java.util.List;

public interface SystemMsgView extends LoadView
{
	void setSystemSmsList(List<SystemMsgInfo> systemSmsList);

	void deleteMsg(boolean is_success, String... res);
}
