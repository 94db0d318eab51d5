/*
 * Fragment base that pairs each page with a view model whose class comes from the page's generic
 * argument, and forwards every lifecycle event to it. onAttach creates the view model. onCreate
 * then gives it xFramework, pageData and the "XParams" map from the arguments before its restore,
 * arguments and params hooks run, so both lateinit fields must be set before the fragment is
 * created. Results from pages opened by this one reach callbacks keyed by site, and each callback
 * is removed after one dispatch.
 */
package cn.garmevio.xframework

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.garmevio.framework.BaseSite
import java.lang.reflect.ParameterizedType

abstract class XPage<T : XViewModel>: Fragment() {

    companion object {
        // Resolves the view model class from the page's generic superclass, falling back to XViewModel
        fun findViewModelClass(page: Any): Class<out XViewModel> {
            return try {
                // Only the direct superclass is read: for class A : XPage<M> this yields M, but
                // for class B : A the superclass is not parameterized, the cast throws, and
                // XViewModel is returned.
                val genericClass = (page.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
                @Suppress("UNCHECKED_CAST")
                genericClass as Class<out XViewModel>
            } catch (t: Exception) {
                XViewModel::class.java
            }
        }
    }

    internal lateinit var xFramework: XFramework

    internal lateinit var pageData: BaseSite

    @Suppress("PropertyName")
    protected lateinit var viewModel: T

    /**
     * Set only by a back key-down, so a back key-up with no matching key-down is not treated as a
     * back press.
     */
    private var backPending: Boolean = false

    private fun initViewModel() {
        val vc = findViewModelClass(this@XPage)
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this@XPage)[vc] as T
    }

    // 添加返回结果回调
    fun addCallback(pageData: BaseSite, callback: ParamsCallback?) {
        if (callback != null) {
            // Keyed by site, so a second callback for the same site replaces the first.
            this@XPage.pageData.callbacks[pageData] = callback
        }
    }

    open fun onViewReady(view: View) {}

    @CallSuper
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A back key-down is consumed and arms backPending; any other key clears it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPending = true
            return true
        }
        backPending = false
        return false
    }

    @CallSuper
    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // With down BACK then up BACK, onBackPressed runs once; with down BACK, down VOLUME, up
        // BACK, the volume key cleared the flag and nothing runs.
        if (backPending && keyCode == KeyEvent.KEYCODE_BACK) {
            backPending = false
            onBackPressed()
            return true
        }
        backPending = false
        return false
    }

    @CallSuper
    protected open fun onBackPressed() {
        viewModel.onBackPressed()
    }

    @CallSuper
    open fun dispatchResult(pageData: BaseSite, bundle: Bundle) {
        @Suppress("UNCHECKED_CAST")
        this@XPage.pageData.callbacks[pageData]?.onResult(bundle.get("XParams") as? HashMap<String, Any?> ?: HashMap())
        removeCallback(pageData)
    }

    fun removeCallback(pageData: BaseSite?) {
        if (pageData != null) {
            this@XPage.pageData.callbacks.remove(pageData)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so the view model exists when onCreate reads it.
        initViewModel()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.xFramework = xFramework
        viewModel.pageData = pageData
        // Cleared first so keys from an earlier onCreate on the same view model do not linger;
        // entries with non-String keys are dropped.
        viewModel.params.clear()
        val arguments = this@XPage.arguments
        if (arguments != null) {
            val paramsMap = arguments.get("XParams")
            if (paramsMap is HashMap<*, *>) {
                for (key: Any? in paramsMap.keys) {
                    if (key is String) {
                        viewModel.params[key] = paramsMap[key]
                    }
                }
            }
        }
        // Order: saved state first, then the raw arguments, then the filtered params map.
        viewModel.onRestoreState(savedInstanceState)
        viewModel.onArguments(arguments)
        viewModel.onParamsReceived(paramsMap = viewModel.params)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The page view is an empty full-size FrameLayout that initView fills.
        return FrameLayout(container!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // consume clicks that would otherwise pass through this page
            isClickable = true
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view model writes into outState before the fragment saves its own state.
        viewModel.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass setup runs first, then onViewReady, and only then the view model hook, so the
        // view model sees a finished view.
        initView(view)
        onViewReady(view)
        viewModel.onViewCreated()
    }

    protected abstract fun initView(view: View)
}
