/*
 * An abstract clickable text span that draws its text bold, without underline or shadow, in a
 * color resolved from a resource once in the constructor. Subclasses supply onClick, and one
 * method satisfies both ClickableSpan and View.OnClickListener.
 */
package app.publish;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.garmevio.communitylib.R;

public abstract class LinkClickSpan extends ClickableSpan implements View.OnClickListener {
    private int colorRes = R.color.praise_item_default; //缺省颜色

    private int textColor;

    public LinkClickSpan(Context context) {
        super();
        Resources res = context.getResources();
        textColor = res.getColor(colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first. The lines after it replace the
        // color and remove the underline.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        ds.clearShadowLayer(); //清除阴影
        ds.setFakeBoldText(true);
    }
}
