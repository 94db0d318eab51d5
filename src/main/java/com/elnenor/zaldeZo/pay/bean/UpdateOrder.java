package com.elnenor.zaldeZo.pay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the order's pay confirmation (OrderRequests.confirmOrderStatus): whether the server
 * holds the order as paid.
 */
public class UpdateOrder {

    @SerializedName("is_success")
    private int isSuccess;

    public boolean isSuccess() {
        return isSuccess == 1;
    }
}
