// Stand-in for the Facebook SDK's LoginResult (plain, no network): its callers read nothing from it; the
// signed-in token is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
