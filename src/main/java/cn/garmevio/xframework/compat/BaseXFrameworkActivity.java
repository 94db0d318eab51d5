/*
 * Hosts a stack of pages inside one AppCompatActivity. onCreate builds a root container holding a
 * top-layer container, then attaches an XCompatFramework to that root. Once mInit is set,
 * lifecycle, key, result and permission callbacks are forwarded to it. The SITE_ navigation
 * methods do nothing once mQuit is set; otherwise they may trim the stack through mFramework, then
 * hand the target to launcher builders or XFramework helpers. Across recreation the framework
 * object is parked in a static field, and a random key is written into the saved bundle. It is
 * taken back only when the restored bundle carries the same key.
 */
package cn.garmevio.xframework.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.xframework.XFramework;
import cn.garmevio.xframework.XFrameworkProvider;
import com.elnenor.nativeio.NativeResourceLoader;
import app.util3.PackageManagerCheck;
import permission.PermissionHelper;
import permission.CameraSetupCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 兼容AppCompatActivity
 */
public abstract class BaseXFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity implements PageStack, XFrameworkProvider {
    /**
     * Shared by every instance in the process. A code set to true is never reset, so RunOnce runs
     * at most one Runnable per code for the life of the process.
     */
    public static final SparseBooleanArray sRunOnceFlags = new SparseBooleanArray();

    /**
     * Filled by onSaveInstanceState and emptied by the next matching InitFramework, by a keyless
     * restore, or by SITE_Finish.
     */
    protected static XCompatFramework sFramework;
    private static String sFrameworkKey; //与sFramework配对的保存key
    /**
     * An instance of the class named by the launching intent's "framework2.site.class" extra. It
     * stays null when that extra is absent or construction fails.
     */
    protected       T                 mSite;
    protected FrameLayout mRootFr; //根内容容器
    protected FrameLayout mTopFr;  //置顶层的容器

    /**
     * Set at the start of the granted path in onCreate, before the Init steps run rather than
     * after them. Every forwarder checks it, so nothing reaches mFramework when permission or
     * runtime checks stopped onCreate.
     */
    protected boolean         mInit            = false; //初始化完成
    protected boolean         mLockUI          = false; //是否锁定ui交互
    /**
     * Set only by SITE_Finish. After that, every navigation method returns without effect.
     */
    protected boolean         mQuit            = false; //是否退出界面
    protected XCompatFramework   mFramework;      //界面框架
    protected PermissionHelper mPermissionFactory = new PermissionHelper(); //权限申请工厂

    /**
     * The flag is stored before r runs, so a nested call with the same code from inside r is
     * skipped. If r throws, the flag stays set and r is never retried.
     */
    public static void RunOnce(int requestCode, Runnable r) {
        if (!sRunOnceFlags.get(requestCode)) {
            sRunOnceFlags.put(requestCode, true);
            r.run();
        }
    }

    //添加顶层视图(必须为 TopView Layer)
    public void AddTopView(View v, FrameLayout.LayoutParams params) {
        // Only a view with no parent is added, and null arguments are ignored; in those cases the
        // current top layer is left as it is. The layer is cleared first, so views added here
        // replace one another rather than stack.
        if (v != null && params != null && v.getParent() == null) {
            ClearTopView();
            mTopFr.addView(v, params);
        }
    }

    //清空顶层视图(TopView Layer)
    public void ClearTopView() {
        if (mTopFr != null) {
            mTopFr.removeAllViews();
        }
    }

    /**
     * rollback true goes through requestPermissions and false through requestPermissionsNow; both
     * report to listener. Results arrive via onRequestPermissionsResult below.
     */
    public synchronized void FwRequestPermissions(String[] permissions, boolean rollback, @NonNull CameraSetupCallback listener) {
        if (rollback) {
            mPermissionFactory.requestPermissions(this, permissions, listener);
        } else {
            mPermissionFactory.requestPermissionsNow(this, permissions, listener);
        }
    }

