package com.elnenor.sharelib.listener;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.Channel;

public interface ShareListener {

    void onFail(Channel channel, ErrorInfo info);

    void onSuccess(Channel channel, ResultInfo info);
}
