package com.velrivex.common.bean;

public class LatLng extends BaseInfo {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
