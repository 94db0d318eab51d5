/*
 * The contract a storage backend supplies: fetching STS credentials, encoding upload parameters,
 * and reporting its base URL and version.
 */
package cn.garmevio.storagesystemlibs;

import network.ApiModel;

public interface StorageApi extends ApiModel {
    StsResult fetchStsResult(StorageItem item, int baseUrlCount);
    String buildParams(UploadParams uploadParams);
    String getBaseUrl();
    String getVersion();
}
