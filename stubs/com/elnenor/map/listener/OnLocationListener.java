package com.elnenor.map.listener;

import com.elnenor.map.bean.LocationBean;

/** Stand-in for the maker's map library (com.elnenor.map, not served): a location's result (0: found). */
public interface OnLocationListener extends OnPrivacyListener {
    void onComplete(LocationBean location, int errorCode);
}
