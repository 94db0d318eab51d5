package com.elnenor.beautypay.core;

import app.config.AppConfig2;

/**
 * Where the pay server is: the app's server setting (AppConfig2.getBaseUrl), with a call's path
 * appended.
 */
public class PayConfig {

    public String getUrl(String path) {
        return AppConfig2.getBaseUrl(null) + path;
    }
}
