/*
 * Failure listener for Huawei task results that keeps the HWProvider passed to it in a public
 * final field.
 */
package app.oaid2;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnFailureListener;

public final class HuaweiFailureListener implements OnFailureListener {
    public final HWProvider provider;

    public HuaweiFailureListener(HWProvider hwProvider) {
        provider = hwProvider;
    }


}
