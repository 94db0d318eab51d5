/* Stand-in for Huawei's task library (com.huawei.hmf.tasks), which the MSA SDK's Huawei provider uses; no registry serves it. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener {
}
