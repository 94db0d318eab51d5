/*
 * Implemented by objects that hand out a non-null XFramework instance.
 */
package cn.garmevio.xframework;

import androidx.annotation.NonNull;

public interface XFrameworkProvider {
    @NonNull
    XFramework getXFramework();
}
