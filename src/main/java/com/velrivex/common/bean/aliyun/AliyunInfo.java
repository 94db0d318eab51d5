package com.velrivex.common.bean.aliyun;

import com.velrivex.common.bean.BaseInfo;

import java.util.List;

/** The OSS upload grant: STS credentials, bucket and the file names the server reserved. */
public class AliyunInfo extends BaseInfo {
    public String access_key_id;
    public String access_key_secret;
    public String security_token;
    public String expire_in;
    public String bucket_name;
    public String endpoint;
    public String file_url;
    public List<String> file_base_name_arr;
    public List<String> file_base_name_url_arr;
}
