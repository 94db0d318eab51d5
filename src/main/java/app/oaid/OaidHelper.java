package app.oaid;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Starts the device-identifier SDK at most once per process and hands the ids to the callback.
 */
public class OaidHelper implements IIdentifierListener {
    private boolean enableLog = true;
    private static boolean initialized;
    private OaidCallback callback;
    private boolean certLoaded = false;
    private boolean supported = false;
    private boolean limited = false;
    private boolean requestPermission = false;

    /**
     * Reports a fixed package name, so certificate lookup and SDK setup see that name instead of
     * the app's.
     */
    static class PackageOverrideContext extends MutableContextWrapper {
        public PackageOverrideContext(Context context) {
            super(context);
        }

        @Override
        public String getPackageName() {
            return "com.example.oaidtest2";
        }
    }

    /**
     * A failed library load is only printed. Later SDK calls then throw Errors, which initSdk
     * catches.
     */
    private OaidHelper(OaidCallback callback) {
        this.callback = callback;
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * certMode 0 tries the app's own certificate first and falls back to the override. 1 goes
     * straight to the override. -1 reads none and passes null.
     */
    private void initSdk(int certMode, Context context, boolean isDeviceAuto, boolean isCN, boolean isHuawei) {
        if (!certLoaded) {
            try {
                String cert = null;
                if (certMode == -1 || certMode == 0) {
                    cert = readCertFile(context, context.getPackageName() + ".cert.pem", true);
                }
                // The fallback replaces context as well, so InitSdk runs under the overridden
                // package name too.
                if (certMode != -1 && TextUtils.isEmpty(cert)) {
                    Context overrideContext = new PackageOverrideContext(context);
                    context = overrideContext;
                    cert = readCertFile(overrideContext, overrideContext.getPackageName() + ".cert.pem", false);
                }
                certLoaded = MdidSdkHelper.InitCert(context, cert);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        int errorCode = 0;
        // Only Error is caught. If InitSdk throws one, errorCode stays 0 and no onSupport call is
        // made from here.
        try {
            errorCode = MdidSdkHelper.InitSdk(context, enableLog, isDeviceAuto, isCN, isHuawei, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        IdSupplierImpl supplier = new IdSupplierImpl();
        // The retry runs only once: after a fallback, context is already the override and certMode
        // is 1. Every code handled below ends in onSupport with an empty supplier, which drops the
        // callback.
        if (errorCode == 1008616) {
            // retry once with the fallback certificate
            if (certMode == 0 && !(context instanceof PackageOverrideContext)) {
                certLoaded = false;
                initSdk(1, context, isDeviceAuto, isCN, isHuawei);
            } else {
                onSupport(supplier);
            }
            return;
        }
        if (errorCode == 1008612) {
            onSupport(supplier);
            return;
        }
        if (errorCode == 1008613) {
            Log.w("DeviceIdsHelper", "failed to load config file");
            onSupport(supplier);
            return;
        }
        if (errorCode == 1008611) {
            onSupport(supplier);
            return;
        }
        if (errorCode == 1008615) {
            onSupport(supplier);
            return;
        }
    }

    private void start(Context context) {
        startWithPermission(context, true, true, true);
    }

    private void startWithPermission(final Context context, final boolean isDeviceAuto, final boolean isCN, final boolean isHuawei) {
        initSdk(0, context, isDeviceAuto, isCN, isHuawei);
        // These flags reflect only an onSupport call that has already happened when initSdk
        // returns.
        if (supported && limited && requestPermission) {
            MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] permissions) {
                    // After permission is granted, the SDK is started again without re-reading any
                    // certificate.
                    initSdk(-1, context, isDeviceAuto, isCN, isHuawei);
                }

                @Override
                public void onDenied(List<String> permissions) {

                }

                @Override
                public void onAskAgain(List<String> permissions) {

                }
            });
        }
    }

    public static void init(Context context, OaidCallback callback) {
        if (initialized) {
            return;
        }
        // The flag is set before the model check, so a skipped device is never retried in this
        // process.
        initialized = true;

        // On this model below API 26 the SDK is never started and the callback is never called.
        if ("ONEPLUS A3010".equalsIgnoreCase(Build.MODEL) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        new OaidHelper(callback).start(context);
    }

    /**
     * Returns the file text with every line ended by '\n', or "" on any read failure. Both streams
     * are closed either way.
     */
    private static String readCertFile(Context context, String pemPath, boolean useExternal) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            if (useExternal) {
                // A copy in the external files dir takes precedence over the bundled asset.
                String externalCertPath = context.getExternalFilesDir(null) + File.separator + pemPath;
                if (new File(externalCertPath).exists()) {
                    pemPath = externalCertPath;
                }
            }
            // Absolute paths come from the file system. Anything else is an asset name.
            if (pemPath.startsWith(File.separator)) {
                is = new FileInputStream(pemPath);
            } else {
                is = context.getAssets().open(pemPath);
            }
            br = new BufferedReader(new InputStreamReader(is));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            // an unreadable certificate yields an empty string
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Called by the SDK and by initSdk. Ids are delivered at most once, and only when supported
     * and not limited.
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        OaidCallback callback = this.callback;
        // Cleared before the null check, so even a null supplier consumes the callback.
        this.callback = null;
        if (idSupplier == null) {
            return;
        }
        supported = idSupplier.isSupported();
        limited = idSupplier.isLimited();
        requestPermission = idSupplier.isSupportRequestOAIDPermission();
        if (idSupplier.isSupported() && !idSupplier.isLimited()) {
            if (callback != null) {
                callback.onIdsReceived(idSupplier.getOAID(), idSupplier.getVAID(), idSupplier.getAAID());
            }
        }
    }
}
