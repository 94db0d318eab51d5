/*
 * Credential provider that always returns the token it was given. UploadRunnable installs it on
 * the shared client right after fetching fresh credentials, so the upload uses them.
 */
package cn.garmevio.storagesystemlibs;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

class FixedCredentialProvider extends OSSFederationCredentialProvider {

    final UploadRunnable runnable;
    final OSSFederationToken token;

    FixedCredentialProvider(UploadRunnable runnable, OSSFederationToken token) {
        this.runnable = runnable;
        this.token = token;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }

}
