package com.elnenor.sharelib.listener;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.platform.Channel;

public interface OAuthListener {

    void onFail(Channel channel, ErrorInfo info);

    void onSuccess(Channel channel, OAuthInfo info);
}
