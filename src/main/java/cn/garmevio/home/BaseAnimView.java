/*
 * A FrameLayout base class that builds its child views by calling the abstract initView from the
 * constructor.
 */
package cn.garmevio.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAnimView extends FrameLayout {

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This call runs before any subclass field initializers or constructor body, so initView
        // must not depend on subclass state.
        initView();
    }

    protected abstract void initView();

    public void setCompleteListener(Runnable r){

    }
}
