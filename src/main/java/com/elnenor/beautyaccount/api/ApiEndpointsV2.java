package com.elnenor.beautyaccount.api;

import com.elnenor.beautyaccount.ApiEndpoints;

/**
 * Endpoints of member service version 2.0 and later.
 */
public class ApiEndpointsV2 extends ApiEndpoints {

    public ApiEndpointsV2() {
        super("/v2/member");
    }
}