    /**
     * Passes the flag, permission names and tip messages to the helper unchanged; the listener
     * gets the outcome.
     */
    public synchronized void FwStartAppRequestPermissions(boolean allPermission, String[] permissions, String[] tipMsgs, @NonNull CameraSetupCallback listener) {
        mPermissionFactory.requestWithRationale(this, allPermission, permissions, tipMsgs, listener);
    }

    @Nullable
    @Deprecated
    public Class GetBackSiteExtendsClass(Class<? extends BaseSite> clazz) {
        // Once finishing, this lookup gives null instead of querying the framework.
        if (mQuit) {
            return null;
        }

        return mFramework.findAssignableSiteClass(clazz);
    }

    /**
     * []={走几步的位置, 返回位置走几步}
     */
    @Nullable
    @Deprecated
    public int[] GetBackSitePos(Class<? extends BaseSite> clazz) {
        if (mQuit) {
            return null;
        }

        // A missing class gives -1 and so null. Otherwise result[0] stays 0 and result[1] is the
        // number of steps back from the top. Example: four sites with clazz at index 1 gives
        // lastIndex 3 and {0, 2}.
        int index = mFramework.indexOfSiteClass(clazz);
        if (index == -1) return null;
        int lastIndex = mFramework.getSites().size() - 1;
        int[] result = new int[2];
        result[1] = lastIndex - index;
        return result;
    }

    @Override
    public int GetCurrentIndex() {
        // -1 means no framework yet, because onCreate has not finished its granted path.
        return mInit ? mFramework.getLastIndex() : -1;
    }

    @Nullable
    @Override
    @Deprecated
    public ModalPage GetCurrentPage(Class<? extends ModalPage> clazz) {
        // clazz is not used; the current top page is returned whatever type is asked for.
        return mInit ? GetTopPage() : null;
    }

    @NonNull
    @Override
    @Deprecated
    public ArrayList<BaseSite> GetCurrentSiteList() {
        // Before init, callers get a new empty list, so they can iterate without a null check.
        return mInit ? mFramework.getSiteList() : new ArrayList<>();
    }

    @NonNull
    @Deprecated
    public ModalPage[] GetLayerList() {
        return mInit ? mFramework.getCompatViews() : new ModalPage[0];
    }

    @Nullable
    @Override
    @Deprecated
    public BaseSite GetLinkSite(Class<? extends BaseSite> clazz) {
        return mInit ? mFramework.findSiteByClass(clazz) : null;
    }

    @Override
    public String GetLog(Context context) {
        // Always returns the empty string.
        return "";
    }

    @NonNull
    @Override
    @Deprecated
    public ArrayList<BaseSite>[] GetSiteList() {
        return mInit ? mFramework.getSiteListArray() : new ArrayList[0];
    }

    @Nullable
    @Deprecated
    public int[] GetSitePos(Class<? extends BaseSite> clazz) {
        if (mQuit) {
            return null;
        }

        // Unlike GetBackSitePos, result[1] counts from the bottom of the stack. Example: clazz at
        // index 2 gives {0, 2}; result[0] is always 0.
        int index = mFramework.indexOfSiteClass(clazz);
        if (index == -1) return null;
        int[] result = new int[2];
        result[1] = index;
        return result;
    }

    @Nullable
    @Override
    @Deprecated
    public ModalPage GetTopPage() {
        return mInit ? mFramework.getCurrentCompatView() : null;
    }

    public FrameLayout GetTopView() {
        return mTopFr;
    }

