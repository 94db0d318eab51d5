package com.elnenor.map.bean;

/**
 * Stand-in for the maker's map library (com.elnenor.map, not served): a place whose coordinates a
 * geocode search found from its name and address.
 */
public class GeocodeBean extends LocationBean {

    public GeocodeBean(PoiBean poi) {
        super(poi);
    }
}
