/*
 * Manages a stack of BaseSite entries, each shown as an XPage fragment inside the child container
 * of an XFrameworkFragment, and moves between them with an animation. attach must run first,
 * because it sets the child FragmentManager and container id that every later transaction uses.
 * openPage pushes a site and reuses or creates its page. back and backTo pop one or several sites,
 * hand a result Bundle to the page that is revealed, and remove the old page only when the
 * animation ends. siteStack, pageCache, currentPage and the busy flag are shared by all of these
 * operations, and any call made while another operation is running is queued and replayed.
 */
package cn.garmevio.xframework

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.garmevio.framework.AnimatorHolder
import cn.garmevio.framework.BaseSite

/**
 * Fragment 栈式页面管理框架。
 *
 * 所有页面作为 Fragment 加载到 XFrameworkFragment 容器中，
 * 通过 FragmentManager 事务管理。
 *
 * - 已创建的页面缓存在 pageCache 中，避免重复创建
 * - 支持 OPEN_REPLACE/HIDE_ADD/REMOVE_ADD 等打开模式及 back/backTo 后退
 * - 页面后退时可将结果数据派发给上一个页面
 * - 忙碌时的操作进入 pendingTasks 队列，依次执行
 */
open class XFramework {

    companion object {

        /** 从 Context 获取 XFramework 并执行后退 */
        @JvmStatic
        fun goBack(context: Context?, result: HashMap<String, Any>?): Boolean {
            // Only a Context that implements XFrameworkProvider can reach a framework, so any
            // other Context, or null, gives false.
            if (context is XFrameworkProvider) {
                return context.xFramework.back(result)
            }
            return false
        }

        /** 从 Context 获取 XFramework 并使用指定动画后退 */
        @JvmStatic
        fun goBackToLevel(context: Context?, result: HashMap<String, Any>?, animId: Int): Boolean {
            // animId is passed as the override, so it replaces the popped site's own animation id.
            if (context is XFrameworkProvider) {
                return context.xFramework.back(result, animId)
            }
            return false
        }

        /** 从 Context 获取 XFramework 并后退到指定站点 */
        @JvmStatic
        fun backToSite(context: Context?, site: BaseSite?, animId: Int) {
            if (context is XFrameworkProvider) {
                context.xFramework.backTo(site, null, animId)
            }
        }

        /** 从 Context 获取 XFramework 并携带参数后退到指定站点 */
        @JvmStatic
        fun backToSiteWithParams(context: Context?, site: BaseSite?, result: HashMap<String, Any>?, animId: Int) {
            if (context is XFrameworkProvider) {
                context.xFramework.backTo(site, result, animId)
            }
        }

        /** 从 Context 获取 XFramework 并携带动画配置后退到指定站点 */
        @JvmStatic
        fun backToSiteWithHolder(context: Context?, site: BaseSite?, result: HashMap<String, Any>?, holder: AnimatorHolder?) {
            if (context is XFrameworkProvider) {
                context.xFramework.backTo(site, result, null, holder)
            }
        }

        /** 从 Context 获取当前 XFramework 的栈顶页面 */
        fun getCurrentPage(context: Context?): XPage<*>? {
            // This method has no @JvmStatic, so Java callers must reach it through
            // XFramework.Companion.
            if (context is XFrameworkProvider) {
                return context.xFramework.currentPage
            }
            return null
        }
    }

    /**
     * The last element is the top of the stack; sites exposes this same list read-only, without
     * copying it.
     */
    protected val siteStack: MutableList<BaseSite> = ArrayList()

    /**
     * This is the page that receives key events. It can be null before the first open, after
     * clearPages, or after the last site is popped.
     */
    var currentPage: XPage<*>? = null
        private set

    /**
     * This is the child FragmentManager of XFrameworkFragment. It is assigned in attach, and any
     * page operation before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var xFragmentManager: FragmentManager

    /**
     * Because accessOrder is true, every get or put moves an entry to the end, so iteration in
     * clearPages runs from the least recently used page to the most recently used.
     */
    protected val pageCache: LinkedHashMap<BaseSite, XPage<*>> = LinkedHashMap(0, 0.75f, true)

