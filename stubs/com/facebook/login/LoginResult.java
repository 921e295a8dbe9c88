/* Stand-in for the Facebook login SDK (a sign-in service is not rebuilt); see login/LoginManager. */
package com.facebook.login;

public class LoginResult {
}