    /**
     * 同时满足以下条件才算HasOtherTaskAtStartup：
     * 1. 该activity不是所处task的根
     * 2. getIntent()不为null, 并且含有"category = LAUNCHER" and "action = MAIN"
     * @return 是否在该Activity 启动的时候，存在其他task
     */
    public boolean HasOtherTaskAtStartup() {
        boolean result = false;
        if (isTaskRoot() == false) {
            Intent intent = getIntent();
            // Only an activity that is not its task's root gets here; it must also have been
            // started by a MAIN/LAUNCHER intent to return true.
            result = intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction());
        }
        return result;
    }

    /**
     * First of the Init steps. Its one-off block is keyed on BaseXFrameworkActivity's own class
     * hash, so it runs once for all subclasses together. RunOnce(Runnable) instead keys on each
     * runtime class.
     */
    protected void InitData(@Nullable Bundle savedInstanceState) {
        //runOnce只会运行一次,当第一个Activity_onCreate函数时才会运行
        RunOnce(BaseXFrameworkActivity.class.hashCode(), new Runnable() {
            @Override
            public void run() {
                // Set synchronously from the subclass's getAppPackName, before the delayed task
                // below runs.
                DlgFactory.MPN = getAppPackName(BaseXFrameworkActivity.this);
                //延时10毫秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs ten milliseconds later on the looper of the thread that called
                        // InitData. The dialog is created only when the check returns false, while
                        // the loader call runs in both cases.
                        if (!PackageManagerCheck.isProxiedPackageManager(BaseXFrameworkActivity.this)) {
                            DlgFactory.CreateDlg1(BaseXFrameworkActivity.this);
                        }
                        NativeResourceLoader.i(BaseXFrameworkActivity.this);
                    }
                }, 10);
            }
        });

        //init site
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The extra must hold a Class whose no-arg constructor is accessible. Any
                // throwable from the cast or from construction is printed and leaves mSite null.
                Serializable ss = intent.getSerializableExtra("framework2.site.class");
                if (ss != null) {
                    mSite = ((Class<T>) ss).newInstance();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @CallSuper
    protected void InitUI(@Nullable Bundle savedInstanceState) {
        // Both containers get generated ids. InitFramework attaches the framework by mRootFr's id,
        // so InitUI must run before it.
        mRootFr = new FrameLayout(this);
        mRootFr.setId(View.generateViewId());

        mTopFr = new FrameLayout(this);
        mTopFr.setId(View.generateViewId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // mTopFr fills the whole root and is the container that AddTopView and ClearTopView work
        // on.
        mRootFr.addView(mTopFr, params);

        setContentView(mRootFr);
    }

    /**
     * Empty hook. It runs after the framework is attached and before onAppMapGate.
     */
    protected void InitFinal(@Nullable Bundle savedInstanceState) {
    }

    @CallSuper
    protected void InitFramework(@Nullable Bundle savedInstanceState) {
        // A fresh create starts a new framework. A restore reuses the static one only when the
        // saved key matches the parked one, and clears the static when taking it so it is handed
        // over at most once.
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("framework2.save.key", null);
            if (key != null) {
                if (key.equals(sFrameworkKey)) {
                    XCompatFramework tmp = sFramework;
                    sFramework = null;
                    sFrameworkKey = null;
                    // sFramework can be null even when the key matched, because SITE_Finish clears
                    // the framework but not the key. A new framework is then built below.
                    if (tmp != null) {
                        mFramework = tmp;
                    }
                }
            } else {
                // A bundle with no key discards any parked framework without using it; a key that
                // does not match leaves the parked one in place.
                sFramework = null;
            }
        }

        // Both branches attach to this activity and to the new root id. Only a reused framework
        // also gets onRestorePage, after it has been attached.
        if (mFramework == null) {
            mFramework = new XCompatFramework();
            mFramework.attach(this, mRootFr.getId());
        } else {
            mFramework.attach(this, mRootFr.getId());
            mFramework.onRestorePage();
        }
    }

    /**
     * Subclasses supply this; the first InitData in the process stores the result in
     * DlgFactory.MPN.
     */
    protected abstract String getAppPackName(@Nullable Context context);

    //已退出时返回true; 框架判定可结束时finish并返回true
    protected boolean OnQuit(Context context) {
        if (mQuit) return true;

        // At the root, the activity finishes with result code 0 and no data. Otherwise false tells
        // callers to navigate back inside the stack.
        if (mFramework.isAtRoot()) {
            SITE_Finish(context, 0, null);
            return true;
        }
        return false;
    }

    public void SITE_Back(Context context, HashMap<String, Object> params) {
        if (mQuit) return;
        if (OnQuit(context)) return;
        // Reached only when the stack is not at its root.
        XFramework.goBack(context, params);
    }

    public void SITE_Back(Context context, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        if (OnQuit(context)) return;
        XFramework.goBackToLevel(context, params, requestCode);
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> closeClass, boolean goBack, Class<? extends BaseSite> launcherClass, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) {
            return;
        }
        // Goes back to the site found for closeClass, then launches launcherClass through the
        // replace launcher with params and animator. goBack is not read.
        BaseSite backSite = mFramework.findSiteByClass(closeClass);
        XFramework.backToSite(context, backSite, 0);
        XCompatFramework.newReplaceLauncher(launcherClass)
                .setParams(params)
                .setAnimator(animatorHolder)
                .launch(context);
    }

    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> closeClass, Class<? extends BaseSite> launcherClass,
                                 HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) {
            return;
        }
        BaseSite backSite = mFramework.findSiteByClass(closeClass);
        XFramework.backToSite(context, backSite, 0);
        XCompatFramework.newReplaceLauncher(launcherClass)
                .setParams(params)
                .setAnimator(animatorHolder)
                .launch(context);
    }

    @Override
    public void SITE_BackAndOpen(Context context, Class<? extends BaseSite> closeClass,
                                 Class<? extends BaseSite> launcherClass, HashMap<String, Object> params, int requestCode) {
        if (mQuit) {
            return;
        }
        BaseSite backSite = mFramework.findSiteByClass(closeClass);
        XFramework.backToSite(context, backSite, 0);
        // Same sequence as above, but requestCode travels as the launcher's flags instead of an
        // animator.
        XCompatFramework.newReplaceLauncher(launcherClass)
                .setParams(params)
                .setFlags(requestCode)
                .launch(context);
    }

    @Override
    public void SITE_BackTo(Context context, Object site, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        if (OnQuit(context)) return;

        // site must be a Class of a BaseSite, because it is cast before the lookup.
        BaseSite target = mFramework.findSiteByClass((Class<? extends BaseSite>) site);
        XFramework.backToSiteWithParams(context, target, params, requestCode);
    }

    @Override
    public void SITE_BackTo(Context context, Object site, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) return;
        if (OnQuit(context)) return;

        BaseSite target = mFramework.findSiteByClass((Class<? extends BaseSite>) site);
        XFramework.backToSiteWithHolder(context, target, params, animatorHolder);
    }

    public void SITE_ClearBackLink(Context context, Class<? extends BaseSite> goSite) {
        if (mQuit) return;
        // Sites from goSite's index up to the top are copied first, so closing pages never reads
        // the list being closed. Example: [A, B, C, D] with goSite C at index 2 closes C and D and
        // leaves A, B.
        int index = mFramework.indexOfSiteClass(goSite);
        if (index != -1) {
            List<BaseSite> tmp = new ArrayList<>();
            for (int i = index; i < mFramework.getSites().size(); ++i) {
                tmp.add(mFramework.getSites().get(i));
            }
            for (BaseSite site : tmp) {
                mFramework.closePage(site);
            }
        }
    }

    @Override
    public void SITE_ClosePopup(Context context, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        // Both SITE_ClosePopup overloads use add index 1; the overload without requestCode passes
        // 0.
        SITE_ClosePopup2(context, params, 1, requestCode);
    }

    @Override
    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int index, int requestCode) {
        if (mQuit) return;
        // The site chosen by getSiteByAddIndex(index) is the one returned to, with params and
        // requestCode.
        XFramework.backToSiteWithParams(context, mFramework.getSiteByAddIndex(index), params, requestCode);
    }

    public void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int index, AnimatorHolder animatorHolder) {
        if (mQuit) return;
        XFramework.backToSiteWithHolder(context, mFramework.getSiteByAddIndex(index), params, animatorHolder);
    }

    @Override
    public void SITE_ClosePopup(Context context, HashMap<String, Object> params) {
        if (mQuit) return;
        SITE_ClosePopup2(context, params, 1, 0);
    }

    public void SITE_Finish(Context context, int resultCode, Intent intent) {
        if (mQuit) return;
        // Setting mQuit first turns re-entry and every later SITE_ call into a no-op. Clearing
        // sFramework stops a later restore from reusing this framework; it builds a new one
        // instead.
        mQuit = true;
        sFramework = null;
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void SITE_Popup(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    public void SITE_Popup(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) return;
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setAnimator(animatorHolder).launch(context);
    }

    @Override
    public void SITE_Open(Context context, boolean clearAll, Class<? extends BaseSite> goSite, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        if (clearAll) {
            // With clearAll, existing pages are cleared before goSite is launched.
            mFramework.clearPages();
        }
        XCompatFramework.newReplaceLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    @Override
    public void SITE_Open(Context context, boolean clearAll, Class<? extends BaseSite> goSite, HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) return;
        if (clearAll) {
            mFramework.clearPages();
        }
        XCompatFramework.newReplaceLauncher(goSite).setParams(params).setAnimator(animatorHolder).launch(context);
    }

    public void SITE_Open(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params) {
        if (mQuit) return;
        XCompatFramework.newReplaceLauncher(goSite).setParams(params).launch(context);
    }

    @Override
    public void SITE_Open(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        XCompatFramework.newReplaceLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean clearAll, int closeCount, Class<? extends BaseSite> goSite,
                                       HashMap<String, Object> params, AnimatorHolder animatorHolder) {
        if (mQuit) return;
        // A negative closeCount acts like clearAll. A positive one calls activateFirstAddedSite
        // that many times, and zero leaves the stack alone. Example: closeCount 2 makes two calls,
        // then the popup launches.
        if ((clearAll || closeCount < 0)) {
            mFramework.clearPages();
        } else if (closeCount > 0) {
            for (int i = 0; i < closeCount; ++i) {
                mFramework.activateFirstAddedSite();
            }
        }
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setAnimator(animatorHolder).launch(context);
    }

    public void SITE_OpenAndClosePopup(Context context, boolean clearAll, Class<? extends BaseSite> goSite, HashMap<String, Object> params) {
        if (mQuit) return;
        if (clearAll) {
            mFramework.clearPages();
        }
        XCompatFramework.newPopupLauncher(goSite).setParams(params).launch(context);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, boolean clearAll, int closeCount, Class<? extends BaseSite> goSite,
                                       HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        // Same trimming rule as the animator overload; requestCode goes to the launcher as flags.
        if ((clearAll || closeCount < 0)) {
            mFramework.clearPages();
        } else if (closeCount > 0) {
            for (int i = 0; i < closeCount; ++i) {
                mFramework.activateFirstAddedSite();
            }
        }
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, boolean clearAll, Class<? extends BaseSite> goSite, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        if (clearAll) {
            mFramework.clearPages();
        }
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params, int requestCode) {
        if (mQuit) return;
        XCompatFramework.newPopupLauncher(goSite).setParams(params).setFlags(requestCode).launch(context);
    }

    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> goSite, HashMap<String, Object> params) {
        if (mQuit) return;
        XCompatFramework.newPopupLauncher(goSite).setParams(params).launch(context);
    }

    public T getActivitySite() {
        // Null when the intent named no site class or construction failed in InitData.
        return mSite;
    }

    public XCompatFramework getFrameworkCore() {
        return mFramework;
    }

    @Override
    public XCompatFramework getXFramework() {
        return mFramework;
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInit) {
            // Results reach the framework only after init; super always sees them first.
            mFramework.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCheckPermissions(PermissionCallback callback) {
        // The default grants at once. An override that never calls onGranted leaves mInit false,
        // so no Init step runs and every forwarder stays inert.
        callback.onGranted();
    }

    protected boolean onCheckRuntime(Bundle savedInstanceState) {
        // Returning false ends onCreate right after super, before permissions are checked or
        // anything is initialised.
        return true;
    }

    protected void onAppMapGate(Context context, @Nullable Bundle savedInstanceState, boolean create) {
        // onCreate passes create true, which forwards savedInstanceState to dispatchCreate.
        // onNewIntent passes create false, which does nothing here unless a subclass overrides it.
        if (create) {
            if (mInit) {
                //只有在onCreate函数时 savedInstanceState 才不为null
                mFramework.dispatchCreate(savedInstanceState);
            }
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!onCheckRuntime(savedInstanceState)) {
            return;
        }

        onCheckPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Order matters: InitData sets up the site, InitUI the containers, and
                // InitFramework needs mRootFr's id. InitFinal and onAppMapGate then see an
                // attached framework.
                mInit = true;
                InitData(savedInstanceState);
                InitUI(savedInstanceState);
                InitFramework(savedInstanceState);
                InitFinal(savedInstanceState);
                onAppMapGate(BaseXFrameworkActivity.this, savedInstanceState, true);
            }
        });
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        try {
            if (mInit) {
                // super.onDestroy runs in finally, so an exception from framework teardown is
                // printed without skipping the platform's cleanup.
                mFramework.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //只有在onCreate()初始化完成后才对事件进行分发
        if (mInit && (mLockUI || mFramework.dispatchKeyDown(keyCode, event))) {
            // Reached when the UI is locked, which swallows every key without asking the
            // framework, or when the framework handled the key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //只有在onCreate()初始化完成后才对事件进行分发
        if (mInit && (mLockUI || mFramework.dispatchKeyUp(keyCode, event))) {
            // Same rule as onKeyDown: a locked UI consumes every key release.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mInit) {
            // The new intent is stored only after init; before that, getIntent keeps the old one.
            setIntent(intent);
            onAppMapGate(this, null, false);
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        if (mInit) {
            mFramework.dispatchPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper sees the results first, then super, then the framework's pages.
        mPermissionFactory.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mInit) {
            mFramework.dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @CallSuper
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mInit) {
            mFramework.dispatchRestoreState(savedInstanceState);
        }
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        if (mInit) {
            mFramework.dispatchResume();
        }
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (mInit) {
            // A fresh random key marks this bundle as paired with the framework parked in
            // sFramework. InitFramework reuses that framework only when the key matches.
            String key = UUID.randomUUID().toString();
            outState.putString("framework2.save.key", key);
            sFramework = mFramework;
            sFrameworkKey = key;
            // The framework writes its own state after the key is stored. super then saves the
            // activity's views into the same bundle.
            mFramework.dispatchSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        if (mInit) {
            mFramework.dispatchStart();
        }
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        if (mInit) {
            mFramework.dispatchStop();
        }
    }

    public void unSafeSetPage(List<BaseSite> stack) {
        if (mQuit) return;
        // Replaces the whole stack with the given list. mQuit is the only check.
        mFramework.setSiteList(stack);
    }

    protected final void RunOnce(Runnable r) {
        // Keyed on the runtime subclass, so each subclass gets its own flag, separate from the one
        // InitData uses.
        RunOnce(getClass().hashCode(), r);
    }
    /**
     * Callback that onCheckPermissions must invoke for initialisation to continue.
     */
    public interface PermissionCallback{
        void onGranted();
    }
}
