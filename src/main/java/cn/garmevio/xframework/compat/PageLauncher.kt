/*
 * Builds a request to open a page by chaining setters, then hands it to whichever XFramework the
 * context can reach. launchWithCallback copies the collected values onto the site together with
 * the fixed page type, the XCompatPage host class and the current top site, then opens it.
 */
package cn.garmevio.xframework.compat

import android.content.Context
import cn.garmevio.framework.AnimatorHolder
import cn.garmevio.framework.BaseSite
import cn.garmevio.xframework.ParamsCallback
import cn.garmevio.xframework.PageType
import cn.garmevio.xframework.XFramework
import cn.garmevio.xframework.XFrameworkProvider

/**
 * baseSite and pageType are fixed at construction, while the setters only collect optional values
 * that launchWithCallback later copies onto baseSite.
 */
class PageLauncher(private var baseSite: BaseSite, private var pageType: PageType) {
    private var params: HashMap<String, Any?>? = null
    private var flags = 0
    private var animatorHolder: AnimatorHolder? = null
    private var tag: String? = null

    fun launch(context: Context) {
        launchWithCallback(context, null)
    }

    fun launchWithCallback(context: Context, callback: ParamsCallback?) {
        val page = XFramework.getCurrentPage(context)
        val xFramework: XFramework?
        xFramework = if (context is XFrameworkProvider) {
            context.xFramework
        } else if (page != null) {
            page.xFramework
        } else {
            null
        }
        if (xFramework == null) return
        baseSite.pageType = pageType
        baseSite.pageClass = XCompatPage::class.java
        baseSite.params = params
        baseSite.params2 = params
        baseSite.pageData = xFramework.topSite
        // flags is passed on as the site's request code, so setFlags(3) gives requestCode 3; the
        // default is 0.
        baseSite.requestCode = flags
        baseSite.tag = tag
        xFramework.openPage(baseSite, animatorHolder)
        // The callback is registered only after openPage and only when a current page was found;
        // with a provider context and no current page it is not registered anywhere.
        if (page != null) page.addCallback(baseSite, callback)
    }

    /**
     * Each setter returns this so calls can be chained before launch.
     */
    fun setAnimator(animatorHolder: AnimatorHolder?): PageLauncher {
        this.animatorHolder = animatorHolder
        return this
    }

    fun setFlags(flags: Int): PageLauncher {
        this.flags = flags
        return this
    }

    fun setParams(params: HashMap<String, Any?>?): PageLauncher {
        this.params = params
        return this
    }
}
