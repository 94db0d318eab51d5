/*
 * Extends XFramework to host XCompatPage pages, forwarding host lifecycle and result events to
 * them and exposing copies and lookups over the site stack. Each public dispatch first cancels
 * pending animation, then walks the added compat pages from the newest site down. Result-style
 * dispatches stop at the first page that reports the event handled, while lifecycle dispatches
 * visit every page. Removed or released pages are marked so their next onDestroyView drops the
 * page view, and switching pages hands the compat page its site and bundle for its next resume.
 * Companion factories choose a PageType from a site class's popupType.
 */
package cn.garmevio.xframework.compat

import android.content.Intent
import android.os.Bundle
import cn.garmevio.framework.BaseSite
import cn.garmevio.framework.ModalPage
import cn.garmevio.xframework.PageType
import cn.garmevio.xframework.XFramework
import cn.garmevio.xframework.XPage

internal class XCompatFramework : XFramework() {
    /** 倒序遍历所有已添加的XCompatPage，调用callback，直到callback返回true为止。 */
    private fun dispatchToPages(callback: (page: XCompatPage) -> Boolean) {
        // asReversed gives a reversed view, so the newest site is visited first; only cached pages
        // that are XCompatPage and currently added are offered to callback.
        val sites = sites.asReversed()
        for (site in sites) {
            val page = findCachedPage(site)
            if (page is XCompatPage && page.isAdded && callback(page)) {
                break
            }
        }
    }

    override fun onDestroy() {
        // The lambda returns false so every added page is visited before super tears the framework
        // down.
        dispatchToPages {
            it.dispatchDestroy()
            false
        }
        super.onDestroy()
    }

    override fun releaseState() {
        // Every cached compat page is marked before the cache is cleared, so its next
        // onDestroyView drops its page view.
        for ((_, value) in pageCache) {
            if (value is XCompatPage) {
                value.markPendingDestroy()
            }
        }
        pageCache.clear()
    }

    /**
     * Only the page returned by super is marked; a null or non-compat result passes through
     * unchanged.
     */
    override fun removePage(site: BaseSite?): XPage<*>? {
        val page = super.removePage(site)
        if (page is XCompatPage) {
            page.markPendingDestroy()
        }
        return page
    }

    /**
     * Other page types are ignored; a compat page stores the site and the bundle's XParams and
     * reports them on its next onResume.
     */
    override fun onSwitchPage(page: XPage<*>?, site: BaseSite?, bundle: Bundle) {
        if (page is XCompatPage) {
            page.bindSite(site, bundle)
        }
    }

    /**
     * Returns a new list. Changes to it leave the stack untouched.
     */
    val siteList: ArrayList<BaseSite>
        get() {
            val list = ArrayList<BaseSite>()
            for (site in sites) list.add(site)
            return list
        }

    /**
     * Collects the views of cached ICompatXPage pages in stack order, skipping pages without a
     * view; when none are found it returns a one-element array holding null rather than an empty
     * array.
     */
    val compatViews: Array<ModalPage?>
        get() {
            val pages = ArrayList<ModalPage?>()
            for (site in sites) {
                val page = findCachedPage(site)
                if (page is ICompatXPage<*> && page.pageView != null) {
                    pages.add(page.pageView)
                }
            }
            return if (pages.size > 0) {
                val modalPages: Array<ModalPage?> = arrayOfNulls<ModalPage>(pages.size)
                for (i in pages.indices) {
                    modalPages[i] = pages[i]
                }
                modalPages
            } else {
                arrayOfNulls<ModalPage>(1)
            }
        }

    val siteListArray: Array<ArrayList<BaseSite>>
        get() {
            // Wraps a fresh siteList copy in a one-element array.
            val result = arrayOf<ArrayList<BaseSite>>(siteList)
            return result
        }

    val currentCompatView: ModalPage?
        get() {
            val currentPage = currentPage
            // Null when the current page is not a compat page or has no view yet.
            return if (currentPage is ICompatXPage<*>) {
                currentPage.pageView
            } else null
        }

    /**
     * Matches the exact class only, not subclasses, and returns the first match starting from
     * index 0.
     */
    fun findSiteByClass(clazz: Class<out BaseSite>?): BaseSite? {
        if (clazz == null) return null
        for (i in 0 until sites.size) {
            val s = sites[i]
            if (s::class.java == clazz) return s
        }
        return null
    }

