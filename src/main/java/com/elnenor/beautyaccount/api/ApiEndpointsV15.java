package com.elnenor.beautyaccount.api;

import com.elnenor.beautyaccount.ApiEndpoints;

/**
 * Endpoints of member service version 1.5 and later.
 */
public class ApiEndpointsV15 extends ApiEndpoints {

    public ApiEndpointsV15() {
        super("/v1.5/member");
    }
}
