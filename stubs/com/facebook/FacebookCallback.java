/* Stand-in for the Facebook login SDK (a sign-in service is not rebuilt); see login/LoginManager. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
