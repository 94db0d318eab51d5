package com.elnenor.beautyaccount.api;

import com.elnenor.beautyaccount.ApiEndpoints;

/**
 * Endpoints of member service version 1.0 and later.
 */
public class ApiEndpointsV1 extends ApiEndpoints {

    public ApiEndpointsV1() {
        super("/member");
    }
}
