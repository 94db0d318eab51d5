package com.elnenor.map.listener;

import com.elnenor.map.bean.PoiBean;

import java.util.List;

/** Stand-in for the maker's map library (com.elnenor.map, not served): a page of places found. */
public interface OnPoiSearchListener extends OnPrivacyListener {
    void onComplete(List<PoiBean> poiList, int errorCode);
}
