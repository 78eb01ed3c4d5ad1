// Stand-in for the Facebook SDK's HttpMethod (plain, no network).
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
