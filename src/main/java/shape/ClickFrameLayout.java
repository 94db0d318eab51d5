/*
 * Abstract FrameLayout base whose subclasses must also implement View.OnClickListener.
 */
package shape;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ClickFrameLayout extends FrameLayout implements View.OnClickListener
{
    protected ClickFrameLayout(Context context) {
        super(context);
    }
}
