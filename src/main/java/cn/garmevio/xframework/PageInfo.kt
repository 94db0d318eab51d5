/*
 * Describes a page to open: its class, tag, params, request code, type, the site it came from,
 * result callbacks and extras. createPage builds the page by reflection, and makePage always goes
 * through it, so a subclass can override createPage to build the page another way.
 */
package cn.garmevio.xframework

import cn.garmevio.framework.BaseSite

open class PageInfo {

    lateinit var pageClass: Class<out XPage<*>>

    internal var tag: String? = null

    internal var params: HashMap<String, Any?>? = null

    internal var requestCode: Int = 0

    internal var pageType: PageType = PageType.OPEN_REPLACE

    internal var pageData: BaseSite? = null

    internal val callbacks: HashMap<BaseSite, ParamsCallback> = HashMap()

    internal val extras: HashMap<String, Any?> = HashMap()

    open fun createPage(): XPage<*> {
        // pageClass must be assigned first, or reading it throws, and the class needs a
        // no-argument constructor, or the reflective call throws.
        return pageClass.getDeclaredConstructor().newInstance()
    }

    fun makePage(): XPage<*> = createPage()

    fun getPageType(): PageType = pageType

    /** The open flags travel as the request code. */
    fun getAnimId(): Int = requestCode

    /** The site that was on top when this one was opened. */
    fun getFromSite(): BaseSite? = pageData

    fun getParams(): HashMap<String, Any?>? = params

    protected fun createExtras(): HashMap<String, Any?> = HashMap()

    protected fun createParams(): HashMap<String, Any?> = HashMap()

}
