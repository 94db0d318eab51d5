/*
 * Success listener for Huawei task results that keeps the HWProvider passed to it in a public
 * final field.
 */
package app.oaid2;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnSuccessListener;

public final class HuaweiSuccessListener implements OnSuccessListener {
    public final HWProvider provider;

    public HuaweiSuccessListener(HWProvider hwProvider) {
        provider = hwProvider;
    }


}
