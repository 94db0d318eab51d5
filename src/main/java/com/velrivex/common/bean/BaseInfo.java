package com.velrivex.common.bean;

import java.io.Serializable;

/**
 * Base of the community's data beans: Gson fills their public fields from the server's JSON.
 */
public class BaseInfo implements Serializable {
}
