/*
 * Hosts a ModalPage view created by the bound BaseSite inside an XPage and relays page, key and
 * activity callbacks to it. The view is created once in createView and kept across view recreation
 * until the framework marks the page for destroy, after which the next onDestroyView drops it.
 * Most forwarding is gated on resumed, which becomes true at the first onResume, right after
 * onPageData has received the view model params. bindSite and dispatchResult carry XParams from
 * bundles to onPageShown and onPageHidden.
 */
package cn.garmevio.xframework.compat

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.garmevio.framework.BaseSite
import cn.garmevio.xframework.XViewModel

internal class XCompatPage : ICompatXPage<XViewModel>() {
    /**
     * resumed is set once at the first onResume and is not reset anywhere in this class.
     */
    private var firstResume = true
    private var resumed = false
    private var destroyPending = false
    /**
     * Set by bindSite and consumed and cleared on the next onResume.
     */
    private var pendingSite: BaseSite? = null
    private var pendingParams: HashMap<String, Any>? = null

    override fun initView(view: View) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key events reach the view only after the first resume; when the view handles one it is
        // consumed, otherwise the base handling runs.
        if (resumed && pageView?.onKeyDown2(keyCode, event) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (resumed && pageView?.onKeyUp2(keyCode, event) == true) return true
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Base handling runs first, and the view is notified whether or not the page has resumed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        pageView?.onBackPressed()
    }

    override fun dispatchResult(pageData: BaseSite, bundle: Bundle) {
        super.dispatchResult(pageData, bundle)
        // Unchecked cast of the bundle's XParams, which is null when the key is absent; the view
        // hears of the returning site only once resumed.
        val params = bundle["XParams"] as HashMap<String, Any>?
        if (resumed) {
            pageView?.onPageHidden(pageData.siteId, params)
        }
    }

    override fun createView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // An existing view is reused, so a page that kept its view through onDestroyView returns
        // the same view. site.tag defaults to the view's class name when it is unset, and
        // pageView!! throws if createPage returned null.
        if (pageView == null) {
            val site = pageData
            val modalPage = site.createPage(context)
            if (site.tag == null && modalPage != null) {
                site.tag = modalPage.javaClass.getName()
            }
            pageView = modalPage
        }
        return pageView!!
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false before the first resume, so XCompatFramework moves on to the next page.
        if (!resumed) return false
        return pageView?.onActivityResult2(requestCode, resultCode, data) ?: false
    }

    fun dispatchCreate(bundle: Bundle?) {
        if (resumed) {
            pageView?.onSaveState(bundle)
        }
    }

    fun dispatchDestroy() {
        if (resumed) {
            pageView?.onEnter()
        }
    }

    fun dispatchPause() {
        if (resumed) {
            pageView?.onStop()
        }
    }

    fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (!resumed) return false
        return pageView?.onRequestPermissionsResult(requestCode, permissions, grantResults) ?: false
    }

    fun dispatchRestoreState(bundle: Bundle?) {
        if (resumed) {
            pageView?.onRestoreState(bundle)
        }
    }

    fun dispatchResume() {
        if (resumed) {
            pageView?.onResume()
        }
    }

    fun dispatchSaveState(bundle: Bundle?) {
        if (resumed) {
            pageView?.onCreate(bundle)
        }
    }

    fun dispatchStart() {
        if (resumed) {
            pageView?.onStart3()
        }
    }

    fun dispatchStop() {
        if (resumed) {
            pageView?.onDestroy()
        }
    }

    override fun onDestroyView() {
        // Only a page marked through markPendingDestroy drops its view; the flag is cleared so
        // this happens once per mark.
        if (destroyPending) {
            destroyPending = false
            pageView?.onPause()
            pageView = null
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (resumed) {
            pageView?.onLeave()
        }
    }

    override fun onResume() {
        super.onResume()
        // The pending site is reported before the first-resume block, so on a first resume
        // onPageShown reaches the view before onPageData.
        if (pendingSite != null) {
            pageView?.onPageShown(pendingSite!!.siteId, pendingParams)
            pendingParams = null
            pendingSite = null
        }
        // On the first resume the view model params are delivered before resumed is set; both
        // branches then refresh the view and report focus as false.
        if (firstResume) {
            firstResume = false
            pageView?.onPageData(viewModel.params)
            resumed = true
            pageView?.onRefresh2()
            pageView?.onWindowFocusChanged2(false)
        } else {
            pageView?.onRefresh2()
            pageView?.onWindowFocusChanged2(false)
        }
    }

    override fun onStart() {
        super.onStart()
        if (resumed) {
            pageView?.onStart3()
        }
    }

    fun bindSite(site: BaseSite?, bundle: Bundle) {
        pendingSite = site
        // Same unchecked XParams cast as in dispatchResult.
        pendingParams = bundle["XParams"] as HashMap<String, Any>?
    }

    fun markPendingDestroy() {
        destroyPending = true
    }
}
