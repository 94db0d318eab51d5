package com.velrivex.common.bean.aliyun;

import com.velrivex.common.bean.BaseInfo;

public class AliyunInfo extends BaseInfo {
}
