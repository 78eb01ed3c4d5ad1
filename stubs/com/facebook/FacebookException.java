// Stand-in for the Facebook SDK's FacebookException (plain, no network).
package com.facebook;

public class FacebookException extends RuntimeException {
}
