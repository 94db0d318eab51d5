package com.velrivex.common.bean;

public class FollowStateDetailInfo extends BaseInfo {

}
