package com.elnenor.httpprotocol.apiconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URI;

import app.config.AppConfig2;
import app.util3.FileUtils2;

/**
 * The settings of one server module: its base address (product or debug), the app's name and
 * version sent with each call, and the table of call names to paths (the module's default config
 * asset, a JSON object). Server hosts named *.example are reached through AppConfig2's server
 * setting.
 */
public abstract class HttpApiConfig {
    private String productBaseUrl;
    private String debugBaseUrl;
    private String projectName;
    private boolean debug;
    private Context context;
    private JSONObject urls;

    protected abstract String getModuleName();

    /** The asset that maps call names to paths. */
    public abstract String getApiDefaultConfigPath(Context context);

    /** Fetches a newer call table from the server, where a module has one. */
    protected abstract void requestUpdateNetConfig(Context context, Gson gson);

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The context given to init, else the running application's. */
    @SuppressLint("PrivateApi")
    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    public void setProductBaseUrl(String url) {
        productBaseUrl = url;
    }

    public void setDebugBaseUrl(String url) {
        debugBaseUrl = url;
    }

    public void setProjectName(String name) {
        projectName = name;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getAppName() {
        Context c = getContext();
        return c == null ? null : c.getPackageName();
    }

    public String getAppVersionName() {
        Context c = getContext();
        return c == null ? null : FileUtils2.getAppVersion(c);
    }

    @SuppressLint("HardwareIds")
    public String getUdid() {
        Context c = getContext();
        return c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOaid() {
        return FileUtils2.getOaid();
    }

    /** The module's base address, its *.example host replaced by the server setting. */
    public String getBaseUrl() {
        String url = debug ? debugBaseUrl : productBaseUrl;
        if (url == null) {
            return null;
        }
        URI uri = URI.create(url);
        if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            return AppConfig2.getBaseUrl(getContext()) + path;
        }
        return url;
    }

    /** The path of a call ("module-method"): the module's table, else "module/method". */
    public String getUrl(String key) {
        if (urls == null) {
            urls = new JSONObject();
            Context c = getContext();
            if (c != null) {
                try (InputStream in = c.getAssets().open(getApiDefaultConfigPath(c))) {
                    urls = new JSONObject(new String(FileUtils2.readBytes(in), "UTF-8"));
                } catch (Exception e) {
                    // no table: the names give the paths
                }
            }
        }
        String path = urls.optString(key, null);
        return TextUtils.isEmpty(path) ? key.replace('-', '/') : path;
    }
}
