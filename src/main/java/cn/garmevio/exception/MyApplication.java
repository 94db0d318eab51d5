package cn.garmevio.exception;

import account.AppInitializer;
import account.StoragePaths;
import android.app.Application;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.sharelib.ShareImpl;

import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.framework2.FrameworkCache;
import cn.garmevio.resource.ResourceCache2;

/**
 * The app's Application (named in the manifest): the application context that code without a
 * context of its own reaches through getInstance. Its start-up gives the temp files and resources
 * their folders and the account API its settings, and starts the framework (which resets the ad data and starts the statistics).
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        TempFileManager.setCacheDir(getCacheDir().getAbsolutePath() + "/temp", true);
        // the resource folders (materials, ads) that the loaders keep their files in
        ResourceCache2.init2(this);
        // the account API's settings (its hosts follow the server setting)
        BeautyAccount.getInstance().setConfig(new BeautyAccount.Config());
        // the community's copy of the login follows the app's (now and on each login change, event 100)
        community.main.CommunityManager.getInstance().init(this);
        // the community's storage root, page router and login gate; this app is type 3 (AppLauncher opens zaldeZo links
        // in place only for type 3), with the default flavor and root
        AppInitializer.initialize(this, 3, StoragePaths.externalRoot, AppInitializer.appFlavor);
        // the share platforms' keys, from the manifest meta-data
        ShareImpl.getInstance().register(this);
        // the network monitors' receivers, so their listeners (the cloud album's transfers, the no-network bar) hear connectivity changes
        app.common.NetworkMonitor.getInstance().register(this);
        app.event.NetworkMonitor.getInstance().register(this);

        FrameworkCache framework = DefaultFramework.create();
        framework.context = this;
        framework.onCreate();
        framework.onStart();
    }
}
