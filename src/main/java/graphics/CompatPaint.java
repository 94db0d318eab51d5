/*
 * A Paint that can be built with a PorterDuff transfer mode, clamps alpha to 0..255 on every
 * Android version, and ignores text-locale changes.
 */
package graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.math.MathUtils;

public class CompatPaint extends Paint {
    public CompatPaint() {
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(PorterDuff.Mode mode) {
        super();
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        // Below Android R, the clamped alpha is written into the color's top byte. Example: color
        // 0x80FF0000 with a = 300 clamps to 255, giving 0xFFFF0000; a negative value becomes 0.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int c = getColor();
            c = (c & 0xFFFFFF) | (MathUtils.clamp(a, 0, 255) << 24);
            setColor(c);
        } else {
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList loc) {
        // Text locale changes are ignored.
    }
}
