/*
 * Runs sharing through per-platform back ends and reports each result to one outer listener.
 * Credentials come from the app's manifest meta-data through register(Context), or directly
 * through register(PlatformInfo). getPlatformInInternal creates one IPlatform per platform id and
 * caches it. send picks that instance as the current platform, wires itself in as the
 * HelperCallback and sets the internal listeners. handleIntent, handleShare and onActivityResult
 * then forward to whichever platform send or getPlatform last chose. Results go through
 * internalShareListener, which posts them to the outer listener on the handler's thread, so
 * register should precede send.
 */
package com.elnenor.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.IPlatform;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.PlatformFactory;
import com.elnenor.sharelib.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 分享入口实现类
 */
public final class ShareImpl implements HelperCallback {

    private static final String TAG = ShareImpl.class.getSimpleName();

    /**
     * Set by the constructor itself and by getInstance, and cleared by destroy so the next
     * getInstance builds a fresh instance.
     */
    private static volatile ShareImpl sInstance;

    /**
     * Filled lazily from the first Activity passed to send, and handed to each platform's init.
     */
    private Context applicationContext;
    /**
     * The platform chosen by the last send or getPlatform call; the forwarding methods do nothing
     * while it is null.
     */
    private IPlatform platform;
    /**
     * Channel of the share in progress: set just before platform.send and reset to UNKNOWN once a
     * result is reported; onRequestResponse reports results under this value.
     */
    private Channel shareChannel = Channel.UNKNOWN;
    private boolean debugEnable;
    private boolean init;
    /**
     * Initial capacity for both HashMaps.
     */
    private int platformCount;
    private ExecutorService executorService;
    private Handler handler;
    private OAuthListener internalOAuthListener;
    private ShareListener internalShareListener;
    private ShareListener outerShareListener;
    /**
     * Credentials keyed by platform id; the factory reads them when it creates a platform.
     */
    private HashMap<Integer, PlatformInfo> platformInfoList;
    /**
     * Cache of created platforms keyed by platform id, so each platform is built once and then
     * reused.
     */
    private HashMap<Integer, IPlatform> platformList;

