package com.elnenor.map.listener;

/**
 * Stand-in for the maker's map library (com.elnenor.map, not served): every request first asks
 * whether the user agreed to the privacy policy; without it nothing is located or searched.
 */
public interface OnPrivacyListener {
    boolean isPrivacyAgree();
}
