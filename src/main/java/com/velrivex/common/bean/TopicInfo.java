package com.velrivex.common.bean;

public class TopicInfo extends BaseInfo {

}
