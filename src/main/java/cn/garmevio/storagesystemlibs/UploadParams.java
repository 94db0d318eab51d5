/*
 * An input holder for buildUploadRequest: user identity, local photo path, remote photo URL and
 * target folder. Its parse always returns false.
 */
package cn.garmevio.storagesystemlibs;

import network.ApiResponse;

public class UploadParams extends ApiResponse {

    public String userId;
    public String accessToken;
    public String photoPath;
    public String photoUrl;
    public int folderId;

    @Override
    protected boolean parse(Object obj) throws Throwable {
        return false;
    }
}
