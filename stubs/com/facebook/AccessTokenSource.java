// Stand-in for the Facebook SDK (sign-in service, not rebuilt).
package com.facebook;

public enum AccessTokenSource {
    FACEBOOK_APPLICATION_WEB
}
