/* Stand-in for the MSA device-identifier SDK's Huawei provider (see com.bun.miitmdid.core.MdidSdkHelper). */
package com.bun.miitmdid.provider.huawei;

public class HWProvider {
}
