package com.elnenor.map.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's map library (com.elnenor.map, not served): a located or chosen place.
 * coordinateSystemType: 0 WGS-84, 1 GCJ-02; a place without coordinates has both at 0.
 */
public class LocationBean implements Serializable {
    private int coordinateSystemType;
    private double latitude;
    private double longitude;
    private String city;
    private String poiName;
    private String address;

    public LocationBean() {
    }

    public LocationBean(PoiBean poi) {
        coordinateSystemType = poi.getCoordinateSystemType();
        latitude = poi.getLatitude();
        longitude = poi.getLongitude();
        city = poi.getCity();
        poiName = poi.getName();
        address = poi.getAddress();
    }

    public void copyFrom(LocationBean other) {
        if (other == null) return;
        coordinateSystemType = other.coordinateSystemType;
        latitude = other.latitude;
        longitude = other.longitude;
        city = other.city;
        poiName = other.poiName;
        address = other.address;
    }

    public void reset() {
        copyFrom(new LocationBean());
    }

    public boolean isCoordinateUnSet() {
        return latitude == 0 && longitude == 0;
    }

    public int getCoordinateSystemType() { return coordinateSystemType; }
    public void setCoordinateSystemType(int type) { coordinateSystemType = type; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