    private ShareImpl() {
        // One less than the number of Platform constants. For example, 4 constants give 3; if
        // UNKNOWN were the only constant the result 0 is raised to 1 on the next line.
        this.platformCount = Platform.values().length - 1;
        this.platformCount = this.platformCount == 0 ? 1 : this.platformCount;
        // Binds to the looper of the thread that first calls getInstance, so posted results run on
        // that thread.
        this.handler = new Handler(Looper.myLooper());
        // Two fixed worker threads with an unbounded queue: at most two submitted tasks run at
        // once and the rest wait in order.
        this.executorService = new ThreadPoolExecutor(2, 2,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Default OAuth listener given to every platform; it only logs when debug is on.
        this.internalOAuthListener = new OAuthListener() {
            @Override
            public void onFail(Channel channel, ErrorInfo info) {
                if (debugEnable) {
                    Log.i(TAG, "not implement onFail: channel=" + channel.getName());
                }
            }

            @Override
            public void onSuccess(Channel channel, OAuthInfo info) {
                if (debugEnable) {
                    Log.i(TAG, "not implement onSuccess: channel=" + channel.getName());
                }
            }
        };
        // Every share result, whether from platforms, send's own checks or onRequestResponse,
        // passes through this listener.
        this.internalShareListener = new ShareListener() {
            @Override
            public void onFail(final Channel channel, final ErrorInfo error) {
                if (debugEnable) {
                    Log.i(TAG, "onFail: channel=" + channel.getName() + ", error=" + error.toString());
                }
                // Delivered later on the handler thread; the listener field is read when the post
                // runs, not when it is queued.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outerShareListener != null) {
                            outerShareListener.onFail(channel, error);
                            // Cleared after one delivery, so a listener gets one result and must
                            // be added again before the next share.
                            outerShareListener = null;
                        }
                    }
                });
                // Reset right away on the calling thread, before the posted delivery runs.
                shareChannel = Channel.UNKNOWN;
            }

            @Override
            public void onSuccess(final Channel channel, final ResultInfo info) {
                if (debugEnable) {
                    Log.i(TAG, "onSuccess: channel=" + channel.getName() + ", result=" + info.toString());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outerShareListener != null) {
                            outerShareListener.onSuccess(channel, info);
                            outerShareListener = null;
                        }
                    }
                });
                shareChannel = Channel.UNKNOWN;
            }
        };
        sInstance = this;
    }

    /**
     * 获取分享入口
     */
    public static ShareImpl getInstance() {
        // Double-checked locking on the volatile field, so the constructor runs once even with
        // concurrent first callers.
        if (sInstance == null) {
            synchronized (ShareImpl.class) {
                if (sInstance == null) {
                    sInstance = new ShareImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加分享结果监听器
     *
     * @param listener 分享结果监听器
     */
    public synchronized ShareImpl addShareListener(ShareListener listener) {
        // Replaces any earlier listener; only one outer listener is held at a time.
        this.outerShareListener = listener;
        return sInstance;
    }

    /**
     * 检查账号状态
     *
     * @param activity 当前 Activity
     * @param runnableIfAppInstalled 如果安装了该渠道 APK，检测完毕后执行的代码
     * @param runnableIfAppNotInstalled 如果没有安装该渠道 APK，检测完毕后执行的代码
     */
    public void checkAccountStatus(Activity activity, Runnable runnableIfAppInstalled,
                                   Runnable runnableIfAppNotInstalled) {
        if (platform != null) {
            platform.checkAccountStatus(activity, runnableIfAppInstalled, runnableIfAppNotInstalled);
        }
    }

    /**
     * 放弃自己
     */
    public synchronized void destroy() {
        // shutdownNow drops queued tasks and interrupts running ones; with the field null, execute
        // then ignores new work.
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (platformList != null) {
            // Lets every cached platform release its own resources before the cache is dropped.
            for (Map.Entry<Integer, IPlatform> entry : platformList.entrySet()) {
                platform = entry.getValue();
                if (platform != null) {
                    platform.destroy();
                }
            }
            platformList = null;
        }
        platform = null;
        applicationContext = null;
        sInstance = null;
    }

    /**
     * Also makes the returned platform the current one, so later handleIntent or onActivityResult
     * calls go to it.
     */
    public synchronized IPlatform getPlatform(Channel channel) {
        platform = getPlatformInInternal(channel);
        return platform;
    }

    @Override
    public void execute(Runnable runnable) {
        // Null runnables are ignored, as is any call after destroy.
        if (executorService != null && runnable != null) {
            executorService.submit(runnable);
        }
    }

    @Override
    public Context getAppContext() {
        return applicationContext;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * 分享结果处理方法
     */
    public void handleIntent(Intent intent, Object callback) {
        if (platform != null) {
            platform.handleIntent(intent, callback);
        }
    }

    /**
     * 分享实现
     *
     * @param activity 当前 Activity
     * @param media 分享媒体对象
     * @return 返回分享对象
     */
    public Object handleShare(Activity activity, MediaObj media) {
        // Passes the channel of the share in progress, which is UNKNOWN before send or after a
        // result.
        if (platform != null) {
            return platform.handleShare(activity, shareChannel, media);
        } else {
            return null;
        }
    }

    @Override
    public void hideMsgTip(Channel channel) {
        if (debugEnable) {
            Log.i(TAG, "hideMsgTip: channel=" + channel.getName());
        }
    }

    /**
     * 分享结果处理方法
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Results are reported under shareChannel, not the platform argument; info that is neither a
     * ResultInfo nor an ErrorInfo is ignored.
     */
    public void onRequestResponse(Platform platform, Object info) {
        if (platform != null && info != null) {
            if (info instanceof ResultInfo) {
                internalShareListener.onSuccess(shareChannel, (ResultInfo) info);
            } else if (info instanceof ErrorInfo) {
                if (debugEnable) {
                    Log.i(TAG, "onRequestResponse: info.hashCode=" + info.hashCode());
                }
                internalShareListener.onFail(shareChannel, (ErrorInfo) info);
            }
        }
    }

    /**
     * 注册获取AppKey、AppSecret 信息
     *
     * @param context Context
     */
    public synchronized ShareImpl register(Context context) {
        // Runs once per instance: init becomes true only after meta-data was read, so a call that
        // found no meta-data can be retried.
        if (!init && context != null) {
            context = context.getApplicationContext();
            // Takes the application context, so an Activity passed in is not kept.
            NetworkUtils.registerNetworkCallback(context);
            ApplicationInfo info = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each platform except UNKNOWN is tried; one that lacks keys or fails checkInfo is
            // skipped without affecting the others.
            if (info != null && info.metaData != null) {
                Platform[] platforms = Platform.values();
                for (int i = 0; i < platforms.length; i++) {
                    Platform item = platforms[i];
                    if (item != null && item != Platform.UNKNOWN) {
                        PlatformInfo platformInfo = null;
                        try {
                            // Keys are the platform prefix plus "_APP_KEY", "_APP_SECRET" and
                            // "_CALLBACK_URL"; getString returns null for a missing key.
                            String appKey = info.metaData.getString(item.getPrefix() + "_APP_KEY", null);
                            String appSecret = info.metaData.getString(item.getPrefix() + "_APP_SECRET", null);
                            String callbackUrl = info.metaData.getString(item.getPrefix() + "_CALLBACK_URL", null);
                            // Drops the first three characters of the stored key and secret; a
                            // value shorter than three characters throws, is caught below, and
                            // that platform is skipped.
                            if (appKey != null) {
                                appKey = appKey.substring(3);
                            }
                            if (appSecret != null) {
                                appSecret = appSecret.substring(3);
                            }
                            platformInfo = new PlatformInfo(item, appKey, appSecret, callbackUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Goes through register(PlatformInfo), so a repeated id overwrites earlier
                        // credentials.
                        if (platformInfo != null && platformInfo.checkInfo()) {
                            if (debugEnable) {
                                Log.i(TAG, "register: " + platformInfo);
                            }
                            register(platformInfo);
                        }
                    }
                }
                init = true;
            }
        }
        return sInstance;
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0L);
    }

    /**
     * 开始分享
     *
     * @param activity 当前 Activity
     * @param channel 渠道
     * @param media 分享媒体对象
     */
    public synchronized void send(Activity activity, Channel channel, MediaObj media) {
        // Checks run in order and each failure reports through internalShareListener with its own
        // code: 2 for an unsupported channel, 3 for null media, 4 for a platform that cannot be
        // created, 5 for an app that is not installed.
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        // The context is taken once and kept for later sends.
        if (applicationContext == null) {
            applicationContext = activity.getApplicationContext();
            if (applicationContext == null) {
                throw new NullPointerException("context is null");
            }
        }
        Platform p = PlatformFactory.getPlatform(channel);
        if (p == Platform.UNKNOWN) {
            internalShareListener.onFail(channel, new ErrorInfo(2, "不支持的渠道"));
            return;
        }
        if (media == null) {
            internalShareListener.onFail(channel, new ErrorInfo(3, "分享数据为空"));
            return;
        }
        // Returns null when the factory cannot build the platform from the registered credentials,
        // which is reported as a key or secret error.
        platform = getPlatformInInternal(channel);
        if (platform == null) {
            internalShareListener.onFail(channel, new ErrorInfo(4, "AppKey或AppSecret错误"));
            return;
        }
        // Wiring runs on every send, even for a cached platform, so it always uses this helper and
        // the current listeners.
        platform.setHelperCallback(this);
        platform.init(applicationContext);
        platform.setOAuthListener(internalOAuthListener);
        platform.setShareListener(internalShareListener);
        if (platform.isAppInstalled()) {
            ErrorInfo error = platform.checkMediaObj(channel, media);
            if (error == null) {
                // Set before platform.send so that results coming back through onRequestResponse
                // or handleShare carry this channel.
                shareChannel = channel;
                platform.send(activity, channel, media);
            } else {
                internalShareListener.onFail(channel, error);
            }
        } else {
            internalShareListener.onFail(channel, new ErrorInfo(5, "未安装客户端"));
            return;
        }
    }

    /**
     * 设置是否处于调试状态
     *
     * @param debugEnable 是否处于调试状态
     */
    public synchronized ShareImpl setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
        return sInstance;
    }

    @Override
    public void showMsgTip(Channel channel, String tip) {
        if (debugEnable) {
            Log.i(TAG, "showMsgTip: channel=" + channel.getName() + ", msg=" + tip);
        }
    }

    /**
     * Does nothing if runnable is null; a delay of 0 still runs later through the handler queue,
     * not inline.
     */
    public void runOnUIThread(Runnable runnable, long delay) {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Returns the cached platform for the channel, or builds one with the factory and caches it;
     * returns null for an UNKNOWN channel or when creation fails, and a failure is not cached.
     */
    public synchronized IPlatform getPlatformInInternal(Channel channel) {
        IPlatform platform = null;
        Platform p = PlatformFactory.getPlatform(channel);
        if (p == Platform.UNKNOWN) {
            return null;
        }
        if (platformList != null) {
            platform = platformList.get(p.getId());
        }
        if (platform == null) {
            platform = PlatformFactory.create(p, platformInfoList);
        }
        if (platform != null) {
            if (platformList == null) {
                platformList = new HashMap<>(platformCount);
            }
            // Adds only new entries, so an existing cached platform is never replaced.
            if (!platformList.containsKey(p.getId())) {
                platformList.put(p.getId(), platform);
            }
        }
        return platform;
    }

    /**
     * 注册支持的渠道数据
     */
    public synchronized ShareImpl register(PlatformInfo info) {
        // Returns null, not the instance, for a null info or the UNKNOWN platform, so chained
        // calls must allow for that.
        if (info == null || info.getPlatformId() == Platform.UNKNOWN.getId()) {
            return null;
        }
        if (platformInfoList == null) {
            platformInfoList = new HashMap<>(platformCount);
        }
        // Any earlier entry for the same id is removed first, so the newest credentials win;
        // platforms already cached keep the ones they were built with.
        if (platformInfoList.containsKey(info.getPlatformId())) {
            platformInfoList.remove(info.getPlatformId());
        }
        platformInfoList.put(info.getPlatformId(), info);
        return sInstance;
    }

}