    /**
     * Counts back from the newest site, and index is how many add-type sites lie above the
     * returned one. With stack A(OPEN_ADD), B(OPEN_REPLACE), C(OPEN_ADD), index 1 returns B
     * because only C was counted before it, and index 2 returns null. Zero or a negative index
     * returns the newest site, or null on an empty stack.
     */
    fun getSiteByAddIndex(index: Int): BaseSite? {
        if (index <= 0) return sites.lastOrNull()
        var count = 0
        for (i in 0 until sites.size) {
            val s = sites[sites.size - 1 - i]
            if (count == index) {
                return s
            }
            if (s.pageType === PageType.OPEN_HIDE_ADD || s.pageType === PageType.OPEN_REMOVE_ADD || s.pageType === PageType.OPEN_ADD) count++
        }
        return null
    }

    /**
     * Returns the class of the lowest-index site that is clazz or a subclass of it, not the site
     * itself.
     */
    fun findAssignableSiteClass(clazz: Class<out BaseSite>?): Class<out BaseSite>? {
        if (clazz == null) return null
        for (i in 0 until sites.size) {
            val s = sites[i]
            val c = s::class.java
            if (clazz.isAssignableFrom(c)) return c
        }
        return null
    }

    /**
     * Exact class match; returns -1 when absent, including when clazz is null.
     */
    fun indexOfSiteClass(clazz: Class<out BaseSite>?): Int {
        for (i in 0 until sites.size) {
            val s = sites[i]
            if (s::class.java == clazz) return i
        }
        return -1
    }

    /**
     * Gives 0 both for an empty stack and for a stack of one site.
     */
    fun getLastIndex(): Int {
        return if (sites.size == 0) 0 else sites.size - 1
    }

    /**
     * The lambda's boolean is the page's result, so dispatch stops at the first resumed page whose
     * view reports the result handled.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Lifecycle dispatches like this one return false so every added page is reached.
     */
    fun dispatchCreate(savedInstanceState: Bundle?) {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchCreate(savedInstanceState)
            false
        }
    }

    fun dispatchPause() {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchPause()
            false
        }
    }

    fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun dispatchRestoreState(savedInstanceState: Bundle?) {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchRestoreState(savedInstanceState)
            false
        }
    }

    fun dispatchResume() {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchResume()
            false
        }
    }

    fun dispatchSaveState(outState: Bundle?) {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchSaveState(outState)
            false
        }
    }

    fun dispatchStart() {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchStart()
            false
        }
    }

    fun dispatchStop() {
        cancelPendingAnimation()
        dispatchToPages {
            it.dispatchStop()
            false
        }
    }

    /**
     * Closes sites from the newest down, up to and including the first add-type site. With stack
     * A(OPEN_ADD), B(OPEN_ADD), C(OPEN_REPLACE), it closes C, then closes B and stops, so A
     * remains. Does nothing once the framework is destroyed.
     */
    fun activateFirstAddedSite() {
        if (isDestroyed) return
        var count = 0
        val sites = sites.asReversed()
        for (site in sites) {
            if (site.pageType === PageType.OPEN_HIDE_ADD || site.pageType === PageType.OPEN_REMOVE_ADD || site.pageType === PageType.OPEN_ADD) {
                count++
            }
            closePage(site)
            if (count == 1) break
        }
    }

    /**
     * Replaces the stack contents with list, keeping its order.
     */
    fun setSiteList(list: List<BaseSite>) {
        siteStack.clear()
        siteStack.addAll(list)
    }

    companion object {
        @JvmStatic
        fun newReplaceLauncher(clazz: Class<out BaseSite>): PageLauncher {
            return PageLauncher(clazz.getDeclaredConstructor().newInstance(), PageType.OPEN_REPLACE)
        }

        @JvmStatic
        fun newPopupLauncher(clazz: Class<out BaseSite>): PageLauncher {
            // This first instance is only inspected when popupType is remove or gone, and a fresh
            // instance is launched in those cases; any other popupType launches this instance with
            // OPEN_ADD.
            val instance: BaseSite = clazz.getDeclaredConstructor().newInstance()
            if (instance.popupType === BaseSite.PopupType.remove) {
                val newInstance: BaseSite = clazz.getDeclaredConstructor().newInstance()
                return PageLauncher(newInstance, PageType.OPEN_REMOVE_ADD)
            } else if (instance.popupType === BaseSite.PopupType.gone) {
                val newInstance: BaseSite = clazz.getDeclaredConstructor().newInstance()
                return PageLauncher(newInstance, PageType.OPEN_HIDE_ADD)
            }
            return PageLauncher(instance, PageType.OPEN_ADD)
        }
    }
}
