/*
 * Holds per-page state and no-op hooks that XPage calls along the fragment lifecycle.
 * XPage.onCreate fills xFramework, pageData and params before it calls onRestoreState, onArguments
 * and onParamsReceived, in that order.
 */
package cn.garmevio.xframework

import android.os.Bundle
import androidx.lifecycle.ViewModel
import cn.garmevio.framework.BaseSite

open class XViewModel: ViewModel() {

    internal lateinit var xFramework: XFramework

    internal val params: HashMap<String, Any?> = HashMap()

    internal lateinit var pageData: BaseSite

    open fun onRestoreState(bundle: Bundle?) {}

    open fun onParamsReceived(paramsMap: HashMap<String, Any?>) {}

    open fun onArguments(args: Bundle?) {}

    open fun onViewCreated() {}

    open fun onBackPressed() {}

    open fun onDestroy() {}

    open fun onPause() {}

    open fun onResume() {}

    open fun onStart() {}

    open fun onStop() {}

    open fun onSaveState(outState: Bundle) {}

}
