package com.elnenor.sharelib.info;

/**
 * A platform sign-in's result.
 */
public class OAuthInfo {
}
