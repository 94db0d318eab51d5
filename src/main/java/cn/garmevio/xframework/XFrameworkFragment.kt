package cn.garmevio.xframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * 框架内部使用的宿主 Fragment。
 * 作为页面的父容器，所有页面 Fragment 被加载到此容器中。
 * 该 Fragment 本身仅作为容器视图提供者。
 */
class XFrameworkFragment : Fragment() {

    /** 容器视图的唯一 ID，供 XFramework 用于 add 页面 Fragment 到正确位置 */
    val viewId: Int = View.generateViewId()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Expects to be added into a container view, as attach does. A null container throws here.
        val mainView = FrameLayout(container?.context!!)
        mainView.id = viewId
        // -1 is MATCH_PARENT, so the page container fills the host container.
        mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return mainView
    }
}
