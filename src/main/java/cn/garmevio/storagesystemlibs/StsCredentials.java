/*
 * A plain holder for temporary OSS credentials and their bucket, endpoint and expiry, all kept as
 * strings.
 */
package cn.garmevio.storagesystemlibs;

public class StsCredentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String endpoint;
    public String bucketName;
    public String expireIn;
}
