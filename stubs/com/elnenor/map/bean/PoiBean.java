package com.elnenor.map.bean;

import java.io.Serializable;

/**
 * Stand-in for the maker's map library (com.elnenor.map, not served): a place found by a search.
 * coordinateSystemType: 0 WGS-84, 1 GCJ-02 (the map library's codes).
 */
public class PoiBean implements Serializable {
    private int coordinateSystemType;
    private double latitude;
    private double longitude;
    private String typeCode;
    private String name;
    private String address;
    private String city;

    public PoiBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public PoiBean(int coordinateSystemType, double latitude, double longitude, String typeCode, String name, String address) {
        this.coordinateSystemType = coordinateSystemType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.typeCode = typeCode;
        this.name = name;
        this.address = address;
    }

    public int getCoordinateSystemType() { return coordinateSystemType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getName() { return name == null ? "" : name; }
    public String getAddress() { return address == null ? "" : address; }
    public String getCity() { return city == null ? "" : city; }
    public void setCity(String city) { this.city = city; }
}
