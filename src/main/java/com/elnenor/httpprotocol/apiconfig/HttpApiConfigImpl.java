package com.elnenor.httpprotocol.apiconfig;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The settings the protocol layer itself reads (context, project name and version for the user
 * agent and the HTTP cache).
 */
public class HttpApiConfigImpl extends HttpApiConfig {
    private static HttpApiConfigImpl instance;

    public static synchronized HttpApiConfigImpl getInstance() {
        if (instance == null) {
            instance = new HttpApiConfigImpl();
            instance.setProjectName("zaldeZo");
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "httpprotocol";
    }

    @Override
    public String getApiDefaultConfigPath(Context context) {
        return "httpprotocol_api.json";
    }

    @Override
    protected void requestUpdateNetConfig(Context context, Gson gson) {
    }
}