    /**
     * This is the handle of the running transition. Each new open or back finishes the previous
     * one first, while onDestroy cancels it instead.
     */
    private var animation: AnimUtils.AnimHandle? = null

    /**
     * It stays -1 until attach copies the viewId of XFrameworkFragment's FrameLayout.
     */
    private var containerId: Int = -1

    private var isDestroy: Boolean = false

    protected val isDestroyed: Boolean
        get() = isDestroy

    /** 当前栈中的所有站点 */
    val sites: List<BaseSite>
        get() = siteStack

    /** 栈顶站点 */
    val topSite: BaseSite?
        get() = if (siteStack.isNotEmpty()) siteStack.last() else null

    /** 是否正在执行页面操作 */
    private var isBusy = false

    /** 忙碌时被推迟的任务队列 */
    private val pendingTasks = ArrayList<Runnable>()

    /** 是否有页面切换动画正在执行 */
    private var isAnimating = false

    /**
     * 将操作加入队列或立即执行。
     * 如果当前忙碌，任务入队等待；否则标记为忙碌。
     * @return true 表示任务已入队，false 表示可立即执行
     */
    private fun deferIfBusy(task: Runnable): Boolean {
        // isBusy is cleared again at the end of each operation, before its animation ends, so
        // tasks queue up only when a call is made re-entrantly while an operation is still
        // running.
        if (isBusy) {
            pendingTasks.add(task)
            return true
        }
        // The caller now owns the busy flag and must end by calling releaseAndRunPending, or the
        // queue stops.
        isBusy = true
        return false
    }

    /** 将页面存入缓存 */
    private fun cachePage(site: BaseSite, page: XPage<*>) {
        pageCache[site] = page
    }

    /** 从缓存中查找页面 */
    fun findCachedPage(site: BaseSite?): XPage<*>? {
        return if (site != null) pageCache[site] else null
    }

    /**
     * 结束正在进行的动画并清空其引用。
     */
    protected fun cancelPendingAnimation() {
        // Used before a new transition starts, so the previous animation's completion callback is
        // not left waiting.
        animation?.finish()
        animation = null
    }

    /** 在宿主 Activity 的指定容器中挂载 XFrameworkFragment，页面将加载到其子容器中 */
    fun attach(fragmentActivity: FragmentActivity, containerViewId: Int) {
        // 解绑 Fragment 的状态保存，避免系统自动重建 Fragment
        fragmentActivity.savedStateRegistry.unregisterSavedStateProvider("android:support:fragments")

        // Finding the fragment by tag lets a second attach reuse the existing container instead of
        // stacking another one.
        val existingFragment = fragmentActivity.supportFragmentManager.findFragmentByTag("XFrameworkFragment") as? XFrameworkFragment
        val mainFragment: XFrameworkFragment
        if (existingFragment != null) {
            mainFragment = existingFragment
            fragmentActivity.supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .show(mainFragment)
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss()
        } else {
            mainFragment = XFrameworkFragment()
            fragmentActivity.supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .add(containerViewId, mainFragment, "XFrameworkFragment")
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss()
        }
        // The pages are child fragments of the container, so their transactions are separate from
        // the Activity's own fragment transactions.
        xFragmentManager = mainFragment.childFragmentManager
        containerId = mainFragment.viewId
    }

