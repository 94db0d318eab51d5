package com.velrivex.common.bean;

public class LatLng extends BaseInfo {
    public double latitude;
    public double longitude;
}
