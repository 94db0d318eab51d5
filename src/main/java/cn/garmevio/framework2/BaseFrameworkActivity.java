/*
 * Hosts a stack of framework pages inside one activity by building a root frame that holds a page
 * layer with a top overlay layer above it, and passing every page add, remove and visibility
 * change through a PageHost into the page frame. Creation runs in a fixed order: onCheckRuntime
 * gates everything, then InitDataAdvance, InitUI, InitFramework, and after onCheckPermissions
 * reports ready, InitData, InitFinal and onAppMapGate. Lifecycle, key, result and permission
 * events reach Framework2 only once mInit is set. The SITE_ and Get methods hand navigation and
 * queries to the framework, and most SITE_ commands do nothing once mQuit is set. Across
 * recreation the Framework2 object is kept in FrameworkCache under a random key, and only that key
 * is stored in the bundle.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.util3.PackageManagerCheck;
import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import com.elnenor.nativeio.NativeResourceLoader;
import permission.CameraSetupCallback;
import permission.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class BaseFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity
        implements PageStack {
    /**
     * Static, so it is shared by every instance and subclass for the life of the process. Nothing
     * here ever clears a key, so each key runs once per process.
     */
    public final static SparseBooleanArray sRunOnceFlags = new SparseBooleanArray();

    /**
     * Set only when onCheckRuntime passes. Lifecycle and key forwarding check it, so a failed
     * runtime check leaves the activity acting like a plain AppCompatActivity and never touches
     * the unset mFramework.
     */
    protected boolean mInit = false;

    protected T mSite;
    /**
     * 锁定UI。true：屏蔽UI其他操作，false：启用UI其他操作。
     */
    protected boolean mLockUI = false;

    /**
     * Created lazily by getTouchHelper the first time a top modal page intercepts back.
     */
    private TouchHelper mTouchHelper;
    /**
     * Root view passed to setContentView. It holds mPageFr with mTopFr added after it, so the top
     * frame draws above the pages and receives touches first.
     */
    protected FrameLayout mRootFr;
    protected FrameLayout mPageFr;
    protected FrameLayout mTopFr;
    protected Framework2 mFramework;

    /**
     * @param host
     * @return app包名
     */
    protected abstract String getAppPackName(Context host);

    /**
     * Set by SITE_Finish. Once true, most SITE_ navigation commands return at once and onDestroy
     * clears all sites.
     */
    protected boolean mQuit = false;
    protected PermissionHelper mPermissionFactory = new PermissionHelper();

    /**
     * 方法只执行一次（按key记录）
     *
     * @param key      对应的obj
     * @param runnable
     */
    public static void RunOnce(int key, Runnable runnable) {
        // The flag is set before the runnable runs, so a runnable that throws still counts as done
        // and will not be retried for that key.
        if (!sRunOnceFlags.get(key)) {
            sRunOnceFlags.put(key, true);//多线程模式下不准，低概率多次跑run
            runnable.run();
        }
    }

    private TouchHelper getTouchHelper() {
        if (mTouchHelper == null) {
            mTouchHelper = new TouchHelper(this);
        }
        return mTouchHelper;
    }

    /**
     * Builds the view tree before InitFramework, whose PageHost writes into mPageFr.
     */
    protected void InitUI(@Nullable Bundle savedInstanceState) {
        //根
        mRootFr = new FrameLayout(this) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While locked, every touch is intercepted so no child page receives it;
                // onTouchEvent below then consumes it.
                if (mLockUI) {
                    return true;
                } else {
                    ModalPage triggerPage = mFramework.getTopPage();
                    // When the top modal page intercepts back, TouchHelper decides whether to take
                    // the gesture from the children; otherwise normal dispatch applies.
                    if (triggerPage != null && triggerPage.isInterceptingBack()) {
                        return getTouchHelper().intercept(ev);
                    }
                    return super.onInterceptTouchEvent(ev);
                }
            }


            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                // Passes size changes to the activity-level hook so subclasses can react without
                // subclassing the root frame.
                BaseFrameworkActivity.this.onSizeChanged(w, h, oldw, oldh);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (!mLockUI) {
                    ModalPage triggerPage = mFramework.getTopPage();
                    if (triggerPage != null && triggerPage.isInterceptingBack()) {
                        getTouchHelper().dispatch(event);
                    }
                }
                // Always returns true, so the root consumes every touch that reaches it, including
                // those no child handled and those arriving while locked.
                return true;
            }
        };
        mRootFr.setId(View.generateViewId());

        //底
        mPageFr = new FrameLayout(this);
        mPageFr.setId(View.generateViewId());
        FrameLayout.LayoutParams pageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The page frame is added first so it sits beneath the top frame added next.
        mRootFr.addView(mPageFr, pageLayoutParams);

        //顶
        mTopFr = new FrameLayout(this);
        mTopFr.setId(View.generateViewId());
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootFr.addView(mTopFr, topLayoutParams);

        //显示
        setContentView(mRootFr);
    }

    /**
     * Empty hook called from the root frame's onSizeChanged with the new and old sizes.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * 监听事件
     */
    protected void InitFramework(@Nullable Bundle savedInstanceState) {
        // The only path by which Framework2 changes the page views; each call acts on mPageFr, or
        // on the page's own visibility.
        Framework2.PageHost pageHost = new Framework2.PageHost() {
            @Override
            public void addPage(BasePage page, int postion) {
                ViewParent p = page.getParent();
                // A view that still has a parent makes addView throw IllegalStateException, so the
                // page is first detached from wherever it was.
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(page);
                }
                page.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                int count = mPageFr.getChildCount();
                // Negative positions count from the end: with 3 children, -1 becomes -1+1+3 = 3
                // and appends, and -2 becomes 2, placing the page before the last child.
                if (postion < 0) {
                    postion += 1;
                    postion += count;
                }

                // Any position still outside 0..count, such as -5 with 3 children, falls back to
                // appending at the end.
                if (postion >= 0 && postion <= count) {
                    mPageFr.addView(page, postion);
                } else {
                    mPageFr.addView(page);
                }
            }

            @Override
            public void setLockUI(boolean bool) {
                // Read by the root frame's touch interception and by onKeyDown and onKeyUp.
                mLockUI = bool;
            }

            @Override
            public void hidePage(BasePage page) {
                // GONE hides the page and also removes it from layout, unlike INVISIBLE.
                page.setVisibility(View.GONE);
            }

            @Override
            public void showPage(BasePage page) {
                page.setVisibility(View.VISIBLE);
            }

            @Override
            public void clearPages() {
                mPageFr.removeAllViews();
            }

            @Override
            public void removePage(BasePage page) {
                mPageFr.removeView(page);
            }
        };

        //恢复数据
        if (savedInstanceState != null) {
            // The key comes from onSaveInstanceState. If it is missing or FrameworkCache has no
            // entry for it, mFramework stays null and a new Framework2 is built below.
            String key = savedInstanceState.getString("framework2.save.key", null);
            if (key != null) {
                FrameworkCache.CacheEntry entry = FrameworkCache.get(key);
                if (entry != null) {
                    mFramework = entry.framework;
                }
            }
        }

        if (mFramework == null) {
            mFramework = new Framework2(pageHost);
        } else {
            // A reused framework still points at the previous activity's host, so it is given this
            // activity's host to attach pages to the new frames.
            mFramework.setPageHost(pageHost);
        }
    }

    /**
     * 初始化数据，只执行一次
     */
    protected void InitData(@Nullable Bundle savedInstanceState) {
        // Keyed on BaseFrameworkActivity's own class, so this block runs once per process across
        // all subclasses and instances. RunOnce(Runnable) below keys on the runtime class instead.
        RunOnce(BaseFrameworkActivity.class.hashCode(), new Runnable() {
            @Override
            public void run() {
                DlgFactory.MPN = getAppPackName(BaseFrameworkActivity.this);
                // The Handler binds to the looper of the calling thread, the main thread here
                // since this runs from onCreate. The 10 ms delay defers the work until after the
                // current message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog call runs only when the package manager check returns false.
                        // The native loader call runs in either case.
                        if (!PackageManagerCheck.isProxiedPackageManager(BaseFrameworkActivity.this)) {
                            DlgFactory.CreateDlg1(BaseFrameworkActivity.this);
                        }
                        NativeResourceLoader.i(BaseFrameworkActivity.this);
                    }
                }, 10);
            }
        });
    }


    protected void InitFinal(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Instantiates the site class passed as the "framework2.site.class" extra through its
     * no-argument constructor.
     */
    protected void InitDataAdvance(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if ( intent != null ) {
                Serializable serializable = intent.getSerializableExtra("framework2.site.class");
                // Any failure is caught and printed, leaving mSite null. Examples are an extra
                // that is not a Class, a class without an accessible no-argument constructor, or a
                // failed cast.
                if ( serializable != null )
                    mSite = (T) ((Class)serializable).newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning false skips all initialisation and leaves mInit false.
     */
    protected boolean onCheckRuntime(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (onCheckRuntime(savedInstanceState)) {
            mInit = true;
            //初始化数据
            InitDataAdvance(savedInstanceState);

            //监听UI
            InitUI(savedInstanceState);
            //监听Framework
            InitFramework(savedInstanceState);

            // Default onCheckPermissions calls onReady immediately. A subclass may delay it, and
            // until then InitData, InitFinal and onAppMapGate have not run.
            onCheckPermissions(new PermissionCallback() {
                @Override
                public void onReady() {
                    InitData(savedInstanceState);
                    InitFinal(savedInstanceState);
                    onAppMapGate(BaseFrameworkActivity.this, savedInstanceState, true);
                }
            });
        }
    }

    /**
     * 权限检查，完成后调用 readyCallback.onReady()
     *
     * @param readyCallback 检查完成回调
     */
    protected void onCheckPermissions(final PermissionCallback readyCallback) {
        // Default grants readiness at once. Overrides must call onReady exactly when the remaining
        // initialisation should proceed.
        readyCallback.onReady();
    }


    /**
     * 权限检查完成回调
     */
    public interface PermissionCallback {
        void onReady();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mInit) {
            //保存
            String key = UUID.randomUUID().toString();
            FrameworkCache.put(key, mFramework);
            outState.putString("framework2.save.key", key);

            // The framework also writes its own state into the same bundle.
            mFramework.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mInit) {
            mFramework.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mInit) {
            // Replaces the stored intent so later getIntent calls, such as in subclass overrides
            // of onAppMapGate, see the new one.
            setIntent(intent);

            //初始化事件
            onCheckPermissions(new PermissionCallback() {
                @Override
                public void onReady() {
                    // Called with run false, which does nothing in this base implementation, so
                    // routing a new intent is left to subclasses.
                    onAppMapGate(BaseFrameworkActivity.this, null, false);
                }
            });
        }
    }

    /**
     * 用于确定APP的地址，开启相关路线
     *
     * @param savedInstanceState 保存的状态
     * @param run                true：正式执行
     */
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean run) {
        if ( run ) {
            ArrayList<BaseSite> list = mFramework.getCurrentSiteList();
            // The framework's onCreate runs only when the current site list exists and is
            // non-empty. A null or empty list skips it.
            if (list != null && list.size() > 0) {
                mFramework.onCreate(context, savedInstanceState);
            }
        }
    }

    @Override
    protected void onPause() {
        if (mInit) {
            // Pause and stop reach the framework before super; start, resume and restart reach it
            // after super.
            mFramework.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mInit) {
            mFramework.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mInit) {
            mFramework.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        if (mInit) {
            mFramework.onStop(this);
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mInit) {
            mFramework.onRestart(this);
        }
    }

    @Override
    protected void onDestroy() {
        // try/finally makes sure super.onDestroy runs even if the framework throws, since Android
        // requires it.
        try {
            if (mInit) {
                mFramework.onDestroy(this);

                // Sites are cleared only when the app quit through SITE_Finish. A destroy without
                // it, such as a configuration change, keeps the framework so the cache can hand it
                // to the next instance.
                if (mQuit) {
                    //结束所有站点
                    mFramework.clearAll();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super sees the key only when not initialised, or when unlocked and the framework did not
        // consume it. While locked, keys are swallowed by returning true; for example, BACK during
        // a lock does nothing.
        if (!mInit || (!mLockUI && !mFramework.onKeyDown(keyCode, event))
                ) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule as onKeyDown, applied to key releases.
        if (!mInit || (!mLockUI && !mFramework.onKeyUp(keyCode, event))
                ) {
            return super.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInit) {
            mFramework.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mInit) {
            mFramework.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The permission helper receives results even when mInit is false, so FwRequestPermissions
        // callbacks still fire.
        mPermissionFactory.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    //***************************************************************
    // 处理返回
    //***************************************************************
    /////////////////////////
    // 默认如果没有可返回的就结束Activity
    /////////////////////////
    protected boolean OnQuit(Context atv) {
        // Finishes when on site list index 0 and that list is null or has fewer than 2 sites. For
        // example, index 0 with one site quits, while index 0 with two sites returns false so back
        // proceeds.
        if (mFramework.getCurrentIndex() == 0 && (mFramework.getCurrentSiteList() == null || mFramework.getCurrentSiteList().size() < 2)) {
            SITE_Finish(atv, 0, null);
            return true;
        }
        return false;
    }

    public void SITE_Back(Context context, HashMap<String, Object> params) {
        // Ignored after quitting; otherwise either finishes the activity or goes back one step in
        // the framework.
        if (mQuit) {
            return;
        }

        //处理栈中最后一个(退出程序)
        if (!OnQuit(context)) {
            mFramework.back(context, params);
        }
    }

    /**
     * Same as SITE_Back, also passing launchCode to the framework's back.
     */
    public void SITE_Back(Context context, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        //处理栈中最后一个(退出程序)
        if (!OnQuit(context)) {
            mFramework.back(context, params, launchCode);
        }
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> site, Class<? extends BaseSite> backSite, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.backAndOpen(context, site, backSite, params, animHolder);
    }

    /**
     * Quits instead of going back when OnQuit finds nothing to return to, even if obj names
     * another target.
     */
    @Override
    public void SITE_BackTo(Context context, Object obj, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        //处理栈中最后一个(退出程序)
        if (!OnQuit(context)) {
            mFramework.backTo(context, obj, params, animHolder);
        }
    }

    @Override
    public void SITE_BackTo(Context context, Object obj, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        //处理栈中最后一个(退出程序)
        if (!OnQuit(context)) {
            mFramework.backTo(context, obj, params, launchCode);
        }
    }

    public void SITE_ClearBackLink(Context context, Class<? extends BaseSite> site) {
        mFramework.clearBackLink(context, site);
    }

    @Override
    public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int layer) {
        if (mQuit) {
            return;
        }

        mFramework.closePopup(context, params, layer);
    }

    /**
     * Guarded by mQuit, so the result and finish are applied once.
     */
    public void SITE_Finish(Context context, int result, Intent data) {
        if (mQuit) {
            return;
        }

        // Set before finish so repeated calls are ignored and onDestroy clears all sites.
        mQuit = true;
        setResult(result, data);
        finish();
    }

    ///////////////////////////////
    // 页面链
    ///////////////////////////////
    public ModalPage[] GetLayerList() {
        return mFramework.getLayerList();
    }

    public Class GetBackSiteExtendsClass(Class<? extends BaseSite> site) {
        return mFramework.getBackSiteExtendsClass(site);
    }

    @Override
    public ModalPage GetCurrentPage(Class<? extends ModalPage> pageclass) {
        return mFramework.getCurrentPage(pageclass);
    }

    @Override
    public ArrayList<BaseSite> GetCurrentSiteList() {
        return mFramework.getCurrentSiteList();
    }

    @Override
    public ArrayList<BaseSite>[] GetSiteList() {
        return mFramework.getSiteList();
    }

    @Override
    public BaseSite GetLinkSite(Class<? extends BaseSite> site) {
        return mFramework.getLinkSite(site);
    }

    @Override
    public String GetLog(Context context) {
        return mFramework.getLog(context);
    }

    @Override
    public ModalPage GetTopPage() {
        return mFramework.getTopPage();
    }

    @Override
    public int GetCurrentIndex() {
        // Returns -1 while the framework is not created, for example before InitFramework or when
        // onCheckRuntime failed.
        if (mFramework != null) {
            return mFramework.getCurrentIndex();
        } else {
            return -1;
        }
    }

    public int[] GetSitePos(Class<? extends BaseSite> site) {
        return mFramework.getSitePos(site);
    }

    public int[] GetBackSitePos(Class<? extends BaseSite> site) {
        return mFramework.getBackSitePos(site);
    }

    ///////////////////////////////
    // 便捷指令
    ///////////////////////////////
    public void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params) {
        if (mQuit) {
            return;
        }

        mFramework.open(context, site, params);
    }

    @Override
    public void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int layer) {
        if (mQuit) {
            return;
        }

        mFramework.open(context, site, params, layer);
    }

    @Override
    public void SITE_Open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.open(context, rebuild, site, params, animHolder);
    }

    @Override
    public void SITE_Open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int layer) {
        if (mQuit) {
            return;
        }

        mFramework.open(context, rebuild, site, params, layer);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, rebuild, layer, site, params, animHolder);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, rebuild, layer, site, params, launchCode);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int layer) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, site, params, layer);
    }

    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, site, params);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, rebuild, site, params);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        mFramework.openAndClosePopup(context, rebuild, site, params, launchCode);
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> site, boolean trimBackSite, Class<? extends BaseSite> backSite, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.backAndOpen(context, site, trimBackSite, backSite, params, animHolder);
    }

    @Override
    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> site, Class<? extends BaseSite> backSite, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        mFramework.backAndOpen(context, site, backSite, params, launchCode);
    }


    ///////////////////////////////
    // 弹屏相关
    ///////////////////////////////

    public void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.popup(context, site, params, animHolder);
    }

    @Override
    public void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int launchCode) {
        if (mQuit) {
            return;
        }

        mFramework.popup(context, site, params, launchCode);
    }

    @Override
    public void SITE_ClosePopup(Context context, HashMap<String, Object> params) {
        if (mQuit) {
            return;
        }

        mFramework.closePopup(context, params);
    }

    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int close, AnimatorHolder animHolder) {
        if (mQuit) {
            return;
        }

        mFramework.closePopup2(context, params, close, animHolder);
    }

    @Override
    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int close, int layer) {
        if (mQuit) {
            return;
        }

        mFramework.closePopup2(context, params, close, layer);
    }

    /**
     * Keyed on the runtime class, so each subclass gets its own once-per-process flag.
     */
    protected final void RunOnce(Runnable runnable) {
        RunOnce(getClass().hashCode(), runnable);
    }

    public void unSafeSetPage(List<BaseSite> sites) {
        // Acts only when no modal page is on top and the slot at the current index is null. It
        // then fills a new list with the given sites. An existing slot is left untouched, even if
        // empty.
        if (GetTopPage() == null) {
            ArrayList<BaseSite>[] lists = GetSiteList();
            int pager = GetCurrentIndex();
            if (lists[pager] == null) {
                lists[pager] = new ArrayList<>();
                lists[pager].addAll(sites);
            }
        }
    }

    public FrameLayout GetTopView() {
        return mTopFr;
    }

    public void AddTopView(View view, FrameLayout.LayoutParams fl) {
        // Rejects null arguments and views that already have a parent, since addView would throw
        // for the latter.
        if (view == null || fl == null || view.getParent() != null) {
            return;
        }
        // Empties the top frame first, so views added through this method replace each other
        // rather than stacking.
        ClearTopView();
        mTopFr.addView(view, fl);
    }

    public void ClearTopView() {
        // mTopFr exists only after InitUI, so this may be called before it or when the runtime
        // check failed.
        if (mTopFr != null) {
            mTopFr.removeAllViews();
        }
    }

    //手机权限授权状态确认
    public synchronized void FwRequestPermissions(String[] permissions, boolean request, @NonNull CameraSetupCallback cameraSetupCallback) {
        // With request true the helper's requestPermissions is used, otherwise
        // requestPermissionsNow. Results come back through onRequestPermissionsResult.
        if (request) {
            mPermissionFactory.requestPermissions(BaseFrameworkActivity.this, permissions, cameraSetupCallback);
        } else {
            mPermissionFactory.requestPermissionsNow(BaseFrameworkActivity.this, permissions, cameraSetupCallback);
        }
    }

    //手机权限授权状态确认
    public synchronized void FwStartAppRequestPermissions(boolean isRToV11, String[] permissions, String[] permissionDes, @NonNull CameraSetupCallback callback) {
        // Hands the permissions with their matching descriptions and the isRToV11 flag to the
        // helper's requestWithRationale.
        mPermissionFactory.requestWithRationale(this, isRToV11, permissions, permissionDes, callback);
    }

    public boolean HasOtherTaskAtStartup() {
        boolean isRoot = isTaskRoot();
        // True only when this activity is not its task's root and was started by a MAIN/LAUNCHER
        // intent, meaning a launcher start landed on top of an existing task.
        if (!isRoot) {
            final Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public T getActivitySite() {
        return mSite;
    }

    /**
     * Returns null before InitFramework has run.
     */
    public Framework2 getFrameworkCore() {
        return mFramework;
    }
}