    fun dispatchKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // It returns false when the framework is destroyed or has no current page, so the Activity
        // can fall back to its default handling.
        if (isDestroy) return false
        return currentPage?.onKeyDown(keyCode, event) ?: false
    }

    fun dispatchKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (isDestroy) return false
        return currentPage?.onKeyUp(keyCode, event) ?: false
    }

    /** 宿主 Activity 销毁时调用，标记为已销毁并取消动画 */
    @CallSuper
    open fun onDestroy() {
        // Setting this flag makes openPage, closePage, back and backTo return without doing
        // anything until onRestorePage clears it.
        isDestroy = true
        animation?.cancel()
        animation = null
    }

    /** 重新打开站点栈中的所有页面，不播放动画 */
    fun onRestorePage() {
        isDestroy = false
        currentPage = null
        releaseState()
        // Each stored site is reopened in stack order, so the last site opened ends up as
        // currentPage.
        for (xPageData in siteStack) {
            // This holder skips the animation and only calls the callback's onAnimationStart2, so
            // each page is added without a visible transition.
            openPage(xPageData, object : AnimatorHolder() {
                override fun doAnimation(fromView: View?, toView: View?, callback: AnimatorHolder.AnimationCallback?) {
                    callback?.onAnimationStart2()
                }
            })
        }
    }

    /**
     * 打开指定站点的页面。
     *
     * @param xPageData 目标站点
     * @param holder 动画配置（可选）
     * @param onComplete 动画完成回调（可选）
     */
    fun openPage(xPageData: BaseSite, holder: AnimatorHolder? = null, onComplete: Runnable? = null) {
        // This check comes before deferIfBusy, so a destroyed framework neither queues nor runs
        // the request.
        if (isDestroy) return
        if (deferIfBusy({ openPage(xPageData, holder, onComplete) })) return

        // The previous animation is finished before siteStack or currentPage change.
        cancelPendingAnimation()

        val oldPageData = siteStack.lastOrNull()
        // When the site's page is already added, the site is moved to the top: [A,B,C] with
        // openPage(A) becomes [B,C,A]. When the site is in the stack but its page is not added,
        // the stack keeps its order.
        if (isPageAdded(findCachedPage(xPageData))) siteStack.remove(xPageData)
        if (!siteStack.contains(xPageData)) {
            siteStack.add(xPageData)
        }
        val oldPage = currentPage

        // 查找缓存
        val cachedPage = findCachedPage(xPageData)
        // A cached page is reused with its existing state. Otherwise createPage builds one with
        // the site's params.
        val newPage: XPage<*> = cachedPage ?: createPage(xPageData)
        pageCache[xPageData] = newPage

        currentPage = newPage
        // The page type decides what happens to the old page once the animation ends: OPEN_REPLACE
        // removes it, OPEN_HIDE_ADD hides it, OPEN_REMOVE_ADD removes it, and any other type
        // leaves it in place underneath.
        val pageType = xPageData.getPageType()
        when (pageType) {
            PageType.OPEN_REPLACE -> {
                // 旧页面执行完动画后再移除，确保动画过程中旧页面始终可见
                removePage(oldPageData)
                xFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .also { if (isPageAdded(newPage)) it.show(newPage) else it.add(containerId, newPage) }
                    .disallowAddToBackStack()
                    .commitNowAllowingStateLoss()

                isAnimating = true
                val fromView = oldPage?.view
                animation = AnimUtils.playExitAnimation(fromView, newPage.view,
                    xPageData.getAnimId(), holder) {
                    isAnimating = false
                    if (oldPage != null) {
                        xFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_NONE)
                            .remove(oldPage)
                            .disallowAddToBackStack()
                            .commitNowAllowingStateLoss()
                    }
                    onComplete?.run()
                }
            }
            PageType.OPEN_HIDE_ADD, PageType.OPEN_REMOVE_ADD -> {
                // 旧页面动画播完后再隐藏/移除

                xFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .also { if (isPageAdded(newPage)) it.show(newPage) else it.add(containerId, newPage) }
                    .disallowAddToBackStack()
                    .commitNowAllowingStateLoss()

                // onPause runs after the new page is committed here, while the other branch pauses
                // the old page before its commit.
                oldPage?.onPause()

                isAnimating = true
                val fromView = oldPage?.view
                animation = AnimUtils.playExitAnimation(fromView, newPage.view,
                    xPageData.getAnimId(), holder) {
                    isAnimating = false
                    if (oldPage != null) {
                        val transaction = xFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_NONE)
                        // The page type is read again inside the callback, and this one block
                        // serves both the hide and the remove case.
                        if (xPageData.getPageType() == PageType.OPEN_REMOVE_ADD) {
                            transaction.remove(oldPage)
                        } else {
                            transaction.hide(oldPage)
                        }
                        transaction.disallowAddToBackStack().commitNowAllowingStateLoss()
                    }
                    onComplete?.run()
                }
            }
            else -> {
                // 旧页面保留在容器中，新页面叠加在其上
                oldPage?.onPause()

                // The old page stays added and is not hidden, so back later only needs to show and
                // resume it.
                xFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .also { if (isPageAdded(newPage)) it.show(newPage) else it.add(containerId, newPage) }
                    .disallowAddToBackStack()
                    .commitNowAllowingStateLoss()

                isAnimating = true
                val fromView = oldPage?.view
                animation = AnimUtils.playExitAnimation(fromView, newPage.view,
                    xPageData.getAnimId(), holder) {
                    isAnimating = false
                    onComplete?.run()
                }
            }
        }
        // This runs right after the animation starts, not when it ends, so queued operations can
        // begin while the transition is still playing.
        releaseAndRunPending()
    }

    /**
     * 关闭指定站点的页面，不触发动画。
     */
    fun closePage(xPageData: BaseSite?) {
        if (isDestroy) return
        if (xPageData == null) return
        if (deferIfBusy({ closePage(xPageData) })) return

        // The page is looked up before removePage drops it from the cache, so it can still be
        // removed from the container.
        val pageToClose = findCachedPage(xPageData)
        removePage(xPageData)
        siteStack.remove(xPageData)
        // If the closed page was the current one, the new top site's cached page becomes current,
        // or null if that site has no cached page. No animation or onResume is triggered.
        if (currentPage == pageToClose) currentPage = findCachedPage(siteStack.lastOrNull())
        // A page that is cached but was never added needs no transaction; it was already dropped
        // from the cache above.
        if (isPageAdded(pageToClose)) {
            xFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .remove(pageToClose!!)
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss()
        }

        releaseAndRunPending()
    }

    /** 清空所有页面和站点栈 */
    fun clearPages() {
        // Unlike the other operations, this one does not check isDestroy or the busy flag, and it
        // runs immediately.
        cancelPendingAnimation()
        currentPage = null
        // The added pages are collected first, so a single transaction can remove them all after
        // the stack is cleared.
        val removeList: MutableList<XPage<*>> = ArrayList()
        for ((_, value) in pageCache) {
            if (value.isAdded) removeList.add(value)
        }
        releaseState()
        siteStack.clear()
        if (removeList.size > 0) {
            val transaction = xFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
            for (item in removeList) {
                transaction.remove(item)
            }
            transaction.disallowAddToBackStack()
            transaction.commitNowAllowingStateLoss()
        }
    }

    /** 从页面缓存中移除站点对应的页面 */
    protected open fun removePage(xPageData: BaseSite?): XPage<*>? {
        // Subclasses can override this hook. Each pop, replace and close goes through it to drop
        // the cache entry.
        if (xPageData == null) return null
        return pageCache.remove(xPageData)
    }

    /**
     * 后退到上一站点。
     *
     * @param result 传递给上一个页的结果数据
     * @param animId 动画覆盖 ID（为 null 时使用当前站点的动画）
     * @param holder 动画配置（可选）
     * @return 后退后栈中仍有站点时为 true
     */
    fun back(result: HashMap<String, Any>? = null, animId: Int? = null, holder: AnimatorHolder? = null): Boolean {
        if (isDestroy) return false
        // A call that is only queued returns false, the same value as a call with nothing to pop.
        if (deferIfBusy({ back(result, animId, holder) })) return false

        cancelPendingAnimation()
        val oldPage = currentPage
        // With no current page or an empty stack there is nothing to pop. The busy flag must still
        // be released so the queue keeps moving.
        if (oldPage == null || siteStack.isEmpty()) {
            releaseAndRunPending()
            return false
        }
        // The popped site's page is discarded from the cache, so opening that site again creates a
        // new page.
        val oldPageData = siteStack.removeAt(siteStack.lastIndex)
        // An explicit animId wins over the anim id of the site being left.
        val finalAnimId = animId ?: oldPageData.getAnimId()
        // 移除旧页面缓存
        removePage(oldPageData)
        // If the stack is now empty, this is null, newPage is null, and the animation runs with no
        // target view.
        val newPageData = siteStack.lastOrNull()
        // 查找已存在于缓存的新页面
        val existingNewPage = findCachedPage(newPageData)
        // 如存在就用已存在的, 不存在就创建一个新的
        val newPage: XPage<*>? = existingNewPage ?: newPageData?.let { site -> createPage(site).also { page -> cachePage(site, page) } }

        // 只有上一个页面是打开旧页面的页面时，才向其派发结果
        val needShow = oldPageData.getFromSite() == newPageData

        // 将返回数据封装为 XParams Bundle
        val bundle = Bundle().apply { putSerializable("XParams", result) }
        // The result goes only to the site recorded as the opener: after B was opened from A,
        // popping [A,B] to [A] dispatches, but not if B came from elsewhere.
        if (needShow) {
            onSwitchPage(newPage, oldPageData, bundle)
        }

        // 更新当前页面
        currentPage = newPage
        newPage?.let {
            // A page that is not yet added goes through its own fragment lifecycle on add, which
            // is why onResume is called by hand only for a page that was already added.
            val hasPageAlreadyAdded = isPageAdded(it)
            val transaction = xFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
            if (!hasPageAlreadyAdded) {
                // 新页面未在宿主容器中 add 过，先加入事务再显示
                transaction.add(containerId, it)
            }
            transaction.show(it)
            transaction.disallowAddToBackStack().commitNowAllowingStateLoss()
            // 页面未添加时不需要手动调用 onResume
            if (hasPageAlreadyAdded) {
                it.onResume()
            }
        }

        // 旧页面若仍在容器中则保持显示，动画播完后再移除
        if (isPageAdded(oldPage)) {
            xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE)
                .show(oldPage).disallowAddToBackStack().commitNowAllowingStateLoss()
        }
        isAnimating = true
        // 动画播完后才从宿主移除旧页面并派发结果
        oldPage.view?.bringToFront() // 将旧页面提至顶层，使其在动画过程中保持可见
        // The old page is removed in the completion callback, and dispatchResult also runs there,
        // after the new page is already shown and resumed.
        animation = AnimUtils.playEnterAnimation(oldPage.view, newPage?.view, finalAnimId, holder) {
            isAnimating = false
            xFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .remove(oldPage)
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss()
            if (newPage != null && needShow) {
                newPage.dispatchResult(oldPageData, bundle)
            }
        }
        releaseAndRunPending()

        // For example, [A,B] gives true with A on top, and [A] gives false with currentPage left
        // null.
        return siteStack.isNotEmpty()
    }

    /**
     * 后退到指定站点（site 为 null 时等效于普通后退）。
     * 中间所有站点会被一次性移除。
     *
     * @param site 目标站点
     * @param result 传递给目标页的结果数据
     * @param animId 动画覆盖 ID
     * @param holder 动画配置（可选）
     */
    fun backTo(site: BaseSite?, result: HashMap<String, Any>? = null, animId: Int? = null, holder: AnimatorHolder? = null) {
        if (isDestroy) return
        // A null site is handed to back, which also does the busy check, so this call does not
        // queue a second time.
        if (site == null) {
            back(result, animId, holder)
            return
        }
        if (deferIfBusy({ backTo(site, result, animId, holder) })) return

        cancelPendingAnimation()
        // With no current page there is nothing to leave. The flag is released and nothing else
        // changes.
        val oldPage = currentPage ?: run {
            releaseAndRunPending()
            return
        }
        val oldPageData = siteStack.lastOrNull()
        // The animation id comes from the current page's pageData rather than the top of
        // siteStack; the two can differ after an OPEN_REPLACE or a closePage.
        val finalAnimId = animId ?: oldPage.pageData.getAnimId()

        val newPage = findCachedPage(site)
        // Going back to the page that is already showing does nothing.
        if (newPage == currentPage) {
            releaseAndRunPending()
            return
        }
        val isNewPage = newPage == null
        val newPageData = site
        // A target site with no cached page gets a new page, which is cached before the stack is
        // trimmed.
        val finalPage = newPage ?: run {
            createPage(newPageData).also { cachePage(newPageData, it) }
        }

        val bundle = Bundle().apply { putSerializable("XParams", result) }
        // Unlike back, this always notifies the switch, whatever site opened the page being left.
        onSwitchPage(finalPage, oldPageData, bundle)

        currentPage = finalPage

        // 收集中间要移除的站点和页面，从栈顶向下扫描到目标站点
        val removeList: MutableList<XPage<*>> = ArrayList()
        val siteList = ArrayList<BaseSite?>()
        // The scan runs from the top down and stops at the target: [A,B,C,D] with backTo(B)
        // collects D and C, leaving [A,B]. If the target is not in the stack at all, every site is
        // collected.
        for (i in siteStack.indices) {
            val tempSite = siteStack[siteStack.size - 1 - i]
            if (tempSite == newPageData) break
            siteList.add(tempSite)
            findCachedPage(tempSite)?.let { removeList.add(it) }
        }
        // The sites are removed after the scan, so siteStack is never changed while it is being
        // indexed.
        for (tempSite in siteList) {
            siteStack.remove(tempSite)
            removePage(tempSite)
        }
        // A target that was not in the stack is pushed onto the now empty stack, so [A,B] with
        // backTo(E) becomes [E].
        if (!siteStack.contains(newPageData)) siteStack.add(newPageData)

        // 新页面还未在宿主容器中 add 过时，先加入事务再 show
        val hasPageAlreadyAdded = isPageAdded(finalPage)
        xFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .also { transaction ->
                if (!hasPageAlreadyAdded) {
                    transaction.add(containerId, finalPage)
                }
                transaction.show(finalPage)
                transaction.disallowAddToBackStack()
                transaction.commitNowAllowingStateLoss()
            }
        // Only a reused page is resumed by hand; a newly created one is resumed by its own add
        // lifecycle.
        if (!isNewPage) {
            finalPage.onResume()
        }

        // 批量移除中间站点产生的页面
        removeList.remove(oldPage)
        // The old page was taken out of removeList above, so it stays until the animation ends.
        // This transaction is committed even when it removes nothing.
        val removeTransaction = xFragmentManager.beginTransaction()
        for (item in removeList) {
            removeTransaction.remove(item)
        }
        removeTransaction.disallowAddToBackStack().commitNowAllowingStateLoss()

        // 旧页面可见到动画播完，恢复其可见性而非直接隐藏
        if (isPageAdded(oldPage)) {
            xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE)
                .show(oldPage).disallowAddToBackStack().commitNowAllowingStateLoss()
        }
        isAnimating = true
        oldPage.view?.bringToFront() // 将旧页面提至顶层，使其在动画过程中保持可见
        animation = AnimUtils.playEnterAnimation(oldPage.view, finalPage.view, finalAnimId, holder) {
            isAnimating = false
            xFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .remove(oldPage)
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss()
            // The result is dispatched only when the stack had a top site before the jump, and it
            // goes to the target page whatever site opened the page being left.
            if (oldPageData != null) {
                finalPage.dispatchResult(oldPageData, bundle)
            }
        }
        releaseAndRunPending()
    }

    /** 栈中最多只剩一个站点时为 true */
    fun isAtRoot(): Boolean {
        // The result is true for an empty stack as well as for a single site.
        return siteStack.size <= 1
    }

    /**
     * 根据站点创建页面并传入参数
     * @param xPageData
     */
    private fun createPage(xPageData: BaseSite): XPage<*> {
        val xParams = Bundle()
        // The page and its fields are set up before the fragment is added, so pageData, xFramework
        // and the "XParams" arguments are already present when its lifecycle starts.
        val xPage = xPageData.makePage()
        xParams.putSerializable("XParams", xPageData.getParams())
        xPage.xFramework = this
        xPage.pageData = xPageData
        xPage.arguments = xParams
        return xPage
    }

    /**
     * 释放忙碌状态，并执行任务队列里的第一个任务
     */
    private fun releaseAndRunPending() {
        // Only one task is run here. That task calls back into its operation, which ends by
        // calling this method again, so the queue drains one task at a time in first-in, first-out
        // order.
        isBusy = false
        if (pendingTasks.isNotEmpty()) {
            // The task is removed before it runs, so if it is queued again, it goes to the back of
            // the queue instead of looping on itself.
            pendingTasks.removeAt(0).run()
        }
    }

    /** 检测页面是否已被宿主容器 add（null 安全） */
    protected fun isPageAdded(page: XPage<*>?): Boolean {
        // A null page counts as not added, so callers can pass a cache lookup result straight in.
        return if (page != null) page.isAdded else false
    }

    /** 子类定制释放相关状态 */
    protected open fun releaseState() {
        throw NullPointerException()
    }

    /** 页面切换时调用，传递 Result 数据 */
    protected open fun onSwitchPage(page: XPage<*>?, site: BaseSite?, bundle: Bundle) {
        throw NullPointerException()
    }
}
